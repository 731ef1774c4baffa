/*
 * Settings of a parameters provider that names which registered cloud to use; the cloud editor
 * stamps it with the cloud auth type when it saves.
 */
package com.renritor.cloud;

public class CloudParametersProviderConfiguration {
    public static final String AUTH_TYPE_CLOUD = "Cloud Integration";

    private String authType;
    private String cloudId;

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }
}

/*
 * Parameters-provider settings for Google Cloud: own credentials, the inherited cloud choice, and
 * a target project.
 */
package com.renritor.cloud.gcp.parameters;

import com.renritor.cloud.CloudParametersProviderConfiguration;
import com.renritor.net.auth.gcp.AuthModelGCPCredentials;

import org.jkiss.utils.CommonUtils;

public class GCPCloudParametersProviderConfiguration extends CloudParametersProviderConfiguration {
    private final AuthModelGCPCredentials credentials = new AuthModelGCPCredentials();
    private String project;

    public AuthModelGCPCredentials getCredentials() {
        return credentials;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    /**
     * Only the project is checked: an empty or null project is invalid even when the credentials
     * are filled in.
     */
    public boolean valid() {
        return !CommonUtils.isEmpty(project);
    }
}

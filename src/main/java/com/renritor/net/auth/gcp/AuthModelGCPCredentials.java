/*
 * Plain holder for one set of Google Cloud credentials: auth type, key file path and project id,
 * each null until set.
 */
package com.renritor.net.auth.gcp;

public class AuthModelGCPCredentials {
    private String authType;
    private String credentialsFile;
    private String projectId;

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getCredentialsFile() {
        return credentialsFile;
    }

    public void setCredentialsFile(String credentialsFile) {
        this.credentialsFile = credentialsFile;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}

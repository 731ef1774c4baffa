/*
 * Holds one credentials object for a service account, fixed at construction and changed only
 * through its setters.
 */
package com.renritor.cloud.gcp;

import com.renritor.net.auth.gcp.AuthModelGCPCredentials;

public class GCPCloudServiceAccount {
    private final AuthModelGCPCredentials credentials = new AuthModelGCPCredentials();

    public AuthModelGCPCredentials getCredentials() {
        return credentials;
    }
}

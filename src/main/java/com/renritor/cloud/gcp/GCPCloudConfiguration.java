/*
 * A registered cloud entry for Google Cloud, whose single credentials object is created once and
 * edited in place, never replaced.
 */
package com.renritor.cloud.gcp;

import com.renritor.cloud.CloudConfiguration;
import com.renritor.net.auth.gcp.AuthModelGCPCredentials;

public class GCPCloudConfiguration extends CloudConfiguration {
    private final AuthModelGCPCredentials defaultCredentials = new AuthModelGCPCredentials();

    public AuthModelGCPCredentials getDefaultCredentials() {
        return defaultCredentials;
    }
}

/*
 * Names the Google Cloud auth types and property keys, and copies a credentials object to and from
 * a string map under those keys.
 */
package com.renritor.net.auth.gcp;

import com.renritor.cloud.CloudParametersProviderConfiguration;

import java.util.Map;

public abstract class AuthModelGCPAbstract {
    public static final String AUTH_TYPE_SERVICE_ACCOUNT = "Service Account Key";
    public static final String AUTH_TYPE_SSO = "SSO";
    /**
     * Shares its value with the provider configuration, so a provider saved with the cloud type
     * matches this type.
     */
    public static final String AUTH_TYPE_CLOUD = CloudParametersProviderConfiguration.AUTH_TYPE_CLOUD;

    public static final String PROP_AUTH_TYPE = "gcp.auth.type";
    public static final String PROP_CREDENTIALS_FILE = "gcp.credentials.file";
    public static final String PROP_PROJECT_ID = "gcp.project.id";

    /**
     * Null fields are put as null values; the auth UI loader turns those into empty text.
     */
    public static void saveCredentialsToMap(AuthModelGCPCredentials credentials, Map<String, String> map) {
        map.put(PROP_AUTH_TYPE, credentials.getAuthType());
        map.put(PROP_CREDENTIALS_FILE, credentials.getCredentialsFile());
        map.put(PROP_PROJECT_ID, credentials.getProjectId());
    }

    /**
     * Missing keys give null fields, so loading from an empty map clears all three.
     */
    public static void loadCredentialsFromMap(AuthModelGCPCredentials credentials, Map<String, String> map) {
        credentials.setAuthType(map.get(PROP_AUTH_TYPE));
        credentials.setCredentialsFile(map.get(PROP_CREDENTIALS_FILE));
        credentials.setProjectId(map.get(PROP_PROJECT_ID));
    }
}

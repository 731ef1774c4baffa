/*
 * Google Cloud session handling: each call reads the credentials file named in the configuration,
 * asks Google's auth library for a fresh access token, and keeps it in a static map keyed by that
 * file path. Tokens therefore outlive the instance, so a later instance built for the same file
 * sees the same session until it is removed or expires. The active-session check turns an expired
 * token into no session.
 */
package com.renritor.cloud.gcp;

import com.google.auth.oauth2.*;
import com.renritor.cloud.Cloud;
import com.renritor.net.auth.gcp.*;

import java.io.*;
import java.util.*;

import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class GCPCloud implements Cloud {
    // Keyed by credentials file: editors make a new cloud instance for each check
    private static final Map<String, AccessToken> sessions = Collections.synchronizedMap(new HashMap<>());

    private final GCPCloudConfiguration configuration;

    public GCPCloud(GCPCloudConfiguration configuration) {
        this.configuration = configuration;
    }

    public GCPCloudConfiguration getCloudConfiguration() {
        return configuration;
    }

    private AuthModelGCPCredentials getCredentials() {
        return configuration.getDefaultCredentials();
    }

    private String getCredentialsFile() {
        return getCredentials().getCredentialsFile();
    }

    private GoogleCredentials loadCredentials() throws IOException {
        try (InputStream in = new FileInputStream(getCredentialsFile())) {
            return GoogleCredentials.fromStream(in);
        }
    }

    @Override
    public String testConnection(DBRProgressMonitor monitor) throws IOException {
        GoogleCredentials credentials = loadCredentials();
        // This and refreshSession both make a token request over the network; a failed or rejected
        // refresh comes out as an IOException.
        AccessToken token = credentials.refreshAccessToken();
        // Only an SSO-typed configuration keeps the token from a test, so a service-account test
        // leaves no session behind.
        if (AuthModelGCPAbstract.AUTH_TYPE_SSO.equals(getCredentials().getAuthType())) {
            sessions.put(getCredentialsFile(), token);
        }
        // The identity is the service account email when the file holds one, else the user client
        // id, followed by the configured project, e.g. "stub@stub-project.iam.gserviceaccount.com,
        // project p2".
        return (credentials instanceof ServiceAccountCredentials account ? account.getClientEmail()
            : ((UserCredentials) credentials).getClientId()) + ", project " + getCredentials().getProjectId();
    }

    @Override
    public String refreshSession(DBRProgressMonitor monitor) throws IOException {
        AccessToken token = loadCredentials().refreshAccessToken();
        sessions.put(getCredentialsFile(), token);
        return "new token expires " + token.getExpirationTime();
    }

    @Override
    public void closeSession(DBRProgressMonitor monitor) {
        sessions.remove(getCredentialsFile());
    }

    @Override
    public String getActiveSession() {
        AccessToken token = sessions.get(getCredentialsFile());
        // An expired token counts as no session: with an expiry one minute ago, before() is true
        // and null comes back.
        return token == null || token.getExpirationTime().before(new Date()) ? null : token.getTokenValue();
    }
}

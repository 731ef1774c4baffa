// Stand-in for Google's OAuth token endpoint (a sign-in service), on localhost: it issues access tokens
// for the two credentials files it writes, whose token_uri points at it, and refuses the rest.
package stub;

import com.sun.net.httpserver.*;

import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.util.*;

public class GoogleTokenEndpoint {
    public final Path serviceAccountFile;
    public final Path userFile;
    private final KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    private final String refreshToken = UUID.randomUUID().toString();
    private final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);

    public GoogleTokenEndpoint(Path folder) throws Exception {
        this.server.createContext("/token", this::handle);
        this.server.start();
        String tokenUri = "http://localhost:" + this.server.getAddress().getPort() + "/token";
        this.serviceAccountFile = Files.writeString(folder.resolve("service-account.json"), String.format("""
            {"type": "service_account", "project_id": "stub-project", "private_key_id": "stub-key", "client_id": "1",
             "client_email": "stub@stub-project.iam.gserviceaccount.com", "token_uri": "%s",
             "private_key": "-----BEGIN PRIVATE KEY-----\\n%s\\n-----END PRIVATE KEY-----\\n"}""",
            tokenUri, Base64.getEncoder().encodeToString(this.keys.getPrivate().getEncoded())));
        this.userFile = Files.writeString(folder.resolve("user.json"), String.format("""
            {"type": "authorized_user", "client_id": "stub-client", "client_secret": "stub-secret", "refresh_token": "%s",
             "token_uri": "%s"}""", this.refreshToken, tokenUri));
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            form.put(pair.replaceAll("=.*", ""), URLDecoder.decode(pair.replaceAll("^[^=]*=", ""), StandardCharsets.UTF_8));
        }
        String grant = form.get("grant_type");
        boolean granted = "refresh_token".equals(grant) ? this.refreshToken.equals(form.get("refresh_token"))
            : "urn:ietf:params:oauth:grant-type:jwt-bearer".equals(grant) && isSigned(form.get("assertion"));
        byte[] body = (granted ? "{\"access_token\": \"" + UUID.randomUUID() + "\", \"expires_in\": 3600}"
            : "{\"error\": \"invalid_grant\"}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(granted ? 200 : 400, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    // An RS256 JWT: header.payload.signature, signed with this endpoint's private key
    private boolean isSigned(String jwt) {
        try {
            int dot = jwt.lastIndexOf('.');
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(this.keys.getPublic());
            signature.update(jwt.substring(0, dot).getBytes(StandardCharsets.US_ASCII));
            return signature.verify(Base64.getUrlDecoder().decode(jwt.substring(dot + 1)));
        } catch (Exception e) {
            return false;
        }
    }
}

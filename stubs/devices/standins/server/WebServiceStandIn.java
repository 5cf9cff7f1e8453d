package standins.server;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * Replacement for the app's web service (the account, consent, upload and configuration server),
 * on this machine: an OkHttp MockWebServer on localhost, at the port of the app's configured
 * ServerBaseUrl (the bundled configuration's), whose dispatcher does the service's work
 * from each request, for the endpoints the app calls (NumeraWebApi, ConfigService). Accounts,
 * tokens, consents and uploads are kept in memory, so a test can read what arrived. Sign-in is a
 * plain stand-in: a registered user's e-mail and password get a new token. The app configuration
 * is the bundled country configuration (assets/{country}_bld_cfg.json) with this server as its
 * base URL; agreements, labelling and the manual are plain placeholder pages in zip archives,
 * the insulin pen's support and instructions pages (pen/...) and the connected-apps consent page
 * (connectedapps, the configuration's consentUrl) plain placeholder pages.
 * Answers use the app's shapes: {"status": n, "result": ...}, status 0 for success.
 */
public final class WebServiceStandIn extends Dispatcher {

    /** An account as the service keeps it. */
    public static final class Account {
        public String accountId;
        public String email;
        public String password;
        public String firstName;
        public String lastName;
        public String guardianFirstName;
        public String guardianLastName;
        public String country;
        public String dateOfBirth;
        public String domainData;
        public final Map<String, Long> consents = new ConcurrentHashMap<>();
    }

    public final MockWebServer server = new MockWebServer();
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The deviceData of each upload, in arrival order. */
    public final List<JsonObject> uploads = new CopyOnWriteArrayList<>();
    public final List<String> signedOutTokens = new CopyOnWriteArrayList<>();
    public final List<String> passwordResets = new CopyOnWriteArrayList<>();
    private final Context context;

    public WebServiceStandIn(Context context) {
        this.context = context;
        server.setDispatcher(this);
    }

    /**
     * Starts listening on localhost at the port of the app's configured ServerBaseUrl, over TLS
     * when that URL is https (the app's own client speaks only TLS), with a certificate for
     * localhost that this machine trusts (see CERTIFICATES).
     */
    public void start() throws IOException {
        HttpUrl configured = HttpUrl.get(App.configManager.getString(ConfigTag.ServerBaseUrl));
        if (configured.isHttps()) {
            server.useHttps(CERTIFICATES.sslSocketFactory(), false);
        }
        server.start(InetAddress.getByName("localhost"), configured.port());
    }

    /**
     * The server's certificate for localhost (valid for 100 years) with its key. This machine
     * trusts it through localhost-trust.p12 beside this file, the test JVM's trust store
     * (javax.net.ssl.trustStore, set in the pom's surefire configuration).
     */
    private static final HandshakeCertificates CERTIFICATES = new HandshakeCertificates.Builder()
            .heldCertificate(HeldCertificate.decode(
            "-----BEGIN CERTIFICATE-----\n" +
            "MIIBMzCB2qADAgECAgEBMAoGCCqGSM49BAMCMBQxEjAQBgNVBAMMCWxvY2FsaG9z\n" +
            "dDAgFw0yNjEyMTYxNTQyMDBaGA8yMTI2MTEyMjE1NDIwMFowFDESMBAGA1UEAwwJ\n" +
            "bG9jYWxob3N0MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEQ+psnmQTo3n9RIEw\n" +
            "0INzNvnuSliuvx+yW+MV98+BFpbBPJs3o3i5MIj/p+f7ihS2KoSCCRJfjERtx+Hg\n" +
            "9aO1CaMbMBkwFwYDVR0RAQH/BA0wC4IJbG9jYWxob3N0MAoGCCqGSM49BAMCA0gA\n" +
            "MEUCIQDdqE5+0wVV3BkMo2oW1i6VQX4FciUBZnuVogXOzEJkxgIgcp7iGgHU5uth\n" +
            "3vkp2AlJ8/iKEuMznr9zwZrHyRn34Dw=\n" +
            "-----END CERTIFICATE-----\n" +
            "-----BEGIN PRIVATE KEY-----\n" +
            "MEECAQAwEwYHKoZIzj0CAQYIKoZIzj0DAQcEJzAlAgEBBCDp6n6rTHJv3/NZ+EHS\n" +
            "av2OSnW37hHrqI6Ti3D5ldyaGQ==\n" +
            "-----END PRIVATE KEY-----\n"))
            .build();

    public String baseUrl() {
        return server.url("/").toString();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** Registers an account directly, as one made earlier. */
    public Account addAccount(String email, String password) {
        Account account = new Account();
        account.accountId = UUID.randomUUID().toString();
        account.email = email;
        account.password = password;
        accounts.put(email.toLowerCase(), account);
        return account;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> path = url.pathSegments();
        String body = request.getBody().readUtf8();
        JsonObject in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        try {
            switch (path.get(0) + "/" + (path.size() > 1 ? path.get(1) : "")) {
                case "auth/authenticate": return authenticate(in);
                case "auth/register": return register(in);
                case "auth/password": passwordResets.add(url.queryParameter("email")); return ok(null);
                case "auth/signout": return signOut(in);
                case "user/profile": return profile(in);
                case "user/consent": return consent(in);
                case "user/domaindata": return domainData(in);
                case "user/password": return changePassword(in);
                case "upload/data": return upload(in);
                case "consent/check": return consentCheck(url);
                default: break;
            }
            switch (path.get(0)) {
                case "config": return config(path);
                case "agreements": return agreements(path, url);
                case "labeling": return zip(path.get(1) + " (" + path.get(2) + ")");
                case "manual": return zip("User manual (" + path.get(1) + ", " + url.queryParameter("unit") + ")");
                case "pen": return page("Insulin pen: " + String.join("/", path.subList(1, path.size())));
                case "connectedapps": return page("Connected apps");
                default: return new MockResponse().setResponseCode(404);
            }
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private MockResponse authenticate(JsonObject in) {
        Account account = accounts.get(text(in, "userName").toLowerCase());
        if (account == null) {
            return status(27);
        }
        if (!account.password.equals(text(in, "password"))) {
            return status(25);
        }
        return ok(authResult(account, newToken(account)));
    }

    private MockResponse register(JsonObject in) {
        String email = text(in, "email");
        if (accounts.containsKey(email.toLowerCase())) {
            return status(11);
        }
        Account account = addAccount(email, text(in, "password"));
        account.firstName = opt(in, "firstName");
        account.lastName = opt(in, "lastName");
        account.guardianFirstName = opt(in, "guardianFirstName");
        account.guardianLastName = opt(in, "guardianLastName");
        account.country = opt(in, "country");
        account.dateOfBirth = opt(in, "dateOfBirth");
        return ok(authResult(account, newToken(account)));
    }

    private MockResponse signOut(JsonObject in) {
        String token = text(in, "userToken");
        if (tokens.remove(token) == null) {
            return status(5);
        }
        signedOutTokens.add(token);
        return ok(null);
    }

    private MockResponse profile(JsonObject in) {
        Account account = signedIn(in);
        if (account == null) {
            return status(5);
        }
        JsonObject result = person(account);
        result.addProperty("parentFirstName", account.guardianFirstName);
        result.addProperty("parentLastName", account.guardianLastName);
        return ok(result);
    }

    private MockResponse consent(JsonObject in) {
        Account account = signedIn(in);
        if (account == null) {
            return status(5);
        }
        account.consents.put(text(in, "type"), in.get("consent").getAsBoolean() ? System.currentTimeMillis() : 0L);
        return ok(null);
    }

    private MockResponse domainData(JsonObject in) {
        Account account = signedIn(in);
        if (account == null) {
            return status(5);
        }
        account.domainData = text(in, "domainData");
        return ok(authResult(account, text(in, "userToken")));
    }

    private MockResponse changePassword(JsonObject in) {
        Account account = signedIn(in);
        if (account == null || !account.email.equalsIgnoreCase(text(in, "userName"))) {
            return status(5);
        }
        account.password = text(in, "password");
        return ok(null);
    }

    private MockResponse upload(JsonObject in) {
        if (signedIn(in) == null) {
            return status(5);
        }
        uploads.add(in.getAsJsonObject("deviceData"));
        return ok(null);
    }

    /** Consent is required for a minor: under 18 on the day asked (dateOfBirth as yyyyMMdd). */
    private MockResponse consentCheck(HttpUrl url) {
        String dob = url.queryParameter("dateOfBirth");
        int born = Integer.parseInt(dob);
        int today = Integer.parseInt(new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date()));
        JsonObject result = new JsonObject();
        result.addProperty("consentRequired", today - born < 180000);
        return ok(result);
    }

    /** config/{domain}/{gatewayType} (server settings) or config/{app}/{apiVersion}/{country}. */
    private MockResponse config(List<String> path) throws IOException {
        String country = path.size() > 3 ? path.get(3) : "US";
        JsonObject config = JsonParser.parseString(asset(country + "_bld_cfg.json")).getAsJsonObject();
        config.addProperty("baseUrl", baseUrl());
        config.addProperty("consentUrl", baseUrl() + "connectedapps");
        if (path.size() > 3) {
            return json(config.toString());
        }
        return ok(config);
    }

    private MockResponse agreements(List<String> path, HttpUrl url) throws IOException {
        if (path.get(1).equals("text")) {
            return new MockResponse().setBody("Agreements of account " + url.queryParameter("account"));
        }
        if (path.size() > 2 && path.get(2).equals("version")) {
            return json("1");
        }
        return zip("Agreement: " + path.get(1));
    }

    private MockResponse page(String title) {
        return new MockResponse().setHeader("Content-Type", "text/html")
                .setBody("<html><body><h1>" + title + "</h1><p>Placeholder text.</p></body></html>");
    }

    private MockResponse zip(String title) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write(("<html><body><h1>" + title + "</h1><p>Placeholder text.</p></body></html>").getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return new MockResponse().setHeader("Content-Type", "application/zip").setBody(new Buffer().write(bytes.toByteArray()));
    }

    private String asset(String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private Account signedIn(JsonObject in) {
        String email = tokens.get(text(in, "userToken"));
        return email == null ? null : accounts.get(email);
    }

    private String newToken(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.email.toLowerCase());
        return token;
    }

    private JsonObject person(Account account) {
        JsonObject result = new JsonObject();
        result.addProperty("accountId", account.accountId);
        result.addProperty("email", account.email);
        result.addProperty("firstName", account.firstName);
        result.addProperty("lastName", account.lastName);
        result.addProperty("country", account.country);
        result.addProperty("dateOfBirth", account.dateOfBirth);
        JsonObject consents = new JsonObject();
        account.consents.forEach(consents::addProperty);
        result.add("consents", consents);
        return result;
    }

    private JsonObject authResult(Account account, String token) {
        JsonObject result = person(account);
        result.addProperty("userToken", token);
        result.addProperty("domainData", account.domainData);
        return result;
    }

    private static String text(JsonObject in, String key) {
        JsonElement value = in.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String opt(JsonObject in, String key) {
        JsonElement value = in.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static MockResponse status(int status) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        return json(out.toString());
    }

    private static MockResponse ok(JsonElement result) {
        JsonObject out = new JsonObject();
        out.addProperty("status", 0);
        out.add("result", result);
        return json(out.toString());
    }

    private static MockResponse json(String text) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(text);
    }
}

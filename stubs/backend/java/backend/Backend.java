/*
 * Backend stand-in (tests and the start command only). One HTTPS server on the loopback address,
 * port 443, answers what the app sends to its placeholder hosts, which the JVM's hosts file maps
 * to the loopback address:
 *   <tenant>.platform.example        /<service>/graphql (JSON or multipart), /store/data/<bucket>/name/...,
 *                                    /forest/formdata/<id>/report
 *   fusion.vendor.example and others /auth/realms/<tenant>/... (plain OpenID Connect stand-in)
 *   *.collector.example              POST .../event (analytics events, kept for tests to read)
 * Started by the shared test base and the start command through Backend.start(); one per JVM.
 */
package backend;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static backend.Data.obj;

public final class Backend {

    /** Client id the app's sign-in uses (os name and package name). */
    public static final String CLIENT_ID = "ANDROID:com.jalrilio.www.reader";

    private static final char[] STORE_PASSWORD = "backend".toCharArray();
    private static final Pattern AUTH = Pattern.compile("^/auth/realms/([^/]+)(/.*)$");
    private static final Pattern GRAPHQL = Pattern.compile("^/(\\w+)/graphql/?$");
    private static final Pattern REPORT = Pattern.compile("^/forest/formdata/([^/]+)/report$");
    private static final Pattern PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    /**
     * The JVM-wide handle of the running stand-in. Robolectric loads test classes once per sandbox
     * class loader, so the one server is found through the platform MBean server, not a static field.
     */
    public interface Api {
        void reset();

        List<Map<String, Object>> events();

        List<Map<String, Object>> table(String name);

        Map<String, Object> signIn(String email);

        void expireAccessTokens();

        void stop();
    }

    private static final class Handle extends StandardMBean implements Api {
        private final Backend backend;

        Handle(Backend backend) throws NotCompliantMBeanException {
            super(Api.class);
            this.backend = backend;
        }

        @Override
        public void reset() {
            synchronized (backend) {
                backend.load();
            }
        }

        @Override
        public List<Map<String, Object>> events() {
            synchronized (backend) {
                return new ArrayList<>(backend.events);
            }
        }

        @Override
        public List<Map<String, Object>> table(String name) {
            synchronized (backend) {
                return backend.data.table(name);
            }
        }

        @Override
        public Map<String, Object> signIn(String email) {
            synchronized (backend) {
                return backend.identity.issue(backend.data.find("users", "email", email), CLIENT_ID, null,
                        "https://fusion.vendor.example/auth/realms/" + backend.data.tenant);
            }
        }

        @Override
        public void expireAccessTokens() {
            synchronized (backend) {
                backend.identity.expireAccessTokens();
            }
        }

        @Override
        public void stop() {
            backend.server.stop(0);
        }
    }

    private final HttpsServer server;
    private final List<Map<String, Object>> events = new ArrayList<>();
    private Data data;
    private Identity identity;
    private Graph graph;

    /** Starts the stand-in once per JVM; later calls do nothing. */
    public static void start() {
        MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
        synchronized (beans) {
            try {
                if (!beans.isRegistered(name())) {
                    beans.registerMBean(new Handle(new Backend()), name());
                }
            } catch (Exception e) {
                throw new IllegalStateException("Backend stand-in could not start", e);
            }
        }
    }

    public static void stop() {
        MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
        synchronized (beans) {
            if (beans.isRegistered(name())) {
                call("stop");
                try {
                    beans.unregisterMBean(name());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Puts the data back to the seed, ends every session and forgets recorded events. */
    public static void reset() {
        call("reset");
    }

    /** Analytics events the collector received, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> events() {
        return (List<Map<String, Object>>) call("events");
    }

    /** The live rows of a data table (users, things, bleams, formDatas, resources, scans, ...). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> table(String name) {
        return (List<Map<String, Object>>) call("table", name);
    }

    /** Signs a seeded user in without the browser step: the token response the app would get. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> signIn(String email) {
        return (Map<String, Object>) call("signIn", email);
    }

    /** Makes every issued access token expired, so the app's next call gets a 401. */
    public static void expireAccessTokens() {
        call("expireAccessTokens");
    }

    private static Object call(String operation, String... arguments) {
        start();
        String[] signature = new String[arguments.length];
        Arrays.fill(signature, String.class.getName());
        try {
            return ManagementFactory.getPlatformMBeanServer().invoke(name(), operation, arguments, signature);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static ObjectName name() {
        try {
            return new ObjectName("backend:type=StandIn");
        } catch (MalformedObjectNameException e) {
            throw new IllegalStateException(e);
        }
    }

    private Backend() throws Exception {
        load();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend/server.p12"))) {
            keys.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, STORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        int port = Integer.parseInt(System.getProperty("backend.port", "443"));
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("backend.address", "127.0.0.1")), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    private void load() {
        try {
            String dir = System.getProperty("backend.dir", "stubs/backend");
            data = new Data(new String(Files.readAllBytes(Paths.get(dir, "seed.json")), StandardCharsets.UTF_8));
            identity = new Identity();
            graph = new Graph(data, identity, new String(Files.readAllBytes(Paths.get(dir, "schema.graphqls")), StandardCharsets.UTF_8));
            events.clear();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            byte[] body = read(x.getRequestBody());
            synchronized (this) {
                route(x, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    private void route(HttpExchange x, byte[] body) throws IOException {
        String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        String path = x.getRequestURI().getRawPath();
        boolean post = x.getRequestMethod().equals("POST");
        Map<String, String> params = form(x.getRequestURI().getRawQuery());
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        if (post && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }
        Matcher m;
        if (host.endsWith(".collector.example")) {
            if (post && path.matches(".*/event/?")) {
                events.add(Data.GSON.<Map<String, Object>>fromJson(new String(body, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, Object>>() { }.getType()));
                json(x, 201, obj());
            } else {
                json(x, 404, obj("error", "not found"));
            }
        } else if ((m = AUTH.matcher(path)).matches()) {
            identity(x, m.group(1), m.group(2), host, params);
        } else if (!host.startsWith(data.tenant + ".")) {
            json(x, 404, obj("error", "unknown tenant"));
        } else if (post && GRAPHQL.matcher(path).matches()) {
            graphql(x, body, host, type);
        } else if (path.startsWith("/store/data/") && path.contains("/name/")) {
            file(x, x.getRequestURI().getPath().substring("/store/data/".length()));
        } else if ((m = REPORT.matcher(path)).matches()) {
            report(x, URLDecoder.decode(m.group(1), "UTF-8"));
        } else {
            json(x, 404, obj("error", "not found"));
        }
    }

    // ---- GraphQL -------------------------------------------------------------------------------

    private void graphql(HttpExchange x, byte[] body, String host, String type) throws IOException {
        Map<String, Object> user = null;
        String authorization = x.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Bearer ")) {
            String userId = identity.userOfAccessToken(authorization.substring(7).trim());
            if (userId == null) {
                json(x, 401, obj("errors", Collections.singletonList(Graph.error("token-expired-exception", "Invalid or expired token"))));
                return;
            }
            user = data.get("users", userId);
        }
        Map<String, Graph.Part> parts = new LinkedHashMap<>();
        String request = new String(body, StandardCharsets.UTF_8);
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/form-data") && boundary.find()) {
            parts = multipart(body, boundary.group(1));
            Graph.Part graphqlPart = parts.remove("graphql");
            request = graphqlPart == null ? "" : new String(graphqlPart.bytes, StandardCharsets.UTF_8);
        }
        Map<String, Object> call = Data.GSON.fromJson(request, new TypeToken<Map<String, Object>>() { }.getType());
        if (call == null || !(call.get("query") instanceof String)) {
            json(x, 400, obj("errors", Collections.singletonList(Graph.error("unspecified-exception", "No query"))));
            return;
        }
        json(x, 200, graph.execute((String) call.get("query"), (String) call.get("operationName"),
                Graph.map(call.get("variables")), new Graph.Call("https://" + host, user, parts)));
    }

    private static Map<String, Graph.Part> multipart(byte[] body, String boundary) {
        Map<String, Graph.Part> parts = new LinkedHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 2 <= body.length && body[at + delimiter.length] != '-') {
            int headersStart = at + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Graph.Part part = new Graph.Part();
            part.bytes = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                    part.type = line.substring("content-type:".length()).trim();
                }
                Matcher param = PARAM.matcher(line);
                while (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:") && param.find()) {
                    if (param.group(1).equals("name")) {
                        name = param.group(2);
                    } else if (param.group(1).equals("filename")) {
                        part.filename = param.group(2);
                    }
                }
            }
            if (name != null && !parts.containsKey(name)) {
                parts.put(name, part);
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- Store files and form reports ----------------------------------------------------------

    private void file(HttpExchange x, String rest) throws IOException {
        int name = rest.indexOf("/name/");
        Map<String, Object> resource = data.resource("#" + rest.substring(0, name), rest.substring(name + "/name/".length()));
        if (resource == null) {
            json(x, 404, obj("error", "no such file"));
            return;
        }
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date modified;
        try {
            modified = iso.parse(resource.get("lastUpdateDate").toString());
        } catch (Exception e) {
            modified = new Date(0);
        }
        x.getResponseHeaders().set("Last-Modified", http.format(modified));
        x.getResponseHeaders().set("ETag", "\"" + Data.md5((byte[]) resource.get("bytes")) + "\"");
        String since = x.getRequestHeaders().getFirst("If-Modified-Since");
        try {
            if (since != null && modified.getTime() / 1000 <= http.parse(since).getTime() / 1000) {
                reply(x, 304, null, new byte[0]);
                return;
            }
        } catch (Exception ignored) {
            // An unreadable date gets the whole file.
        }
        // "?format=png" asks for an image's PNG rendition, when it has one.
        if (resource.get("png") != null && String.valueOf(x.getRequestURI().getQuery()).contains("format=png")) {
            reply(x, 200, "image/png", (byte[]) resource.get("png"));
            return;
        }
        reply(x, 200, String.valueOf(resource.get("type")), (byte[]) resource.get("bytes"));
    }

    /** A form data report (the link GetFormData asks for): a one-page PDF of the stored data. */
    private void report(HttpExchange x, String localId) throws IOException {
        Map<String, Object> formData = null;
        for (Map<String, Object> row : data.table("formDatas")) {
            if (row.get("id").toString().endsWith("#" + localId)) {
                formData = row;
            }
        }
        if (formData == null) {
            json(x, 404, obj("error", "no such form data"));
            return;
        }
        Map<String, Object> template = data.get("formTemplates", formData.get("formTemplate"));
        Map<String, Object> thing = data.get("things", formData.get("thing"));
        StringBuilder text = new StringBuilder("BT /F1 10 Tf 14 TL 40 800 Td (").append(pdfText(template.get("name")))
                .append(") Tj (").append(pdfText((thing == null ? "" : thing.get("name")) + " - " + formData.get("creationDate")))
                .append(") '");
        for (Object o : Graph.list(formData.get("data"))) {
            Map<String, Object> value = Graph.map(o);
            Object shown = null;
            for (String key : new String[] {"stringValue", "intValue", "floatValue", "boolValue", "stringArrayValue"}) {
                shown = shown != null ? shown : value.get(key);
            }
            text.append(" (").append(pdfText(value.get("name") + ": " + shown)).append(") '");
        }
        text.append(" ET");
        String pdf = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>endobj\n"
                + "4 0 obj<</Length " + text.length() + ">>stream\n" + text + "\nendstream endobj\n"
                + "5 0 obj<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n";
        reply(x, 200, "application/pdf", pdf.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static String pdfText(Object text) {
        return String.valueOf(text).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    // ---- OpenID Connect stand-in ---------------------------------------------------------------

    private void identity(HttpExchange x, String realm, String endpoint, String host, Map<String, String> p) throws IOException {
        if (!realm.equals(data.tenant)) {
            json(x, 404, obj("error", "Realm does not exist"));
            return;
        }
        String issuer = "https://" + host + "/auth/realms/" + realm;
        String oidc = issuer + "/protocol/openid-connect/";
        switch (endpoint) {
            case "/.well-known/openid-configuration":
                json(x, 200, obj("issuer", issuer, "authorization_endpoint", oidc + "auth", "token_endpoint", oidc + "token",
                        "userinfo_endpoint", oidc + "userinfo", "end_session_endpoint", oidc + "logout", "jwks_uri", oidc + "certs",
                        "response_types_supported", new String[] {"code"}, "subject_types_supported", new String[] {"public"},
                        "id_token_signing_alg_values_supported", new String[] {"HS256"},
                        "grant_types_supported", new String[] {"authorization_code", "refresh_token"},
                        "scopes_supported", new String[] {"openid", "email", "profile"},
                        "code_challenge_methods_supported", new String[] {"S256", "plain"},
                        "token_endpoint_auth_methods_supported", new String[] {"none"}));
                break;
            case "/protocol/openid-connect/auth":
                authorize(x, p, issuer);
                break;
            case "/protocol/openid-connect/token":
                String userId = "refresh_token".equals(p.get("grant_type")) ? identity.userOfRefreshToken(p.get("refresh_token"))
                        : identity.userOfCode(p.get("code"));
                Map<String, Object> tokens = identity.token(p, data.get("users", userId));
                if (tokens == null) {
                    json(x, 400, obj("error", "invalid_grant", "error_description", "Code or token not valid"));
                } else {
                    json(x, 200, tokens);
                }
                break;
            case "/protocol/openid-connect/logout":
                String ended = p.get("refresh_token") != null ? identity.userOfRefreshToken(p.get("refresh_token"))
                        : p.get("id_token_hint") != null ? subject(p.get("id_token_hint")) : null;
                if (ended != null) {
                    identity.logout(ended);
                }
                String back = p.get("post_logout_redirect_uri");
                if (back != null) {
                    redirect(x, back + (p.get("state") == null ? "" : (back.contains("?") ? "&" : "?") + "state=" + encode(p.get("state"))));
                } else {
                    reply(x, 204, null, new byte[0]);
                }
                break;
            case "/protocol/openid-connect/userinfo":
                String authorization = String.valueOf(x.getRequestHeaders().getFirst("Authorization"));
                Map<String, Object> user = data.get("users", identity.userOfAccessToken(authorization.replaceFirst("^Bearer ", "")));
                if (user == null) {
                    json(x, 401, obj("error", "invalid_token"));
                } else {
                    json(x, 200, obj("sub", user.get("id"), "email", user.get("email"), "email_verified", user.get("verified"),
                            "given_name", user.get("firstName"), "family_name", user.get("lastName")));
                }
                break;
            case "/protocol/openid-connect/certs":
                json(x, 200, obj("keys", new String[0]));
                break;
            default:
                json(x, 404, obj("error", "not found"));
        }
    }

    /** Approves at once: the user named by login_hint, or else the first seeded user. */
    private void authorize(HttpExchange x, Map<String, String> p, String issuer) throws IOException {
        String redirectUri = p.get("redirect_uri");
        // Only redirect_uri and response_type are checked here. client_id and the redirect address
        // are accepted as given, whereas an OAuth 2.0 authorization server checks both against the
        // client's registration.
        if (redirectUri == null || !"code".equals(p.get("response_type"))) {
            json(x, 400, obj("error", "invalid_request"));
            return;
        }
        Map<String, Object> user = data.find("users", "email", p.get("login_hint"));
        if (user == null) {
            user = data.table("users").get(0);
        }
        String query;
        if (Boolean.TRUE.equals(user.get("disabled"))) {
            query = "error=access_denied&error_description=" + encode("Account disabled");
        } else {
            String challenge = p.get("code_challenge");
            if (challenge != null && "plain".equals(p.get("code_challenge_method"))) {
                challenge = Identity.s256(challenge);
            }
            query = "code=" + encode(identity.authorize((String) user.get("id"), p.get("client_id"), p.get("nonce"), issuer, challenge));
        }
        if (p.get("state") != null) {
            query += "&state=" + encode(p.get("state"));
        }
        redirect(x, redirectUri + (redirectUri.contains("?") ? "&" : "?") + query);
    }

    /**
     * Reads the sub claim straight from the token's second section without checking its signature
     * or issuer, unlike an OpenID Connect provider, which validates an id_token_hint as one it
     * issued before ending that session.
     */
    private static String subject(String jwt) {
        String[] sections = jwt.split("\\.");
        if (sections.length < 2) {
            return null;
        }
        Map<String, Object> claims = Data.GSON.fromJson(new String(Base64.getUrlDecoder().decode(sections[1]), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() { }.getType());
        return (String) claims.get("sub");
    }

    // ---- HTTP helpers --------------------------------------------------------------------------

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static String encode(String text) throws IOException {
        return URLEncoder.encode(text, "UTF-8");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void redirect(HttpExchange x, String location) throws IOException {
        x.getResponseHeaders().set("Location", location);
        reply(x, 302, null, new byte[0]);
    }

    private static void json(HttpExchange x, int status, Object body) throws IOException {
        reply(x, status, "application/json; charset=utf-8", Data.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange x, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            x.getResponseHeaders().set("Content-Type", type);
        }
        boolean empty = status == 204 || status == 304 || body.length == 0;
        x.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = x.getResponseBody()) {
                out.write(body);
            }
        }
    }
}

/*
 * Stand-in for the app's backend (https://backend.example), which can't be reached from here. It
 * serves the calls that com.torteza.request.HttpRequest makes, on 127.0.0.1, from a data file of
 * users and their exams (stubs/backend-data.json unless another one is given): sign-in and token
 * refresh with HS256-signed JWTs, logout, push-token registration, PIN reset requests and the
 * exam sync. Run alone: java backend.BackendStub [data file] [port]; or start it from a test.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class BackendStub {

    public static final String TOKEN_EXPIRED =
            "AuthenticationFailed: IDX10223: Lifetime validation failed. The token is expired.";

    private static final Base64.Encoder BASE64URL = Base64.getUrlEncoder().withoutPadding();

    private final JsonArray users;
    private final Duration accessTokenLifetime;
    private final byte[] signingKey = new byte[32];
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    private final Set<String> pendingResets = ConcurrentHashMap.newKeySet();
    private final HttpServer server;
    private volatile String heldPath;
    private volatile CountDownLatch held;

    public BackendStub(Path dataFile, Duration accessTokenLifetime, int port) throws IOException {
        this.users = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject().getAsJsonArray("users");
        this.accessTokenLifetime = accessTokenLifetime;
        new SecureRandom().nextBytes(signingKey);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/backend-data.json");
        BackendStub stub = new BackendStub(data, Duration.ofHours(1), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Backend stand-in at " + stub.url());
    }

    /**
     * The address to give the app as the backend.url system property.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The push token that the device registered, or null once it logged out.
     */
    public String pushToken(String deviceIdentifier) {
        return pushTokens.get(deviceIdentifier);
    }

    /**
     * Calls whose path starts with this one are answered only once the returned latch is counted
     * down; the calls after them wait too.
     */
    public CountDownLatch hold(String path) {
        held = new CountDownLatch(1);
        heldPath = path;
        return held;
    }

    /**
     * The stored exam with this id; what a test changes in it is served from then on.
     */
    public JsonObject exam(long id) {
        for (JsonElement user : users) {
            for (JsonElement exam : user.getAsJsonObject().getAsJsonArray("exams")) {
                if (exam.getAsJsonObject().get("id").getAsLong() == id) {
                    return exam.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        try {
            if (heldPath != null && path.startsWith(heldPath)) {
                held.await();
            }
            if (path.equals("/api/v1/security/login")) {
                login(exchange, body(exchange));
            } else if (path.equals("/api/v1/security/logout")) {
                JsonObject user = authorized(exchange);
                if (user != null) {
                    pushTokens.remove(string(body(exchange), "DeviceIdentifier"));
                    refreshTokens.values().removeIf(dihp -> dihp.equals(string(user, "dihp")));
                    send(exchange, 200, success());
                }
            } else if (path.equals("/api/v1/notification")) {
                JsonObject request = body(exchange);
                if (authorized(exchange) != null) {
                    pushTokens.put(string(request, "DeviceIdentifier"), string(request, "DeviceToken"));
                    send(exchange, 200, success());
                }
            } else if (path.startsWith("/api/v1/resetpsw/")) {
                resetPin(exchange, path.substring("/api/v1/resetpsw/".length()).split("/", 2));
            } else if (path.startsWith("/api/v2/exams/getexam/")) {
                JsonObject user = authorized(exchange);
                if (user != null) {
                    long id = Long.parseLong(path.substring("/api/v2/exams/getexam/".length()));
                    JsonArray found = new JsonArray();
                    for (JsonElement exam : user.getAsJsonArray("exams")) {
                        if (exam.getAsJsonObject().get("id").getAsLong() == id) {
                            found.add(exam);
                        }
                    }
                    send(exchange, found.size() == 0 ? 404 : 200, exams(found));
                }
            } else if (path.startsWith("/api/v2/exams/")) {
                JsonObject user = authorized(exchange);
                if (user != null) {
                    String since = path.substring("/api/v2/exams/".length());
                    JsonArray changed = new JsonArray();
                    for (JsonElement exam : user.getAsJsonArray("exams")) {
                        if (since.isEmpty() || Instant.parse(string(exam.getAsJsonObject(), "timestamp")).isAfter(Instant.parse(since))) {
                            changed.add(exam);
                        }
                    }
                    send(exchange, 200, exams(changed));
                }
            } else {
                send(exchange, 404, "");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e));
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private void login(HttpExchange exchange, JsonObject request) throws IOException {
        JsonObject user = null;
        if (request.has("RefreshToken")) {
            String dihp = refreshTokens.remove(string(request, "RefreshToken"));
            user = dihp == null ? null : user(dihp);
            if (user == null) {
                send(exchange, 401, "Invalid refresh token");
                return;
            }
        } else {
            JsonObject candidate = user(string(request, "Username"));
            if (candidate != null && string(candidate, "pin").equals(string(request, "Password"))) {
                user = candidate;
            }
        }
        if (user == null) {
            send(exchange, 400, "Wrong username or password");
            return;
        }
        String refreshToken = UUID.randomUUID().toString().replace("-", "");
        refreshTokens.put(refreshToken, string(user, "dihp"));
        JsonObject tokens = new JsonObject();
        tokens.addProperty("accessToken", accessToken(user));
        tokens.addProperty("refreshToken", refreshToken);
        send(exchange, 200, tokens.toString());
    }

    private void resetPin(HttpExchange exchange, String[] userAndEmail) throws IOException {
        JsonObject user = userAndEmail.length < 2 ? null : user(userAndEmail[0]);
        if (user == null || !string(user, "email").equalsIgnoreCase(userAndEmail[1])) {
            send(exchange, 404, "Unknown user or e-mail");
        } else if (!pendingResets.add(string(user, "dihp"))) {
            send(exchange, 409, "A reset request is already pending");
        } else {
            send(exchange, 200, success());
        }
    }

    private String accessToken(JsonObject user) {
        JsonObject header = new JsonObject();
        header.addProperty("alg", "HS256");
        header.addProperty("typ", "JWT");
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", string(user, "dihp"));
        claims.addProperty("exp", Instant.now().plus(accessTokenLifetime).getEpochSecond());
        claims.addProperty("extension_ProfileType", string(user, "profileType"));
        claims.addProperty("name", string(user, "name"));
        claims.addProperty("extension_" + string(user, "identifierType"), string(user, "identifier"));
        claims.addProperty("extension_DateOfBirth", string(user, "dateOfBirth"));
        String unsigned = encode(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + encode(claims.toString().getBytes(StandardCharsets.UTF_8));
        return unsigned + "." + encode(sign(unsigned));
    }

    /**
     * The user of a valid bearer token. Otherwise it answers the request and returns null: an
     * expired token gets the text the app looks for, any other fault 401.
     */
    private JsonObject authorized(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String[] parts = authorization == null ? new String[0] : authorization.replaceFirst("^Bearer ", "").split("\\.");
        if (parts.length != 3 || !MessageDigest.isEqual(sign(parts[0] + "." + parts[1]), Base64.getUrlDecoder().decode(parts[2]))) {
            send(exchange, 401, "Unauthorized");
            return null;
        }
        JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (Instant.now().getEpochSecond() >= claims.get("exp").getAsLong()) {
            send(exchange, 200, TOKEN_EXPIRED);
            return null;
        }
        return user(string(claims, "sub"));
    }

    private JsonObject user(String dihp) {
        for (JsonElement user : users) {
            if (string(user.getAsJsonObject(), "dihp").equals(dihp)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static String exams(JsonArray exams) {
        JsonObject response = new JsonObject();
        response.addProperty("successful", true);
        response.add("exceptionResult", JsonNull.INSTANCE);
        response.addProperty("timestamp", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        response.add("exams", exams);
        return response.toString();
    }

    private static String success() {
        return "{\"successful\":true}";
    }

    private byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return BASE64URL.encodeToString(bytes);
    }

    private static String string(JsonObject object, String member) {
        JsonElement value = object.get(member);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

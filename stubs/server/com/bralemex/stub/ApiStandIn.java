package com.bralemex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's REST backend, which can't be had here: a small HTTP server on 127.0.0.1
 * and a free port, serving the paths of rest/ApiInterface under /v1/. Its data lives in memory,
 * seeded from stubs/api-seed.json; the route classes (AccountRoutes, ...) do the real work on it.
 * Errors answer {"meta": {"errorCategory", "message"}} with a non-2xx status, as the screens read.
 * The start runner and the tests point the app at it through ApiClient's setting "bralemex.api.url".
 */
public class ApiStandIn {

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** A failure that the server answers with its status and meta. */
    public static class ApiError extends RuntimeException {
        final int status;
        final String category;

        public ApiError(int status, String category, String message) {
            super(message);
            this.status = status;
            this.category = category;
        }
    }

    public static class Reply {
        final int status;
        final JsonElement body;

        public Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    public class Request {
        public final String method;
        public final Matcher path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String method, Matcher path, String rawQuery, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                    }
                }
            }
        }

        public String group(int i) {
            return path.group(i);
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) {
                return new JsonObject();
            }
            JsonElement element = JsonParser.parseString(text);
            if (!element.isJsonObject()) {
                throw new ApiError(400, "validation", "A JSON object is expected");
            }
            return element.getAsJsonObject();
        }

        public JsonElement jsonElement() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }

        /** The user that the Bearer token was issued to; a token not issued here or expired is refused. */
        public JsonObject user() {
            return tokens.userOf(header("Authorization"));
        }

        /** The user of the token, who must be the user of the path's id. */
        public JsonObject user(String id) {
            JsonObject user = user();
            if (!str(user, "id").equals(id)) {
                throw new ApiError(403, "authorization", "Not allowed for this user");
            }
            return user;
        }
    }

    private static final Gson GSON = new Gson();

    public final JsonObject db;
    public final Tokens tokens = new Tokens(this);
    private final List<Object[]> routes = new ArrayList<>();
    private final HttpServer server;
    private int nextId = 1000;

    public ApiStandIn(JsonObject seed) throws IOException {
        this.db = seed;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/", this::serve);
        AccountRoutes.register(this);
        RestaurantRoutes.register(this);
        ProfileRoutes.register(this);
        SubscriptionRoutes.register(this);
        OrderRoutes.register(this);
    }

    /** Starts a server seeded from stubs/api-seed.json (or the file the setting "bralemex.api.seed" names). */
    public static ApiStandIn start() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("bralemex.api.seed", "stubs/api-seed.json")))) {
            ApiStandIn api = new ApiStandIn(JsonParser.parseReader(reader).getAsJsonObject());
            api.server.start();
            return api;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/";
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Object[]{method, Pattern.compile(pathRegex), handler});
    }

    public synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    public JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equalsIgnoreCase(value)) {
                return o;
            }
        }
        return null;
    }

    public static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    public static JsonObject meta() {
        JsonObject meta = new JsonObject();
        meta.addProperty("requestId", Long.toHexString(System.nanoTime()));
        return meta;
    }

    /** {"meta": {...}} plus the given members. */
    public static Reply ok(Object... keysAndValues) {
        JsonObject body = new JsonObject();
        body.add("meta", meta());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            body.add((String) keysAndValues[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return new Reply(200, body);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getRawPath().substring("/v1/".length());
            reply = null;
            boolean pathKnown = false;
            synchronized (this) {
                for (Object[] route : routes) {
                    Matcher m = ((Pattern) route[1]).matcher(path);
                    if (m.matches()) {
                        pathKnown = true;
                        if (route[0].equals(exchange.getRequestMethod())) {
                            reply = ((Handler) route[2]).handle(new Request(exchange.getRequestMethod(), m,
                                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), body));
                            break;
                        }
                    }
                }
            }
            if (reply == null) {
                throw new ApiError(pathKnown ? 405 : 404, "not_found", "No such endpoint: " + exchange.getRequestMethod() + " " + path);
            }
        } catch (ApiError e) {
            reply = error(e.status, e.category, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, "server", String.valueOf(e));
        }
        byte[] out = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Reply error(int status, String category, String message) {
        JsonObject meta = meta();
        meta.addProperty("errorCategory", category);
        meta.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("meta", meta);
        return new Reply(status, body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String base64Url(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}

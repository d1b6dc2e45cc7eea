/*
 * Stand-in for the app's backend, which cannot be had. Plain JDK HttpServer on 127.0.0.1 with an
 * in-memory store of JSON records by path, seeded from seed.json beside this file, plus a few
 * custom handlers (OTP, counts). Endpoints the app calls are added with handle(...) or fall
 * through to the generic store. Every reply is {"success","message","data"} as the app expects.
 */
package co.valmera.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    public static final String DEFAULT_SEED = "stubs/server/co/valmera/server/seed.json";
    private static final Set<String> PAGING_KEYS =
            Set.of("page", "pageSize", "skip", "limit", "offset", "search", "q");
    private static final String[] CONTACT_KEYS =
            {"mobile", "email", "phone", "phoneNo", "contact", "numberOrEmail", "mobileOrEmail"};

    /** A custom endpoint: returns the value for "data" (any Gson-serialisable object, or a Raw reply). */
    @FunctionalInterface
    public interface Handler {
        Object handle(Request request) throws ApiError;
    }

    /** An incoming call: path params from {name} segments, query params, and the parsed body. */
    public record Request(String method, String path, Map<String, String> params,
                          Map<String, String> query, JsonElement body, Headers headers) {
        public JsonObject json() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        /** First of the given names present in the body, then in the query; null if none. */
        public String field(String... names) {
            for (String n : names) {
                JsonElement e = json().get(n);
                if (e != null && e.isJsonPrimitive()) return e.getAsString();
            }
            for (String n : names) if (query.containsKey(n)) return query.get(n);
            return null;
        }
    }

    /** Error reply: {"success":false,"message":...,"errorCode":status} with that HTTP status. */
    public static final class ApiError extends Exception {
        final int status;
        final JsonElement data;

        public ApiError(int status, String message) {
            this(status, message, null);
        }

        /** An error whose reply also carries data, e.g. [{"tokenExpired":1}]. */
        public ApiError(int status, String message, JsonElement data) {
            super(message);
            this.status = status;
            this.data = data;
        }
    }

    /** A reply sent as is, without the success/data wrapper. */
    public record Raw(int status, JsonElement body) {}

    /** A file's bytes sent as they are, with their content type. */
    public record Bytes(String type, byte[] body) {}

    private record Page(List<JsonObject> items, int total) {}

    private record Route(String method, Pattern pattern, List<String> names, Handler handler) {}

    private final Gson gson = new GsonBuilder().create();
    private final Map<String, LinkedHashMap<String, JsonObject>> store = new LinkedHashMap<>();
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final Map<String, String> otps = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1;
    private Consumer<String> log = System.out::println;
    private HttpServer server;
    private ExecutorService executor;

    /** Loads the seed from -Dstub.seed if set, else DEFAULT_SEED relative to the working directory. */
    public StubServer() {
        this(Path.of(System.getProperty("stub.seed", DEFAULT_SEED)));
    }

    /** Loads the seed file, then each area's seed-*.json beside it (in name order). */
    public StubServer(Path seedFile) {
        List<Path> seeds = new java.util.ArrayList<>(List.of(seedFile));
        try (java.util.stream.Stream<Path> areas = Files.list(seedFile.toAbsolutePath().getParent())) {
            areas.filter(f -> f.getFileName().toString().matches("seed-.+\\.json")).sorted().forEach(seeds::add);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot list seeds beside " + seedFile.toAbsolutePath(), e);
        }
        for (Path file : seeds) {
            try (InputStream in = Files.newInputStream(file)) {
                JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject();
                for (Map.Entry<String, JsonElement> c : seed.entrySet()) {
                    for (JsonElement r : c.getValue().getAsJsonArray()) put(c.getKey(), r.getAsJsonObject());
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read seed " + file.toAbsolutePath(), e);
            }
        }
        handle("POST", "otp", this::sendOtp);
        handle("POST", "otp/verify", this::verifyOtp);
        AppEndpoints.register(this);
    }

    public static void main(String[] args) {
        String port = args.length > 0 ? args[0] : System.getenv().getOrDefault("STUB_SERVER_PORT", "8089");
        StubServer s = new StubServer().start(Integer.parseInt(port));
        System.out.println("Stub server listening at " + s.baseUrl());
    }

    // ---- lifecycle ----

    public StubServer start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot bind 127.0.0.1:" + port, e);
        }
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public void setLog(Consumer<String> log) {
        this.log = log;
    }

    /** Registers a handler; pattern like "v1/batches/{id}/students" ({name} = one segment), method "*" = any. */
    public StubServer handle(String method, String pathPattern, Handler handler) {
        String pattern = trim(pathPattern);
        List<String> names = new ArrayList<>();
        StringBuilder regex = new StringBuilder();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(pattern);
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(pattern.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(pattern.substring(last)));
        routes.add(0, new Route(method.toUpperCase(Locale.ROOT), Pattern.compile(regex.toString()), names, handler));
        return this;
    }

    // ---- store (also for handlers) ----

    public synchronized List<JsonObject> list(String collection) {
        return store.getOrDefault(trim(collection), new LinkedHashMap<>()).values().stream()
                .map(JsonObject::deepCopy).toList();
    }

    public synchronized JsonObject get(String collection, String id) throws ApiError {
        JsonObject r = store.getOrDefault(trim(collection), new LinkedHashMap<>()).get(id);
        if (r == null) throw new ApiError(404, "No record " + id + " in " + trim(collection));
        return r.deepCopy();
    }

    public synchronized JsonObject create(String collection, JsonObject record) {
        JsonObject r = record.deepCopy();
        if (!r.has("id")) r.addProperty("id", nextId);
        return put(trim(collection), r).deepCopy();
    }

    public synchronized JsonObject update(String collection, String id, JsonObject changes) throws ApiError {
        JsonObject r = store.getOrDefault(trim(collection), new LinkedHashMap<>()).get(id);
        if (r == null) throw new ApiError(404, "No record " + id + " in " + trim(collection));
        changes.entrySet().forEach(e -> { if (!e.getKey().equals("id")) r.add(e.getKey(), e.getValue().deepCopy()); });
        return r.deepCopy();
    }

    public synchronized JsonObject delete(String collection, String id) throws ApiError {
        JsonObject r = store.getOrDefault(trim(collection), new LinkedHashMap<>()).remove(id);
        if (r == null) throw new ApiError(404, "No record " + id + " in " + trim(collection));
        return r;
    }

    /** Records of a collection matching the filters (field equals value, or array field contains it). */
    public List<JsonObject> query(String collection, Map<String, String> filters) {
        String q = filters.getOrDefault("search", filters.get("q"));
        return list(collection).stream()
                .filter(r -> q == null || matchesSearch(r, q.toLowerCase(Locale.ROOT)))
                .filter(r -> filters.entrySet().stream()
                        .allMatch(f -> PAGING_KEYS.contains(f.getKey()) || matchesField(r.get(f.getKey()), f.getValue())))
                .toList();
    }

    public int count(String collection, Map<String, String> filters) {
        return query(collection, filters).size();
    }

    public boolean isToken(String token) {
        return token != null && tokens.contains(token);
    }

    private JsonObject put(String collection, JsonObject r) {
        String id = r.get("id").getAsString();
        try {
            nextId = Math.max(nextId, Long.parseLong(id) + 1);
        } catch (NumberFormatException ignored) {
            // non-numeric ids are kept as given
        }
        store.computeIfAbsent(collection, k -> new LinkedHashMap<>()).put(id, r);
        return r;
    }

    private static boolean matchesSearch(JsonObject r, String q) {
        return r.entrySet().stream().anyMatch(e -> e.getValue().isJsonPrimitive()
                && e.getValue().getAsJsonPrimitive().isString()
                && e.getValue().getAsString().toLowerCase(Locale.ROOT).contains(q));
    }

    /** A record without the field is not constrained by it (callers send extra params freely). */
    private static boolean matchesField(JsonElement v, String want) {
        if (v == null || v.isJsonNull()) return true;
        if (v.isJsonPrimitive()) return v.getAsString().equals(want);
        if (v.isJsonArray()) {
            for (JsonElement e : v.getAsJsonArray()) if (e.isJsonPrimitive() && e.getAsString().equals(want)) return true;
            return false;
        }
        return true;
    }

    // ---- built-in handlers ----

    /** Generates a 4-digit code for the contact and logs it, as the SMS would carry it. */
    public Object sendOtp(Request req) throws ApiError {
        String contact = req.field(CONTACT_KEYS);
        if (contact == null || contact.isBlank()) throw new ApiError(400, "Mobile number or email is required");
        String code = String.format("%04d", random.nextInt(10000));
        otps.put(contact, code);
        log.accept("OTP for " + contact + ": " + code);
        JsonObject data = new JsonObject();
        data.addProperty("contact", contact);
        data.addProperty("otpLength", 4);
        return data;
    }

    /** Accepts only the last code sent to the contact; returns a session id and token. */
    public Object verifyOtp(Request req) throws ApiError {
        String contact = req.field(CONTACT_KEYS);
        String code = req.field("otp", "code");
        if (contact == null || code == null || !code.equals(otps.get(contact))) {
            throw new ApiError(400, "Invalid OTP");
        }
        otps.remove(contact);
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JsonObject data = new JsonObject();
        data.addProperty("contact", contact);
        data.addProperty("sessionId", UUID.randomUUID().toString());
        data.addProperty("token", token);
        return data;
    }

    /** Whether the code is the last one sent to one of the contacts (null ones skipped); that code is used up. */
    public boolean takeOtp(String code, String... contacts) {
        for (String contact : contacts) {
            if (contact != null && code != null && code.equals(otps.get(contact))) return otps.remove(contact) != null;
        }
        return false;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = trim(ex.getRequestURI().getPath());
        int status = 200;
        JsonElement reply;
        try {
            Request req = new Request(method, path, new LinkedHashMap<>(), parseQuery(ex.getRequestURI().getRawQuery()),
                    parseBody(ex), ex.getRequestHeaders());
            Object data = dispatch(req);
            if (data instanceof Bytes file) {
                log.accept(method + " /" + path + " -> 200");
                ex.getResponseHeaders().set("Content-Type", file.type());
                ex.sendResponseHeaders(200, file.body().length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(file.body());
                }
                return;
            }
            if (data instanceof Raw raw) {
                status = raw.status();
                reply = raw.body();
            } else if (data instanceof Page p) {
                reply = ok(gson.toJsonTree(p.items()));
                reply.getAsJsonObject().addProperty("total", p.total());
            } else {
                reply = ok(gson.toJsonTree(data));
            }
        } catch (ApiError e) {
            status = e.status;
            reply = error(e.status, e.getMessage());
            if (e.data != null) reply.getAsJsonObject().add("data", e.data);
        } catch (RuntimeException e) {
            status = 500;
            reply = error(500, String.valueOf(e));
        }
        log.accept(method + " /" + path + " -> " + status);
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object dispatch(Request req) throws ApiError {
        for (Route r : routes) {
            Matcher m = r.pattern().matcher(req.path());
            if ((r.method().equals("*") || r.method().equals(req.method())) && m.matches()) {
                for (int i = 0; i < r.names().size(); i++) req.params().put(r.names().get(i), m.group(i + 1));
                return r.handler().handle(req);
            }
        }
        int slash = req.path().lastIndexOf('/');
        String last = req.path().substring(slash + 1);
        String parent = slash < 0 ? "" : req.path().substring(0, slash);
        boolean item = slash > 0 && last.matches("\\d+");
        switch (req.method()) {
            case "GET":
                if (item) return get(parent, last);
                if (last.equals("count") && slash > 0) return Map.of("count", count(parent, req.query()));
                return page(query(req.path(), req.query()), req.query());
            case "POST":
                return create(req.path(), req.json());
            case "PUT":
            case "PATCH":
                if (item) return update(parent, last, req.json());
                break;
            case "DELETE":
                if (item) return delete(parent, last);
                break;
            default:
        }
        throw new ApiError(405, req.method() + " not allowed on /" + req.path());
    }

    /** page/pageSize (page counts from 1), skip/limit or offset/limit; total = matches before paging. */
    private static Page page(List<JsonObject> all, Map<String, String> q) {
        int size = intParam(q, Integer.MAX_VALUE, "pageSize", "limit");
        int from = q.containsKey("page")
                ? (int) Math.min((long) Math.max(intParam(q, 1, "page") - 1, 0) * size, all.size())
                : Math.min(intParam(q, 0, "skip", "offset"), all.size());
        return new Page(all.subList(from, (int) Math.min((long) from + size, all.size())), all.size());
    }

    private static int intParam(Map<String, String> q, int dflt, String... names) {
        for (String n : names) {
            if (q.containsKey(n)) {
                try {
                    return Math.max(Integer.parseInt(q.get(n)), 0);
                } catch (NumberFormatException e) {
                    return dflt;
                }
            }
        }
        return dflt;
    }

    private static JsonElement parseBody(HttpExchange ex) throws ApiError, IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            JsonObject form = new JsonObject();
            parseQuery(text).forEach(form::addProperty);
            return form;
        }
        try {
            return JsonParser.parseString(text);
        } catch (JsonParseException e) {
            throw new ApiError(400, "Bad JSON: " + e.getMessage());
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", "OK");
        o.add("data", data);
        return o;
    }

    private static JsonObject error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        o.addProperty("errorCode", status);
        return o;
    }

    private static String trim(String path) {
        return path.replaceAll("^/+|/+$", "");
    }
}

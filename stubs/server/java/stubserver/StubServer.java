/*
 * Server stand-in (tests and the start command only). It stands in for the app's platform servers,
 * which can't be had here: service.example, service.app.example, service.campus.example,
 * service.learning.example, service.vendor.example, api.example, upload.app.example, exc.example and
 * the cdn.*.example hosts. Two okhttp MockWebServers on 127.0.0.1 take the app's traffic through the
 * JVM proxy settings, which start() points at them (https as a CONNECT tunnel with the certificate of
 * build-tools/test-tls.sh, plain http), so the app's URLs stay as written. Routes
 * are keyed by path, whatever the API host; cdn.* hosts and /file/download serve uploaded bytes and the
 * files under stubs/server/files/. Data is held in memory, loaded from stubs/server/seed/*.json.
 *
 * How an area adds a route and its seed data (no edit of this file needed):
 * - routes: in the area's XxxRoutes.register(s) (AccountRoutes, HomeRoutes, CourseRoutes, LiveRoutes,
 *   MineRoutes, RecordRoutes, ApplyRoutes; all registered below) add
 *     s.route("/haip-biz/foo/list", c -> s.page(s.rows("foos", "userId", c.userId()), c)); // bearer token needed, 401 without
 *     s.open("/haip-biz/foo/info", c -> ...);                                                // token optional (c.user() may be null)
 *   The handler returns the envelope's data (a JsonElement, String, Number, List, Map or bean; null for
 *   none), may set c.message("..."), throws StubServer.fail(code, message) for a business error, or
 *   returns new StubServer.Reply(status, contentType, bytes) for an answer without envelope.
 *   Read the request with c.param/intParam/json/form/query/parts; Call.java lists them.
 * - seed: tables in stubs/server/seed/<area>.json as {"table": [rows...]}. Every *.json there is loaded
 *   (tables of the same name are joined) and reloaded by reset(). In seed text "${date:-3}" becomes the
 *   date three days ago (yyyy-MM-dd) and "${millis:+2h}" (quotes included) the epoch ms two hours ahead
 *   (units d, h, m). Rows are plain JsonObjects: s.rows/find/insert/delete/nextId read and write them.
 * - files: media that the seed names go under stubs/server/files/<path> (https://cdn.*.example/<path>).
 *   The seed's videos all name video/clip.wav, a few seconds of tone that ExoPlayer plays under Robolectric.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

public final class StubServer implements AutoCloseable {
    /** A route: gets the call, returns the envelope's data (or a Reply). */
    public interface Handler {
        Object handle(Call c) throws Exception;
    }

    /** An answer sent as it is, without the envelope (OAuth token answers, files). */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(int status, Object body) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** A business error: HTTP 200 with this code, message and (optional) data in the envelope. */
    public static final class Fail extends RuntimeException {
        final int code;
        final Object data;

        Fail(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    public static Fail fail(int code, String message) {
        return new Fail(code, message, null);
    }

    public static Fail fail(int code, String message, Object data) {
        return new Fail(code, message, data);
    }

    public static final Gson GSON = new Gson();
    public static final File DIR = new File(System.getProperty("stub.server.dir", "stubs/server"));
    private static final String RUNNING = "stubserver.running";
    private static final Pattern MILLIS = Pattern.compile("\"\\$\\{millis:([+-]?\\d+)([dhm]?)\\}\"");
    private static final Pattern DATE = Pattern.compile("\\$\\{date:([+-]?\\d+)\\}");

    private static final class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, JsonArray> tables = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId;
    private MockWebServer https;
    private MockWebServer http;

    public StubServer() {
        open("/upload", c -> store(c.parts("file").get(0)));
        open("/upload-many", c -> {
            List<String> paths = new ArrayList<>();
            for (Call.Part p : c.parts("files")) {
                paths.add(store(p));
            }
            return paths;
        });
        open("/file/download", c -> file(c.query().get("fileUrl"), c));
        AccountRoutes.register(this);
        HomeRoutes.register(this);
        CourseRoutes.register(this);
        LiveRoutes.register(this);
        MineRoutes.register(this);
        RecordRoutes.register(this);
        ApplyRoutes.register(this);
        reset();
    }

    /** A route that needs a known bearer token (401 without one). */
    public void route(String path, Handler handler) {
        routes.put(normalize(path), new Route(true, handler));
    }

    /** A route open to all; c.user() is the caller when a known token came along. */
    public void open(String path, Handler handler) {
        routes.put(normalize(path), new Route(false, handler));
    }

    /** The handler of a path, for a test that wraps it and puts it back afterwards. */
    public synchronized Handler handler(String path) {
        return routes.get(normalize(path)).handler;
    }

    /** For a test: the path's next call fails with a server error, the calls after it are answered. */
    public synchronized void failOnce(String path) {
        Route route = routes.get(normalize(path));
        routes.put(normalize(path), new Route(route.auth, c -> {
            routes.put(normalize(path), route);
            throw fail(500, "服务器繁忙");
        }));
    }

    // ---- life cycle

    /** Starts both proxies on 127.0.0.1, first closing one that another class loader left running. */
    public synchronized StubServer start() throws IOException {
        Object old = System.getProperties().get(RUNNING);
        if (old instanceof AutoCloseable && old != this) {
            try {
                ((AutoCloseable) old).close();
            } catch (Exception ignored) {
                // the old one is gone either way
            }
        }
        https = new MockWebServer();
        https.useHttps(sslContext().getSocketFactory(), true);
        https.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                if ("CONNECT".equals(r.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END).clearHeaders();
                }
                return serve(r);
            }

            // MockWebServer asks peek() whether the CONNECT exchange ends the tunnel
            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        http = new MockWebServer();
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                return serve(r);
            }
        });
        // free ports, so that several test JVMs on one machine don't collide; the JVM's proxy
        // selector reads these properties on every connection
        InetAddress local = InetAddress.getByName("127.0.0.1");
        https.start(local, 0);
        http.start(local, 0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(https.getPort()));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getPort()));
        if (System.getProperty("http.nonProxyHosts") == null) {
            System.setProperty("http.nonProxyHosts", "localhost|127.0.0.1");
        }
        System.getProperties().put(RUNNING, this);
        return this;
    }

    public synchronized boolean isRunning() {
        return https != null && System.getProperties().get(RUNNING) == this;
    }

    @Override
    public synchronized void close() throws IOException {
        System.getProperties().remove(RUNNING, this);
        if (https != null) {
            https.shutdown();
            http.shutdown();
            https = null;
            http = null;
        }
    }

    /** Reloads the seed and forgets tokens, SMS codes and uploads. */
    public synchronized void reset() {
        tables.clear();
        tokens.clear();
        smsCodes.clear();
        uploads.clear();
        nextId = 100000;
        File[] seeds = new File(DIR, "seed").listFiles((d, n) -> n.endsWith(".json"));
        if (seeds == null) {
            throw new IllegalStateException("no seed folder " + new File(DIR, "seed").getAbsolutePath());
        }
        Arrays.sort(seeds);
        for (File f : seeds) {
            try {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                JsonObject root = JsonParser.parseString(expand(text)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                    JsonArray rows = e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : new JsonArray();
                    if (e.getValue().isJsonObject()) {
                        rows.add(e.getValue());
                    }
                    table(e.getKey()).addAll(rows);
                }
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("bad seed file " + f, e);
            }
        }
    }

    private static String expand(String text) {
        long now = System.currentTimeMillis();
        Matcher m = MILLIS.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            long unit = "h".equals(m.group(2)) ? 3600_000L : "m".equals(m.group(2)) ? 60_000L : 86_400_000L;
            m.appendReplacement(sb, String.valueOf(now + Long.parseLong(m.group(1).replace("+", "")) * unit));
        }
        m.appendTail(sb);
        m = DATE.matcher(sb.toString());
        sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, date(now + Long.parseLong(m.group(1).replace("+", "")) * 86_400_000L));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** yyyy-MM-dd of an epoch ms. */
    public static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    private static SSLContext sslContext() throws IOException {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            File dir = new File(System.getProperty("test.tls.dir", "target/test-tls"));
            try (FileInputStream in = new FileInputStream(new File(dir, "server.p12"))) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            return ssl;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    // ---- dispatch and envelope

    private MockResponse serve(RecordedRequest r) {
        Call c;
        try {
            c = new Call(r);
        } catch (RuntimeException e) {
            return toMock(Reply.json(400, envelope(400, String.valueOf(e), null)));
        }
        synchronized (this) {
            try {
                if (c.host.startsWith("cdn.")) {
                    return toMock(file(c.path.substring(1), c));
                }
                Route route = routes.get(normalize(c.path));
                if (route == null) {
                    System.err.println("[stub-server] no route for " + c.method + " " + c.host + c.path);
                    return toMock(Reply.json(404, envelope(404, "no route " + c.path, null)));
                }
                c.user = userOf(r.getHeader("Authorization"));
                if (route.auth && c.user == null) {
                    return toMock(Reply.json(401, envelope(401, "未登录或登录已过期", null)));
                }
                Object out = route.handler.handle(c);
                return toMock(out instanceof Reply ? (Reply) out : Reply.json(200, envelope(1000, c.message, out)));
            } catch (Fail f) {
                return toMock(Reply.json(200, envelope(f.code, f.getMessage(), f.data)));
            } catch (Exception e) {
                e.printStackTrace();
                return toMock(Reply.json(500, envelope(500, String.valueOf(e), null)));
            }
        }
    }

    /** The envelope HttpRequest parses: code, message and data (left out when null). */
    public static JsonObject envelope(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return o;
    }

    private static MockResponse toMock(Reply reply) {
        MockResponse m = new MockResponse().setResponseCode(reply.status)
                .setHeader("Content-Type", reply.type).setBody(new Buffer().write(reply.body));
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            m.setHeader(h.getKey(), h.getValue());
        }
        return m;
    }

    private static String normalize(String path) {
        return path.replaceAll("/{2,}", "/");
    }

    /** PageInfo cut from the request's pageNum/pageSize (a pageSize of 0 or less gives all rows). */
    public JsonObject page(List<?> all, Call c) {
        int pageNum = Math.max(1, c.intParam("pageNum", 1));
        int pageSize = c.intParam("pageSize", 10);
        int total = all.size();
        int size = pageSize > 0 ? pageSize : Math.max(total, 1);
        int from = Math.min(total, (pageNum - 1) * size);
        JsonArray content = new JsonArray();
        for (Object row : all.subList(from, Math.min(total, from + size))) {
            content.add(row instanceof JsonElement ? (JsonElement) row : GSON.toJsonTree(row));
        }
        JsonObject p = new JsonObject();
        p.add("content", content);
        p.addProperty("pageNo", pageNum);
        p.addProperty("pageSize", size);
        p.addProperty("totalCount", total);
        p.addProperty("totalPages", (total + size - 1) / size);
        return p;
    }

    // ---- data (call only from handlers, or synchronized on this server)

    /** The live rows of a table (created empty when missing). */
    public synchronized JsonArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    /** The rows of a table, as a new list of the live row objects. */
    public synchronized List<JsonObject> rows(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(name)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The rows whose key equals value (compared as text). */
    public synchronized List<JsonObject> rows(String name, String key, Object value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows(name)) {
            if (eq(row.get(key), value)) {
                list.add(row);
            }
        }
        return list;
    }

    public synchronized JsonObject find(String name, String key, Object value) {
        List<JsonObject> list = rows(name, key, value);
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized JsonObject insert(String name, JsonObject row) {
        table(name).add(row);
        return row;
    }

    public synchronized boolean delete(String name, JsonObject row) {
        return table(name).remove(row);
    }

    /** A fresh id for new rows. */
    public synchronized long nextId() {
        return ++nextId;
    }

    public static boolean eq(JsonElement e, Object value) {
        return e != null && !e.isJsonNull() && value != null
                && (e.isJsonPrimitive() ? e.getAsString() : e.toString()).equals(String.valueOf(value));
    }

    /** A field as text ("" when missing or null). */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field as a number (0 when missing, null or not a number). */
    public static long num(JsonObject o, String key) {
        try {
            return Long.parseLong(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A copy to add computed fields to without changing the stored row. */
    public static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    // ---- users, tokens and SMS codes (users live in the "users" table: userId, mobile, password, ...)

    /** Issues an access token for a user row, as the login route does. */
    public synchronized String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(user, "userId"));
        return token;
    }

    public synchronized void revokeTokens(JsonObject user) {
        tokens.values().removeIf(id -> id.equals(str(user, "userId")));
    }

    /** The user of an Authorization header ("Bearer <token>", any case, with or without space). */
    public synchronized JsonObject userOf(String authorization) {
        if (authorization == null) {
            return null;
        }
        String token = authorization.replaceFirst("(?i)^\\s*bearer\\s*", "").trim();
        String userId = tokens.get(token);
        return userId == null ? null : find("users", "userId", userId);
    }

    /** Records a fresh 6-digit code for the phone (the SMS the user would get) and returns it. */
    public synchronized String sendSms(String phone) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("[stub-server] SMS code for " + phone + ": " + code);
        return code;
    }

    /** The last code sent to the phone and not yet used, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** True when the code is the one sent to the phone; it is used up then. */
    public synchronized boolean checkSms(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    // ---- uploads and files

    private String store(Call.Part part) {
        String name = part.filename == null || part.filename.isEmpty() ? "file" : part.filename.replaceAll("[^\\w.-]", "_");
        String path = "upload/" + date(System.currentTimeMillis()).replace("-", "") + "/" + nextId() + "-" + name;
        uploads.put(path, part.bytes);
        return path;
    }

    /** The bytes of an uploaded path or of stubs/server/files/<path>; null when neither exists. */
    public synchronized byte[] bytes(String path) throws IOException {
        byte[] b = uploads.get(path);
        File f = new File(new File(DIR, "files"), path);
        if (b == null && !path.contains("..") && f.isFile()) {
            b = Files.readAllBytes(f.toPath());
        }
        return b;
    }

    /** Serves a stored file (a path, or a full URL whose path is used), with byte ranges. */
    private Reply file(String url, Call c) throws IOException {
        String path = url == null ? "" : url.replaceFirst("^https?://[^/]+/", "").replaceFirst("^/+", "");
        byte[] b = bytes(path);
        if (b == null) {
            return Reply.json(404, envelope(404, "no file " + path, null));
        }
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String type = TYPES.getOrDefault(ext, "application/octet-stream");
        String range = c.header("Range");
        if (range != null && range.startsWith("bytes=") && b.length > 0) {
            String[] ab = range.substring(6).split("-", -1);
            int from = ab[0].isEmpty() ? Math.max(0, b.length - Integer.parseInt(ab[1])) : Integer.parseInt(ab[0]);
            int to = ab[0].isEmpty() || ab[1].isEmpty() ? b.length - 1 : Math.min(b.length - 1, Integer.parseInt(ab[1]));
            if (from >= b.length) {
                return new Reply(416, type, new byte[0]).header("Content-Range", "bytes */" + b.length);
            }
            return new Reply(206, type, Arrays.copyOfRange(b, from, to + 1))
                    .header("Content-Range", "bytes " + from + "-" + to + "/" + b.length).header("Accept-Ranges", "bytes");
        }
        return new Reply(200, type, b).header("Accept-Ranges", "bytes");
    }

    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        TYPES.put("png", "image/png");
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("gif", "image/gif");
        TYPES.put("mp4", "video/mp4");
        TYPES.put("wav", "audio/wav");
        TYPES.put("m3u8", "application/vnd.apple.mpegurl");
        TYPES.put("ts", "video/mp2t");
        TYPES.put("pdf", "application/pdf");
        TYPES.put("txt", "text/plain; charset=utf-8");
        TYPES.put("html", "text/html; charset=utf-8");
    }
}

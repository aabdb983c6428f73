/*
 * Server stand-in (see StubServer): one request as a route sees it, with its caller and the message
 * of the answer's envelope.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class Call {
    /** One part of a multipart body. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final byte[] bytes;

        Part(String name, String filename, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** Host without port, e.g. service.example. */
    public final String host;
    /** Path as sent, without the query, e.g. /haip-biz/sign/info. */
    public final String path;
    public final RecordedRequest request;
    JsonObject user;
    String message = "操作成功";
    private final byte[] body;
    private final Map<String, String> query = new LinkedHashMap<>();
    private Map<String, String> form;
    private JsonObject json;
    private List<Part> parts;

    Call(RecordedRequest r) {
        request = r;
        method = r.getMethod();
        String h = r.getHeader(":authority") != null ? r.getHeader(":authority") : r.getHeader("Host");
        String[] line = r.getRequestLine().split(" ");
        String target = line.length > 1 ? line[1] : "/";
        if (target.startsWith("http://") || target.startsWith("https://")) {
            // a plain-http proxy request carries the absolute URL
            HttpUrl u = HttpUrl.get(target);
            h = u.host();
            target = u.encodedPath() + (u.encodedQuery() == null ? "" : "?" + u.encodedQuery());
        }
        host = h == null ? "" : h.replaceFirst(":\\d+$", "");
        int q = target.indexOf('?');
        path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) {
            HttpUrl u = HttpUrl.get("http://h/" + target.substring(q));
            for (String name : u.queryParameterNames()) {
                query.put(name, u.queryParameter(name));
            }
        }
        body = r.getBody().readByteArray();
    }

    /** The logged-in caller's row in "users", or null on an open route without a known token. */
    public JsonObject user() {
        return user;
    }

    /** The caller's userId, or null. */
    public String userId() {
        return user == null ? null : StubServer.str(user, "userId");
    }

    /** Sets the envelope's message (default 操作成功). */
    public Call message(String message) {
        this.message = message;
        return this;
    }

    public String header(String name) {
        return request.getHeader(name);
    }

    public byte[] body() {
        return body;
    }

    public Map<String, String> query() {
        return query;
    }

    /** The JSON object body, or an empty object. */
    public JsonObject json() {
        if (json == null) {
            String type = String.valueOf(header("Content-Type"));
            JsonElement e = null;
            if (type.contains("json") && body.length > 0) {
                e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            }
            json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
        return json;
    }

    /** The x-www-form-urlencoded body. */
    public Map<String, String> form() {
        if (form == null) {
            form = new LinkedHashMap<>();
            if (String.valueOf(header("Content-Type")).contains("x-www-form-urlencoded") && body.length > 0) {
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                }
            }
        }
        return form;
    }

    /** A parameter from the JSON body, else the form, else the query; null when absent. */
    public String param(String name) {
        JsonElement e = json().get(name);
        if (e != null && !e.isJsonNull()) {
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        String v = form().get(name);
        return v != null ? v : query.get(name);
    }

    public String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public long longParam(String name, long def) {
        try {
            return Long.parseLong(param(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The parameter, or a business error (code 500) naming it when it is blank. */
    public String required(String name) {
        String v = param(name);
        if (v == null || v.trim().isEmpty()) {
            throw StubServer.fail(500, "缺少参数" + name);
        }
        return v;
    }

    /** The multipart parts of that name (a business error when there are none). */
    public List<Part> parts(String name) throws IOException {
        if (parts == null) {
            parts = new ArrayList<>();
            String type = String.valueOf(header("Content-Type"));
            int b = type.indexOf("boundary=");
            if (type.startsWith("multipart/") && b >= 0) {
                try (MultipartReader reader = new MultipartReader(new Buffer().write(body), type.substring(b + 9).replace("\"", ""))) {
                    MultipartReader.Part p;
                    while ((p = reader.nextPart()) != null) {
                        String disposition = String.valueOf(p.headers().get("Content-Disposition"));
                        parts.add(new Part(attr(disposition, "name"), attr(disposition, "filename"), p.body().readByteArray()));
                    }
                }
            }
        }
        List<Part> named = new ArrayList<>();
        for (Part p : parts) {
            if (name.equals(p.name)) {
                named.add(p);
            }
        }
        if (named.isEmpty()) {
            throw StubServer.fail(500, "没有文件" + name);
        }
        return named;
    }

    private static String attr(String disposition, String key) {
        for (String piece : disposition.split(";")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) {
                return t.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }
}

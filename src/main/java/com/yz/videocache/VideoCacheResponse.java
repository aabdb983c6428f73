/*
 * Holds a status, a header map and an optional file body for a reply from VideoCacheServer, built
 * only through the static factories; write sends the head through LocalServer.writeHead and then
 * streams the file.
 */
package com.yz.videocache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * VideoCacheServer给播放器的响应：状态、响应头和来自缓存文件的正文。
 */
public class VideoCacheResponse {
    private final int code;
    private final String reason;
    private final Map<String, String> headers;
    private final File body;

    private VideoCacheResponse(int code, String reason, Map<String, String> headers, File body) {
        this.code = code;
        this.reason = reason;
        this.headers = headers;
        this.body = body;
    }

    /** 把播放器重定向到host:port上的同一路径（url为源站地址）。 */
    public static VideoCacheResponse get302Response(String host, String port, String url) {
        String location = HttpUrl.get(url).newBuilder().host(host).port(Integer.parseInt(port)).build().toString();
        return new VideoCacheResponse(302, "Found", Collections.singletonMap("Location", location), null);
    }

    public static VideoCacheResponse get404Response() {
        return new VideoCacheResponse(404, "Not Found", Collections.emptyMap(), null);
    }

    /** 以缓存文件为正文的200响应 */
    public static VideoCacheResponse fromFile(File file, String contentType) {
        return new VideoCacheResponse(200, "OK", Collections.singletonMap("Content-Type", contentType), file);
    }

    void write(OutputStream out) throws IOException {
        // Content-Length is the file's length when write runs, or 0 for bodiless replies such as
        // 302 and 404.
        LocalServer.writeHead(out, code, reason, body == null ? 0 : body.length(), headers);
        if (body != null) {
            try (InputStream in = new FileInputStream(body)) {
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) out.write(buffer, 0, n);
            }
        }
    }
}

/*
 * Serves whole video files to a local player through the loopback server from LocalServer, keeping
 * a disk cache. getProxyUrl URL-encodes the remote address into the request path, and serve
 * decodes it and takes one of three routes. An existing cache file is answered with Range support.
 * A request that starts mid-file is forwarded to the origin without caching. A request from the
 * start is downloaded and written both to the player and to a per-thread temporary file, which is
 * renamed into place only when complete. Listeners registered per origin URL in a shared
 * concurrent map get progress percentages along the way.
 */
package com.yz.videocache;

import com.yz.base.ContextHolder;
import com.yz.base.util.KLog;
import com.yz.videocache.util.RequestUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 视频(mp4等整文件)的本地缓存代理。getProxyUrl把远程地址换成本地地址；
 * 播放器请求本地地址时：已缓存完整的文件直接从缓存目录按Range应答；
 * 否则用OkHttp从源站下载，一边写给播放器一边写入缓存（播放器中途断开也下载完），
 * 下载完成后改名为正式缓存文件；从中间开始的Range请求直接转发给源站，不缓存。
 */
public class HttpProxyCacheServer extends LocalServer {
    /**
     * Replaced by getProxy whenever its server socket is closed, so a reference kept across
     * shutdown points at a stopped server.
     */
    private static HttpProxyCacheServer proxy;

    /**
     * Holds the finished cache files named by cacheFile and the temporary .download files;
     * download creates it with mkdirs when needed.
     */
    private final File cacheDir;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Keyed by origin URL, not proxy URL; the CopyOnWriteArrayList values let serving threads
     * iterate while other threads register.
     */
    private final Map<String, List<CacheListener>> listeners = new ConcurrentHashMap<>();

    /** 缓存进度回调：percentsAvailable为已缓存的百分比。 */
    public interface CacheListener {
        /**
         * Runs on the connection's serving thread; during a download cacheFile is the temporary
         * file and the percentage stays below 100, and 100 arrives only with the final cache file.
         */
        void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
    }

    private HttpProxyCacheServer(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /** 取得代理；还没有或已经shutdown时新建一个，缓存放在应用的缓存目录video-cache下。 */
    public static synchronized HttpProxyCacheServer getProxy() {
        // isRunning turns false once shutdown closes the socket, and a closed socket cannot accept
        // again, so a new server is built on a new port, which changes baseUrl for proxy URLs
        // handed out afterwards.
        if (proxy == null || !proxy.isRunning()) {
            proxy = new HttpProxyCacheServer(new File(ContextHolder.applicationContext.getCacheDir(), "video-cache"));
        }
        return proxy;
    }

    public String getProxyUrl(String url) {
        try {
            return baseUrl() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** url可以是远程地址，也可以是getProxyUrl给出的本地地址。 */
    public void registerCacheListener(CacheListener listener, String url) {
        // Normalizing to the origin URL lets a listener registered with either form match the key
        // notifyListeners uses, which is the decoded URL from serve.
        String key = originUrl(url);
        // putIfAbsent followed by get keeps one list per key even when two threads register the
        // same URL at once.
        listeners.putIfAbsent(key, new CopyOnWriteArrayList<>());
        listeners.get(key).add(listener);
    }

    public void shutdown() {
        close();
    }

    private String originUrl(String url) {
        String prefix = baseUrl() + "/";
        try {
            // Only a URL with this server's current prefix is decoded; a proxy URL from an earlier
            // server on another port is kept as-is and so keys a different entry.
            return url.startsWith(prefix) ? URLDecoder.decode(url.substring(prefix.length()), "UTF-8") : url;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 缓存文件名：地址的MD5加原扩展名。 */
    File cacheFile(String url) {
        String path = url.replaceFirst("[?#].*$", "");
        String name = path.substring(path.lastIndexOf('/') + 1);
        // Requiring the dot past index 0 gives no extension for names without a dot or starting
        // with one, such as .hidden.
        String extension = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "";
        // An extension of at most five characters including the dot, like .webm, is kept; a longer
        // tail such as .download is dropped.
        return new File(cacheDir, RequestUtil.md5(url) + (extension.length() <= 5 ? extension : ""));
    }

    @Override
    void serve(String target, Map<String, String> headers, OutputStream out) throws IOException {
        // target starts with the request-line slash; dropping it leaves exactly the encoded
        // segment from getProxyUrl.
        String url = URLDecoder.decode(target.substring(1), "UTF-8");
        long[] range = parseRange(headers.get("range"));
        File file = cacheFile(url);
        // A cache file appears only through the rename after a complete download, so its existence
        // means full content; temporary files use other names.
        if (file.exists()) {
            serveFile(file, range, out);
            notifyListeners(file, url, 100);
        } else if (range[0] > 0) {
            forward(url, headers.get("range"), out);
        } else {
            download(url, file, out);
        }
    }

    /** "bytes=a-b"/"bytes=a-"解析为{a, b}，b未给出时为-1；没有Range时为{0, -1}。 */
    private static long[] parseRange(String range) {
        // The default means the whole resource: start 0, and end -1 for up to the last byte.
        long[] result = {0, -1};
        if (range != null && range.startsWith("bytes=")) {
            // The -1 limit keeps a trailing empty field, so bytes=100- splits into "100" and ""
            // and parses to {100, -1}.
            String[] parts = range.substring(6).split("-", -1);
            try {
                if (!parts[0].isEmpty()) result[0] = Long.parseLong(parts[0].trim());
                if (parts.length > 1 && !parts[1].trim().isEmpty()) result[1] = Long.parseLong(parts[1].trim());
            } catch (NumberFormatException ignored) {
                // an unreadable range is answered with the whole file
            }
        }
        return result;
    }

    private static void serveFile(File file, long[] range, OutputStream out) throws IOException {
        long length = file.length();
        long start = range[0];
        // A missing end, or one past the file, is clamped to the last byte: for a 1000-byte file,
        // bytes=200-5000 gives start 200 and end 999.
        long end = range[1] < 0 || range[1] >= length ? length - 1 : range[1];
        // An empty file is exempt: with length 0, end is -1, so the reply is a 200 with
        // Content-Length end - start + 1 = 0 rather than a 416.
        if (start >= length && length > 0) {
            writeHead(out, 416, "Range Not Satisfiable", 0, Collections.singletonMap("Content-Range", "bytes */" + length));
            return;
        }
        // A range covering the whole file, such as bytes=0-, gets a plain 200 without
        // Content-Range.
        boolean partial = start > 0 || end < length - 1;
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", "video/mp4");
        headers.put("Accept-Ranges", "bytes");
        if (partial) headers.put("Content-Range", "bytes " + start + "-" + end + "/" + length);
        writeHead(out, partial ? 206 : 200, partial ? "Partial Content" : "OK", end - start + 1, headers);
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(start);
            byte[] buffer = new byte[8192];
            long left = end - start + 1;
            while (left > 0) {
                // The min limits each read to both the buffer and the bytes still owed, so the
                // last chunk stops at end; a short file ends the loop on -1.
                int n = raf.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) break;
                out.write(buffer, 0, n);
                left -= n;
            }
        }
    }

    /** 从中间开始的请求：带着原Range直接转给源站。 */
    private void forward(String url, String range, OutputStream out) throws IOException {
        // range is non-null here because a positive start can only come from a parsed header; it
        // is passed on unchanged, so the origin picks the status, such as 206 or 200.
        try (Response response = client.newCall(new Request.Builder().url(url).header("Range", range).build()).execute()) {
            Map<String, String> headers = new LinkedHashMap<>();
            // Only these three headers are copied; Content-Length comes from contentLength, which
            // is -1 when unknown, so writeHead leaves it out.
            for (String name : new String[]{"Content-Type", "Content-Range", "Accept-Ranges"}) {
                String value = response.header(name);
                if (value != null) headers.put(name, value);
            }
            ResponseBody body = response.body();
            writeHead(out, response.code(), response.message(), body.contentLength(), headers);
            copy(body.byteStream(), out);
        }
    }

    /** 从头下载：写给播放器的同时写入临时文件，完整后改名为缓存文件。 */
    private void download(String url, File file, OutputStream out) throws IOException {
        Response response;
        try {
            // A failure before any response has been written can still be answered, and the player
            // gets a 502 with an empty body.
            response = client.newCall(new Request.Builder().url(url).build()).execute();
        } catch (IOException e) {
            KLog.e("HttpProxyCacheServer", "fetch failed " + url + " " + e);
            writeHead(out, 502, "Bad Gateway", 0, Collections.emptyMap());
            return;
        }
        cacheDir.mkdirs();
        // The thread id suffix gives concurrent downloads of the same URL separate temporary
        // files, so their bytes do not interleave in one file.
        File temp = new File(cacheDir, file.getName() + "." + Thread.currentThread().getId() + ".download");
        // The finally delete runs on every path; after a successful rename the temporary name no
        // longer exists, so only the remains of an incomplete download are removed.
        try (Response r = response; InputStream in = r.body().byteStream()) {
            long length = r.body().contentLength();
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("Content-Type", r.header("Content-Type", "video/mp4"));
            headers.put("Accept-Ranges", "bytes");
            writeHead(out, r.code(), r.message(), length, headers);
            // Error bodies are relayed to the player but never written to the cache.
            if (!r.isSuccessful()) {
                copy(in, out);
                return;
            }
            long done = 0;
            int lastPercent = -1;
            // The first failed write sets player to null, so the loop keeps filling the cache
            // after the player disconnects, for example on a seek.
            OutputStream player = out;
            try (OutputStream cache = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    cache.write(buffer, 0, n);
                    done += n;
                    if (player != null) {
                        try {
                            player.write(buffer, 0, n);
                        } catch (IOException playerGone) {
                            player = null;
                        }
                    }
                    // Integer division floors: length 1000 and done 333 give 33. With an unknown
                    // length of -1 the value stays 0, so listeners get a single 0 before
                    // completion.
                    int percent = length > 0 ? (int) (done * 100 / length) : 0;
                    // 100 is held back here and sent only after the rename, together with the
                    // final cache file.
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        notifyListeners(temp, url, percent);
                    }
                }
            }
            // The file is kept when the byte count matches Content-Length or the length was
            // unknown; a short body, or renameTo returning false, sends no 100 and leaves the temp
            // file to the finally delete.
            if ((length < 0 || done == length) && temp.renameTo(file)) {
                notifyListeners(file, url, 100);
            }
        } finally {
            // an unfinished download leaves no cache file behind
            temp.delete();
        }
    }

    private void notifyListeners(File file, String url, int percent) {
        // The key is the decoded origin URL, the same form registerCacheListener stores.
        List<CacheListener> list = listeners.get(url);
        if (list != null) {
            // Listeners run synchronously on the serving thread, between writes to the player.
            for (CacheListener listener : list) listener.onCacheAvailable(file, url, percent);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Copies to end of stream; neither side is flushed or closed here.
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) out.write(buffer, 0, n);
    }
}

/*
 * Caches HLS playlists and segments for a local player. getLocalProxyUrl maps an origin URL to a
 * local path through VideoCacheRequest. serve turns each path back into an origin request and runs
 * it through the interceptor list: fromCache answers from an MD5-named file, and otherwise
 * fromNetwork fetches the whole body, rewrites absolute URLs in playlists to local ones, stores it
 * and answers from the stored file. A path that is not a local target gets a 404.
 */
package com.yz.videocache;

import com.yz.base.ContextHolder;
import com.yz.videocache.exception.RequestException;
import com.yz.videocache.interceptor.Interceptor;
import com.yz.videocache.interceptor.InterceptorChain;
import com.yz.videocache.util.RequestUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * m3u8(HLS)视频的本地缓存代理。getLocalProxyUrl把远程地址换成本地地址，播放列表和分片
 * 都经过拦截器链：先查缓存，没有再用OkHttp从源站取并存入缓存（播放列表里的绝对地址
 * 改写成本地地址）；取不到时InterceptorChain把播放器302重定向到源站。
 */
public class VideoCacheServer extends LocalServer {
    private static VideoCacheServer instance;

    private final File cacheDir;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * The order matters: fromCache runs first and reaches fromNetwork through chain.proceed.
     */
    private final List<Interceptor> interceptors = Arrays.asList(this::fromCache, this::fromNetwork);

    private VideoCacheServer(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /** 取得代理；还没有或已经stopRunning时新建一个，缓存放在应用的缓存目录hls-cache下。 */
    public static synchronized VideoCacheServer getInstance() {
        if (instance == null || !instance.isRunning()) {
            instance = new VideoCacheServer(new File(ContextHolder.applicationContext.getCacheDir(), "hls-cache"));
        }
        return instance;
    }

    /** 本地地址；不是http(s)地址时原样返回。 */
    public String getLocalProxyUrl(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        return httpUrl == null ? url : baseUrl() + VideoCacheRequest.toLocalTarget(httpUrl);
    }

    public void stopRunning() {
        close();
    }

    @Override
    void serve(String target, Map<String, String> headers, OutputStream out) throws IOException {
        VideoCacheRequest request = VideoCacheRequest.fromLocalTarget(target);
        VideoCacheResponse response = request == null ? VideoCacheResponse.get404Response()
                : new InterceptorChain(interceptors, request, 0).proceed(request);
        response.write(out);
    }

    private File cacheFile(VideoCacheRequest request) {
        // No extension is appended here; the content type comes from the path instead.
        return new File(cacheDir, RequestUtil.md5(request.getUrl()));
    }

    private static boolean isPlaylist(VideoCacheRequest request) {
        // Only the path is tested, so ?token=1 after .m3u8 still counts as a playlist; every other
        // path is served as video/mp2t.
        return HttpUrl.get(request.getUrl()).encodedPath().endsWith(".m3u8");
    }

    private static String contentType(VideoCacheRequest request) {
        return isPlaylist(request) ? "application/vnd.apple.mpegurl" : "video/mp2t";
    }

    private VideoCacheResponse fromCache(Interceptor.Chain chain) {
        File file = cacheFile(chain.getRequest());
        return file.exists() ? VideoCacheResponse.fromFile(file, contentType(chain.getRequest()))
                : chain.proceed(chain.getRequest());
    }

    private VideoCacheResponse fromNetwork(Interceptor.Chain chain) throws RequestException {
        VideoCacheRequest request = chain.getRequest();
        // The whole body is buffered in memory before it is cached.
        try (Response response = client.newCall(new Request.Builder().url(request.getUrl()).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new RequestException("HTTP " + response.code() + " for " + request.getUrl());
            }
            // response.request() is the final request after OkHttp followed any redirects, so its
            // host records where the content actually came from.
            RequestUtil.rememberRealHost(request, response.request().url());
            byte[] body = response.body().bytes();
            if (isPlaylist(request)) {
                // The playlist is decoded as UTF-8, rewritten and re-encoded; relative lines stay
                // as they are because they resolve against the local path.
                body = rewritePlaylist(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            }
            File file = cacheFile(request);
            // A per-thread temporary name keeps concurrent fetches of one URL out of each other's
            // file, and the rename makes only complete content visible to fromCache.
            File temp = new File(cacheDir, file.getName() + "." + Thread.currentThread().getId() + ".download");
            cacheDir.mkdirs();
            try (OutputStream cache = new FileOutputStream(temp)) {
                cache.write(body);
            }
            if (!temp.renameTo(file)) {
                // On a failed rename the temporary file is removed.
                temp.delete();
            }
            return VideoCacheResponse.fromFile(file, contentType(request));
        } catch (IOException e) {
            throw new RequestException(e);
        }
    }

    /** 播放列表里的绝对地址行改写成本地地址；相对地址本来就落在本地代理上。 */
    private String rewritePlaylist(String playlist) {
        StringBuilder result = new StringBuilder();
        // split drops trailing empty strings and every kept line gets a newline, so the output
        // ends with one; a \r before it stays because the untrimmed line is appended.
        for (String line : playlist.split("\n")) {
            String trimmed = line.trim();
            // Lines starting with # are copied unchanged; a line counts as absolute only if
            // HttpUrl can parse it, which needs an http or https scheme.
            boolean absolute = !trimmed.startsWith("#") && HttpUrl.parse(trimmed) != null;
            result.append(absolute ? getLocalProxyUrl(trimmed) : line).append('\n');
        }
        return result.toString();
    }
}

/*
 * Static helpers shared by the proxies: MD5 names for cache files, and a process-wide map from a
 * requested host:port to the host:port that finally answered after redirects.
 * VideoCacheServer.fromNetwork fills the map, and lookups use the request's host and explicit
 * port.
 */
package com.yz.videocache.util;

import com.yz.videocache.VideoCacheRequest;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

public class RequestUtil {
    /** 源站"host:port" -> 实际应答的"host:port"（源站把请求重定向到了别的主机时） */
    private static final Map<String, String> REAL_HOSTS = new ConcurrentHashMap<>();

    /**
     * 记下请求最后由哪台主机应答（OkHttp跟随重定向后的地址），与请求的主机相同时不记。
     */
    public static void rememberRealHost(VideoCacheRequest request, HttpUrl servedBy) {
        String requested = request.getHost() + ":" + request.getHostPort();
        String real = servedBy.host() + ":" + servedBy.port();
        // Matching keys are skipped, so only hosts that redirected are stored; a later request
        // that is not redirected leaves the old entry in place.
        if (!real.equals(requested)) {
            REAL_HOSTS.put(requested, real);
        }
    }

    /**
     * 请求的主机实际由哪台主机应答过，"host:port"；没有记录时为null（用请求自己的主机）。
     */
    public static String getRealHostNameWithPort(VideoCacheRequest request) {
        return REAL_HOSTS.get(request.getHost() + ":" + request.getHostPort());
    }

    /** 字符串的MD5（32位小写十六进制），用作缓存文件名。 */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // The positive BigInteger drops leading zero bytes, so %032x pads the result back to
            // 32 hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

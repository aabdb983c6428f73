/*
 * Converts between an origin http or https URL and a local path of the form
 * /scheme/host:port/path?query, and wraps the parsed origin URL for the interceptors.
 * toLocalTarget builds the path and fromLocalTarget parses it back.
 */
package com.yz.videocache;

import okhttp3.HttpUrl;

/**
 * 播放器发给VideoCacheServer的一个请求。本地地址的路径形如
 * /https/cdn.example:443/a/b.m3u8，前两段是源站的协议和"主机:端口"，
 * 这样m3u8里的相对地址仍落在本地代理上。
 */
public class VideoCacheRequest {
    private final HttpUrl url;

    public VideoCacheRequest(HttpUrl url) {
        this.url = url;
    }

    /** 由本地请求路径还原出源站请求；路径不是上述形式时为null。 */
    public static VideoCacheRequest fromLocalTarget(String target) {
        // Limit 4 keeps the rest of the path, slashes and query, in parts[3]:
        // /https/h:443/a/b.m3u8 gives "", "https", "h:443" and "a/b.m3u8".
        String[] parts = target.split("/", 4);
        if (parts.length < 4 || !(parts[1].equals("http") || parts[1].equals("https"))) {
            return null;
        }
        HttpUrl url = HttpUrl.parse(parts[1] + "://" + parts[2] + "/" + parts[3]);
        return url == null ? null : new VideoCacheRequest(url);
    }

    /** 本地代理上对应url的路径（以/开头）。 */
    public static String toLocalTarget(HttpUrl url) {
        String query = url.encodedQuery();
        // HttpUrl.port() always yields a number, 443 or 80 by default, so the second segment is
        // always host:port.
        return "/" + url.scheme() + "/" + url.host() + ":" + url.port() + url.encodedPath() + (query == null ? "" : "?" + query);
    }

    public String getHost() {
        return url.host();
    }

    public String getHostPort() {
        return String.valueOf(url.port());
    }

    /** 源站上的完整地址 */
    public String getUrl() {
        return url.toString();
    }
}

/*
 * A checked failure thrown by fromNetwork for a non-success status or an IOException while
 * fetching or caching.
 */
package com.yz.videocache.exception;

/**
 * 代理取不到所请求的内容（网络错误或源站返回错误码），InterceptorChain据此把播放器重定向到源站。
 */
public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }

    public RequestException(Throwable cause) {
        super(cause);
    }
}

/*
 * Runs a list of interceptors in turn by giving each one a fresh chain whose index points at the
 * next interceptor, so an interceptor passes the request on by calling proceed on the chain it
 * receives. If any interceptor throws RequestException, the error becomes a 302 redirect built
 * from the host and port, or a 404 when those can't be found.
 */
package com.yz.videocache.interceptor;

import com.yz.videocache.VideoCacheRequest;
import com.yz.videocache.VideoCacheResponse;
import com.yz.videocache.exception.RequestException;
import com.yz.videocache.util.RequestUtil;

import java.util.List;

public class InterceptorChain implements Interceptor.Chain {
    /**
     * 拦截器集合
     */
    private final List<Interceptor> interceptors;
    /**
     * 封装状态信息的http请求
     */
    private final VideoCacheRequest request;
    /**
     * 当前调用的拦截器的下标
     */
    private final int index;

    /**
     * @param interceptors 拦截器集合
     * @param request      封装状态信息的http请求
     * @param index        当前调用的拦截器的下标
     */
    public InterceptorChain(List<Interceptor> interceptors, VideoCacheRequest request, int index) {
        this.interceptors = interceptors;
        this.request = request;
        this.index = index;
    }

    /**
     * 开启责任链调用流程
     *
     * @param request 封装状态信息的http请求
     *
     * @return 封装状态信息的http响应
     */
    @Override
    public VideoCacheResponse proceed(VideoCacheRequest request) {
        // The last interceptor has to produce the response itself, because calling proceed past
        // the end of the list throws AssertionError.
        if (index >= interceptors.size()) {
            throw new AssertionError();
        }
        try {
            // The next chain carries the request passed in here rather than the field, so an
            // interceptor can hand a changed request onward.
            return interceptors.get(index).intercept(new InterceptorChain(interceptors, request, index + 1));
        } catch (RequestException requestException) {
            // Only a value that splits into exactly two parts on ':' gives a host and port, as
            // "example.com:8080" gives "example.com" and "8080". A value with no colon or several
            // colons leaves both null and yields a 404; the request's own host and port are used
            // only when no value is found.
            String hostWithPort = RequestUtil.getRealHostNameWithPort(request);
            String host = null;
            String port = null;
            if (hostWithPort != null) {
                String[] hostAndPort = hostWithPort.split(":");
                if (hostAndPort.length == 2) {
                    host = hostAndPort[0];
                    port = hostAndPort[1];
                }
            } else {
                host = request.getHost();
                port = request.getHostPort();
            }
            return host != null && port != null ? VideoCacheResponse.get302Response(host, port, request.getUrl()) : VideoCacheResponse.get404Response();
        }
    }

    /**
     * 获取封装状态信息的http请求
     *
     * @return 封装状态信息的http请求
     */
    @Override
    public VideoCacheRequest getRequest() {
        return request;
    }
}

/*
 * An interceptor step and the chain it receives; VideoCacheServer supplies its steps as method
 * references, and proceed lets a step hand off to the next one.
 */
package com.yz.videocache.interceptor;

import com.yz.videocache.VideoCacheRequest;
import com.yz.videocache.VideoCacheResponse;
import com.yz.videocache.exception.RequestException;

/**
 * 拦截器：处理请求并给出响应，或交给链上的下一个拦截器(chain.proceed)。
 */
public interface Interceptor {
    VideoCacheResponse intercept(Chain chain) throws RequestException;

    interface Chain {
        /**
         * proceed declares no checked exception, so a RequestException from a later step has to be
         * handled inside the chain implementation.
         */
        VideoCacheResponse proceed(VideoCacheRequest request);

        VideoCacheRequest getRequest();
    }
}

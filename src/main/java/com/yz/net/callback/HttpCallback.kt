package com.yz.net.callback

import com.yz.net.bean.Result

/**
 * 网络请求回调，在UI线程调用。
 * HttpRequest reads T from the callback class's first implemented interface, so implement this
 * one first, with a concrete type argument.
 */
interface HttpCallback<T> {
    fun onSuccess(result: Result<T>)

    fun onError(result: Result<T>)
}

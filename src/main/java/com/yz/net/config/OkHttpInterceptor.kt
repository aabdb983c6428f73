/*
 * Logs each request's method, URL, headers and body, passes it on, then logs the status, the
 * elapsed milliseconds and a copy of the response body. Output goes through KLog at debug level,
 * so it stops when KLog's flag is off.
 */
package com.yz.net.config

import com.yz.base.util.KLog
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Response
import okio.Buffer
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

/**
 * 打印请求和响应日志。Multipart bodies are not printed, and at most 1 MB of a response.
 */
class OkHttpInterceptor(private val charset: Charset) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body
        val buffer = Buffer()
        // A multipart body is skipped, so only its method, URL and headers are logged.
        if (body != null && body !is MultipartBody) {
            body.writeTo(buffer)
        }
        KLog.d(TAG, "--> ${request.method} ${request.url}\n${request.headers}${buffer.readString(charset)}")
        val start = System.nanoTime()
        val response = chain.proceed(request)
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)
        // peekBody copies the start of the body, so the response returned below can still be read
        // in full by its consumer.
        KLog.d(TAG, "<-- ${response.code} ${request.url} (${tookMs}ms)\n${response.peekBody(1024 * 1024).string()}")
        return response
    }

    companion object {
        private const val TAG = "OkHttp"
    }
}

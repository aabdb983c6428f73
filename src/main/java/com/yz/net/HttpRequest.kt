/*
 * Wraps one shared OkHttp client to send GET, form, JSON, OAuth and multipart upload requests, and
 * to download files with a progress dialog. Each request method first checks connectivity,
 * attaches the stored token when present, and enqueues the call asynchronously. Responses pass
 * through parseResponseJson, which reads the body on the OkHttp thread and then decodes the JSON
 * and calls the callback on the main thread. Transport failures go through dealException, which
 * maps them to a network or system error message. A 401 on a request that carried a token logs the
 * user out instead of calling the callback.
 */
package com.yz.net

import android.accounts.NetworkErrorException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.MimeTypeMap

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.yz.base.dialog.ProgressLoadingDialog
import com.yz.base.util.BaseUtil
import com.yz.base.util.GsonUtil
import com.yz.base.util.KLog
import com.yz.base.util.SpUtil
import com.yz.net.bean.Result
import com.yz.net.callback.DownloadCallback
import com.yz.net.callback.HttpCallback
import com.yz.net.config.OkHttpInterceptor

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Credentials
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject

/**
 * HttpRequest
 * 有Token的请求，Token无效，立即退出登录
 *
 */
class HttpRequest private constructor() {
    /**
     * Every Result callback from the request methods is posted through this main-looper handler,
     * so HttpCallback methods run on the UI thread. The download callbacks are the exception and
     * run on the OkHttp thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Both messages are resolved once, when the instance is built, and reused for every later
     * error.
     */
    private val networkError: String = BaseUtil.getResString(com.yz.base.R.string.network_error)
    private val systemError: String = BaseUtil.getResString(com.yz.base.R.string.system_error)

    companion object {

        private const val AUTHORIZATION = "Authorization"

        // Form bodies need no type here because FormBody sets its own; uploadMany tags every file
        // as PNG whatever its real content.
        private val MEDIA_TYPE_JSON = "application/json; charset=utf-8".toMediaType()
        private val MEDIA_TYPE_OCTET = "application/octet-stream".toMediaType()
        private val MEDIA_TYPE_PNG = "image/png".toMediaType()

        // Held in the companion, so every HttpRequest instance shares the same client, connection
        // pool and timeouts.
        @Volatile
        private var mOkHttpClient: OkHttpClient? = null

        // The getter builds the instance lazily, using double-checked locking on the class object.
        @Volatile
        private var mInstance: HttpRequest? = null
            get() {
                if (field == null) {
                    synchronized(HttpRequest::class.java) {
                        if (field == null) {
                            field = HttpRequest()
                        }
                    }
                }
                return field
            }

        // Reading mInstance runs the locking getter, which fills the field, so the elvis branch
        // only matters if that getter returned null.
        @JvmStatic
        fun getInstance(): HttpRequest {
            return mInstance ?: HttpRequest()
        }
    }

    /**
     * 获取OkHttpClient实例
     */
    fun getOkHttpClient(): OkHttpClient {
        // The client is built on first use and cached in mOkHttpClient; later calls return the
        // cached one.
        var client = mOkHttpClient
        if (client == null) {
            // A single 600-second limit applies to connect, read, write, the whole call, and the
            // ping interval.
            val builder = OkHttpClient.Builder().connectTimeout(600, TimeUnit.SECONDS)
                .callTimeout(600, TimeUnit.SECONDS)
                .readTimeout(600, TimeUnit.SECONDS)
                .writeTimeout(600, TimeUnit.SECONDS)
                .pingInterval(600, TimeUnit.SECONDS)
            // The logging interceptor is added only in debug builds, so release traffic is not
            // logged.
            if (KLog.isDEBUG()) {
                builder.addInterceptor(OkHttpInterceptor(StandardCharsets.UTF_8))
            }
            // 使用系统默认的证书校验
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // Passing a null KeyStore makes the factory use the platform's default trusted CA
            // certificates.
            trustManagerFactory.init(null as KeyStore?)
            // first throws NoSuchElementException if the platform offers no X509TrustManager,
            // which would abort the client build.
            val trustManager = trustManagerFactory.trustManagers.first { it is X509TrustManager } as X509TrustManager
            // When the factory is null, the builder keeps OkHttp's default TLS setup, still
            // checked against the system trust store.
            val sslSocketFactory = getSSLSocketFactory(trustManager)
            if (sslSocketFactory != null) {
                builder.sslSocketFactory(sslSocketFactory, trustManager)
            }
            client = builder.build()
            mOkHttpClient = client
        }
        return client ?: OkHttpClient()
    }

    /**
     * Builds a TLS context whose only trust manager is the one passed in. Any exception is printed
     * and turns into a null return.
     */
    private fun getSSLSocketFactory(trustManager: X509TrustManager): SSLSocketFactory? {
        var sslSocketFactory: SSLSocketFactory? = null
        try {
            val trustManagers = arrayOf<TrustManager>(trustManager)
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, trustManagers, SecureRandom())
            sslSocketFactory = sslContext.socketFactory
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return sslSocketFactory
    }

    /**
     * 有Token：网络请求异常时，在UI线程返回 Result.message(networkError)
     * 	        Token无效（401），退出登录
     * 	        其他网络状态码在UI线程返回 Result.code()
     * 	        Token有效，请求成功，并解析类型T，返回正确数据：在UI线程返回Result.data(T)
     * 	        Token有效，请求成功，data不是对象或数组：在UI线程返回Result.data(字符串)
     * 	        Token有效，请求成功，并解析类型T，返回异常错误，在UI线程返回Result.code(5000)
     */
    fun <T> get(url: String, params: Map<String, String>?, callback: HttpCallback<T>?) {
        // With no connection the request is skipped and onError gets networkError on the UI
        // thread; without a callback nothing happens.
        if (BaseUtil.networkIsNotConnected()) {
            callback?.let {
                mHandler.post { it.onError(Result(networkError)) }
            }
            return
        }
        // Params are appended as raw key=value pairs without URL encoding. For example, url "u"
        // with {a=1, b=2} becomes "u?a=1&b=2".
        var urls = url
        if (params != null && params.isNotEmpty()) {
            val stringBuilder = StringBuilder(urls)
            stringBuilder.append("?")
            for (key in params.keys) {
                stringBuilder.append(key).append("=").append(params[key]).append("&")
            }
            // Every pair ends with "&", so deleting the last character removes the trailing
            // separator.
            urls = stringBuilder.deleteCharAt(stringBuilder.length - 1).toString()
        }
        val builder = Request.Builder()
        val token = SpUtil.token
        // A token that is null, empty or only whitespace is treated as absent, and then no
        // Authorization header is sent.
        val hasToken = !token.isNullOrEmpty() && token.isNotBlank()
        if (hasToken) {
            // token_type is joined to the token with nothing in between, so any separator such as
            // a trailing space must already be part of token_type.
            builder.addHeader(AUTHORIZATION, SpUtil.token_type + token)
        }
        // enqueue runs the call on OkHttp's dispatcher threads; both branches below hand off to
        // helpers that post to the main thread.
        getOkHttpClient().newCall(builder.url(urls).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                dealException(e, callback)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // hasToken is passed through so that parseResponseJson logs the user out on a 401
                // only when a token was actually sent.
                parseResponseJson(response, hasToken, false, callback)
            }
        })
    }

    /**
     * 有Token：网络请求异常时，在UI线程返回 Result.message(networkError)
     * 	        Token无效（401），退出登录
     * 	        其他网络状态码在UI线程返回 Result.code()
     * 	        Token有效，请求成功，并解析类型T，返回正确数据：在UI线程返回Result.data(T)
     * 	        Token有效，请求成功，data不是对象或数组：在UI线程返回Result.data(字符串)
     * 	        Token有效，请求成功，并解析类型T，返回异常错误，在UI线程返回Result.code(5000)
     */
    fun <T> postMap(url: String, params: Map<String, String>?, callback: HttpCallback<T>?) {
        if (BaseUtil.networkIsNotConnected()) {
            callback?.let {
                mHandler.post { it.onError(Result(networkError)) }
            }
            return
        }
        val formBuilder = FormBody.Builder()
        if (!params.isNullOrEmpty()) {
            for ((key, value) in params) {
                // Kotlin types forbid null values, but a Java caller can still pass nulls; those
                // are sent as empty strings.
                formBuilder.add(key, if (value != null) value else "")
            }
        }
        val builder = Request.Builder()
        val token = SpUtil.token
        val hasToken = !token.isNullOrEmpty() && token.isNotBlank()
        if (hasToken) {
            builder.addHeader(AUTHORIZATION, SpUtil.token_type + token)
        }
        getOkHttpClient().newCall(
            builder.url(url).post(formBuilder.build()).build()
        ).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                dealException(e, callback)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // Only for URLs that start with this prefix (checked case-insensitively) is a body
                // code of 2000 accepted as success instead of reported as an error.
                parseResponseJson(response, hasToken, url.startsWith("https://service.app.example/haip-biz/student/checkInfo?studentId=", ignoreCase = true), callback)
            }
        })
    }

    /**
     * 有Token：网络请求异常时，在UI线程返回 Result.message(networkError)
     * 	        Token无效（401），退出登录
     * 	        其他网络状态码在UI线程返回 Result.code()
     * 	        Token有效，请求成功，并解析类型T，返回正确数据：在UI线程返回Result.data(T)
     * 	        Token有效，请求成功，data不是对象或数组：在UI线程返回Result.data(字符串)
     * 	        Token有效，请求成功，并解析类型T，返回异常错误，在UI线程返回Result.code(5000)
     */
    fun <T> postJson(url: String, jsonObject: JSONObject, callback: HttpCallback<T>?) {
        if (BaseUtil.networkIsNotConnected()) {
            callback?.let {
                mHandler.post { it.onError(Result(networkError)) }
            }
            return
        }
        val builder = Request.Builder()
        val token = SpUtil.token
        val hasToken = !token.isNullOrEmpty() && token.isNotBlank()
        if (hasToken) {
            builder.addHeader(AUTHORIZATION, SpUtil.token_type + token)
        }
        getOkHttpClient().newCall(
            builder.url(url)
                .post(jsonObject.toString().toRequestBody(MEDIA_TYPE_JSON))
                .build()
        ).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                dealException(e, callback)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                parseResponseJson(response, hasToken, false, callback)
            }
        })
    }

    /**
     * OAuth登录：网络请求异常时，在UI线程返回 Result.message(networkError)
     * 	        其他网络状态码在UI线程返回 Result.code()
     * 	        请求成功，并解析类型T，返回正确数据：在UI线程返回Result.data(T)
     * 	        请求成功，data不是对象或数组：在UI线程返回Result.data(字符串)
     * 	        请求成功，并解析类型T，返回异常错误，在UI线程返回Result.code(5000)
     */
    fun <T> postAuth(url: String, params: Map<String, String>?, callback: HttpCallback<T>?) {
        // This login call never sends the stored user token.
        if (BaseUtil.networkIsNotConnected()) {
            callback?.let {
                mHandler.post { it.onError(Result(networkError)) }
            }
            return
        }
        val formBuilder = FormBody.Builder()
        if (!params.isNullOrEmpty()) {
            for ((key, value) in params) {
                formBuilder.add(key, if (value != null) value else "")
            }
        }
        // Authenticates with HTTP Basic client credentials built by Credentials.basic, in place of
        // the user's bearer token.
        getOkHttpClient().newCall(
            Request.Builder().url(url).post(formBuilder.build())
                .header(AUTHORIZATION, Credentials.basic("CLIENT_ID", "CLIENT_SECRET"))
                .build()
        ).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                dealException(e, callback)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // hasToken is false, so a 401 from this endpoint reaches onError with code 401 and
                // does not log the user out.
                parseResponseJson(response, false, false, callback)
            }
        })
    }

    /**
     * 网络请求异常：在UI线程返回 Result.message(networkError)
     * 其他网络状态码在UI线程返回 Result.code()
     * 请求成功：在UI线程返回Result.data(T)
     */
    fun <T> upload(file: File, callback: HttpCallback<T>?) {
        if (BaseUtil.networkIsNotConnected()) {
            callback?.let {
                mHandler.post { it.onError(Result(networkError)) }
            }
            return
        }
        // The file is sent as a single multipart form part named "file", typed
        // application/octet-stream, and no Authorization header is added.
        getOkHttpClient().newCall(
            Request.Builder().url("https://upload.app.example/upload")
                .post(
                    MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart(
                            "file",
                            file.name,
                            file.asRequestBody(MEDIA_TYPE_OCTET)
                        ).build()
                ).build()
        ).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                dealException(e, callback)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                parseResponseJson(response, false, false, callback)
            }
        })
    }

    /**
     * 网络请求异常：在UI线程返回 Result.message(networkError)
     * 其他网络状态码在UI线程返回 Result.code()
     * 请求成功：在UI线程返回Result.data(T)
     */
    fun <T> uploadMany(files: List<File>, callback: HttpCallback<T>?) {
        if (BaseUtil.networkIsNotConnected()) {
            callback?.let {
                mHandler.post { it.onError(Result(networkError)) }
            }
            return
        }
        // Each file becomes one part named "files". With an empty list, build() throws, because
        // OkHttp requires a multipart body to have at least one part.
        val body = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            files.forEach { file ->
                addFormDataPart("files", file.name, file.asRequestBody(MEDIA_TYPE_PNG))
            }
        }.build()
        // As with upload, this request carries no token, so parseResponseJson never triggers
        // logout for it.
        getOkHttpClient().newCall(
            Request.Builder().url("https://upload.app.example/upload-many")
                .post(body).build()
        ).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                dealException(e, callback)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                parseResponseJson(response, false, false, callback)
            }
        })
    }

    /**
     * 文件下载
     *
     * @param url 文件地址，非http开头时拼接CDN地址
     * @param activity 显示下载对话框，无回调时用于打开文件
     * @param callback 在onDownloading()回调中获取下载进度，在onDownloadSuccess()回调中获取下载的文件
     */
    fun download(url: String?, activity: AppCompatActivity, callback: DownloadCallback?) {
        // A null or blank url returns at once: no dialog is shown and no callback is called.
        if (url.isNullOrBlank()) {
            return
        }
        BaseUtil.requestPermissions()
        // Relative paths get the CDN base prefixed. For example, "docs/a.pdf" becomes the CDN base
        // followed by "docs/a.pdf", and the saved file is named "a.pdf".
        val finalUrl = if (!url.startsWith("http")) {
            "https://cdn.app.example/$url"
        } else {
            url
        }
        // The dialog is created and shown on the calling thread, so download must be called from
        // the main thread.
        val dialog = ProgressLoadingDialog(activity, "正在下载…请稍后")
        dialog.show()
        getOkHttpClient().newCall(Request.Builder().url(finalUrl).build()).enqueue(object : Callback {
            // Running byte count, kept on this callback object. One object serves each download
            // call.
            private var alreadyDownLength = 0L
            // Runs on the OkHttp thread. Only the dialog dismissal is posted to the UI;
            // onDownloadFailed is called right here on the background thread.
            override fun onFailure(call: Call, e: IOException) {
                mHandler.post {
                    dialog.dismiss()
                }
                KLog.e("downloadFailure", e)
                callback?.onDownloadFailed(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // An error status fails the download; its body is not written over the file.
                if (!response.isSuccessful) {
                    response.close()
                    onFailure(call, IOException("HTTP ${response.code}"))
                    return
                }
                // The file is stored in the app's external cache. If that directory is null,
                // File(null, name) resolves the name against the process working directory.
                val externalCacheDir = activity.externalCacheDir
                if (externalCacheDir != null && externalCacheDir.exists()) {
                    externalCacheDir.mkdirs()
                }

                //获取下载文件名
                val strFileName = finalUrl.substring(finalUrl.lastIndexOf("/") + 1)

                val body = response.body
                // contentLength() is -1 when the server sends no length, and a missing body counts
                // as 0. Both values skip the cached-file check below.
                val totalLength = body?.contentLength() ?: 0
                val inputStream = body?.byteStream()

                //构造下载后的文件
                val downloadFile = File(externalCacheDir, strFileName)

                //判断如果该地址对应文件存在且长度一致，则不必下载
                if (downloadFile.isFile && downloadFile.length() == totalLength) {
                    // A cached file of the same size is reused without reading the body; the
                    // response is closed and the file is handed to openFile.
                    response.close()
                    openFile(call, downloadFile)
                    return
                }

                var fosOut: FileOutputStream? = null
                try {
                    fosOut = FileOutputStream(downloadFile)
                    // Copies the body in 2 KB chunks. Each read returns the number of bytes
                    // filled, or -1 at end of stream, which ends the loop.
                    val bufReadable = ByteArray(2 * 1024)
                    var read: Int = 0

                    /*
                     * bufReadable用于存放读出数据的临时数组(即读数据的缓存区)
                     * read值:若结束则==-1, 否则代表从InputStream中*已获取*有效数据的长度
                     */
                    while (inputStream?.read(bufReadable).also {
                            if (it != null) {
                                read = it
                            }
                        } != -1) {
                        //累加已下载长度并写入文件
                        alreadyDownLength += read
                        fosOut.write(bufReadable, 0, read)

                        //计算百分比，并同步进度
                        val percent = (alreadyDownLength * 100 / totalLength)
                        // Example: with totalLength 10,000 and 2,048 bytes read so far, percent is
                        // 2,048 × 100 / 10,000 = 20.
                        KLog.d("onResponse: $percent")
                        // On the last chunk of a successful response the file is opened instead of
                        // reporting progress. Without a known length (-1 when the body is chunked)
                        // no progress is reported.
                        if (response.isSuccessful && totalLength == alreadyDownLength) {
                            openFile(call, downloadFile)
                        } else if (totalLength > 0) {
                            callback?.onDownloading(percent.toInt())
                        }
                    }
                    // Without a known length the download is complete when the body ends.
                    if (totalLength <= 0) {
                        openFile(call, downloadFile)
                    }
                } catch (ioException: IOException) {
                    onFailure(call, ioException)
                } finally {
                    try {
                        inputStream?.close()
                        fosOut?.close()
                    } catch (ioException: IOException) {
                        KLog.e(ioException)
                    }
                }
            }

            // Shared end point for a cached or finished download. It cancels the call, posts the
            // dialog dismissal, then gives the file to the caller or opens it.
            private fun openFile(call: Call, downloadFile: File) {
                //下载完成，取消Call
                call.cancel()
                mHandler.post {
                    dialog.dismiss()
                }
                // onDownloadSuccess returns Unit, so the elvis branch runs only when callback is
                // null; only then is the file opened with an external viewer.
                callback?.onDownloadSuccess(downloadFile) ?: mHandler.post {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        var uri: Uri
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            // The authority must match a FileProvider declared in the manifest as
                            // the package name plus ".fileprovider", or getUriForFile throws and
                            // the catch below logs it.
                            uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", downloadFile)
                        } else {
                            uri = Uri.fromFile(downloadFile)
                        }
                        // The MIME type is guessed from the URI's extension; an unknown extension
                        // yields a null type.
                        intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString())))
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        KLog.e("downloadException", e)
                    }
                }
            }
        })
    }

    /**
     * 解析返回数据
     */
    @Throws(IOException::class)
    private fun <T> parseResponseJson(response: Response, hasToken: Boolean, ignore2000: Boolean, callback: HttpCallback<T>?) {
        // Without a callback the response is left unread.
        if (callback == null) {
            return
        }
        val body = response.body
        if (body == null) {
            mHandler.post {
                callback.onError(Result(systemError))
            }
            return
        }
        // string() reads and closes the body on the OkHttp thread; only the decoded text is passed
        // into the main-thread block.
        val json = body.string()
        val httpCode: Int = response.code
        // All decoding and every callback call happen inside this posted block, on the UI thread.
        mHandler.post {
            val result = Result<T>()
            try {
                val jsonObject = JSONObject(json)
                // A body with no "code" field defaults to 1000, which counts as success below.
                result.code = jsonObject.optInt("code", 1000)
                // The message falls back from "message" to "error_description" (the OAuth error
                // field) and then to the HTTP reason phrase.
                result.message = jsonObject.optString("message", jsonObject.optString("error_description", response.message))
                val code = result.code
                // Any HTTP status other than 200 stops here; the body's own code is only checked
                // for HTTP 200.
                if (httpCode != 200) { //非正确的http code 的错误处理
                    // A 401 on a request that sent a token calls SpUtil.logout() and never calls
                    // the callback. Any other status reaches onError with result.code set to that
                    // status.
                    if (hasToken && httpCode == 401) {
                        //明确当前有Token而且不是登录接口的Token错误
                        SpUtil.logout()
                    } else {
                        result.code = httpCode
                        callback.onError(result)
                    }
                    return@post
                }

                // Success needs a body code of 1000 or 200, or 2000 when ignore2000 is set. For
                // example, code 2000 with ignore2000 false goes to onError.
                if ((code != 1000 && code != 200) && !(code == 2000 && ignore2000)) {
                    //非1000的错误上报
                    callback.onError(result)
                    return@post
                }
                //错误的时候解析data可能抛异常
                try {
                    // T is read from the first generic interface of the callback's own class. This
                    // works only when the callback class directly implements a parameterized
                    // HttpCallback. Otherwise the cast or the index throws, and the catch below
                    // reports code 5000.
                    val genericInterfaces: Array<Type> =
                        callback.javaClass.genericInterfaces
                    val typeArguments: Array<Type> =
                        (genericInterfaces[0] as ParameterizedType).actualTypeArguments
                    // A missing "data" key, or a JSON null value, comes back as the text "null".
                    val data = jsonObject.optString("data", "null")
                    // A blank value, or a plain string that does not start with "{" or "[", is
                    // passed through as a String. For example, "data":"ok" gives result.data =
                    // "ok".
                    if (data.isNullOrBlank() || (data != "null" && !data.startsWith("{") && !data.startsWith("["))) {
                        result.data = data as T?
                    } else if (data == "null") {
                        // With no data, the whole response JSON is mapped onto T; if that fails,
                        // data becomes an empty string.
                        try {
                            result.data = GsonUtil.toBean(json, typeArguments[0]) as T?
                        } catch (e: Exception) {
                            result.data = "" as T?
                        }
                    } else {
                        // An object or array is mapped from its JSON text. For example,
                        // "data":{"id":1} becomes GsonUtil.toBean("{\"id\":1}", T).
                        result.data = GsonUtil.toBean(data, typeArguments[0]) as T?
                    }
                    callback.onSuccess(result)
                } catch (e: Exception) {
                    KLog.e(e)
                    // 5000 marks a failure to map data. The server's message is kept if it has
                    // one; otherwise systemError is used.
                    result.code = 5000
                    if (result.message.isNullOrBlank()) {
                        result.message = systemError
                    }
                    callback.onError(result)
                }
            } catch (e: Exception) {
                KLog.e(e)
                // Reached when the body is not valid JSON. The error then carries the HTTP status
                // as its code.
                result.code = httpCode
                if (result.message.isNullOrBlank()) {
                    result.message = systemError
                }
                callback.onError(result)
            }
        }
    }

    /**
     * 处理请求异常
     */
    private fun <T> dealException(throwable: Throwable, callback: HttpCallback<T>?) {
        KLog.e("dealException", throwable)
        // The exception is logged even when there is no callback to notify.
        callback ?: return
        val result = Result<T>()
        // If the device is offline at the moment of failure, every cause gets the same
        // networkError message.
        val hasNoNetwork = BaseUtil.networkIsNotConnected()
        if (hasNoNetwork) {
            result.message = networkError
        } else {
            val cause = throwable.cause
            // Only the direct cause is checked against these socket and DNS types; the top-level
            // exception's own type is not examined.
            if (cause != null && (cause is SocketTimeoutException || cause is NetworkErrorException || cause is SocketException || cause is UnknownHostException || cause is ConnectException)) {
                result.message = networkError
            } else {
                if (cause != null) {
                    Log.e("KLog", "dealException: ", cause)
                }
                if (result.message.isNullOrBlank()) {
                    result.message = systemError
                }
                // Failures whose top stack frame lies in an IPv4 or IPv6 address class are also
                // reported as networkError, overriding systemError.
                val stackTrace = throwable.stackTrace
                if (stackTrace.isNotEmpty()) {
                    val stackTraceStr = stackTrace[0].toString()
                    if (stackTraceStr.contains("Inet6Address") || stackTraceStr.contains("Inet4Address")) {
                        result.message = networkError
                    }
                }
            }
        }
        // Like the success path, the error is delivered on the UI thread.
        mHandler.post { callback.onError(result) }
    }
}

/*
 * Runs an app update from prompt to install. enqueueWork stores the builder in a companion field
 * and starts the service; onStartCommand reads it back to show the prompt. The service is
 * registered on EventBus from onCreate to onDestroy, so it hears the permission answer. It then
 * streams the file to a cache directory on OkHttp's thread and reports progress by events.
 * Finishing, failing and giving up each end with stopSelf, and onDestroy cancels an unfinished
 * download.
 */
package com.yz.update.ui

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.yz.base.ContextHolder
import com.yz.base.util.KLog
import com.yz.net.HttpRequest
import com.yz.update.AUtils
import com.yz.update.DownloadApkBuilder
import com.yz.update.UpdateEvent
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 版本更新服务：在当前界面显示更新提示；确认后由 UpdatePermissionDialogActivity 申请存储权限（147），
 * 再下载安装包，进度（148）、完成（149）、失败（150）发给 UpdateDownloadingActivity，下载完成后打开安装界面。
 * Declining, or refusing the permission, calls the force-update listener when one is set.
 */
class UpdateVersionService : Service() {

    private var call: Call? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val builder = getBuilder()
        // With no stored update info there is nothing to show, so the service stops at once.
        if (builder == null) {
            stopSelf()
            return START_NOT_STICKY
        }
        // AlertDialog needs an activity window, so the prompt is built on
        // ContextHolder.currentActivity rather than on the service.
        val dialog = AlertDialog.Builder(ContextHolder.currentActivity)
            .setTitle(builder.title)
            .setMessage(builder.content)
            .setCancelable(false)
            .setPositiveButton(builder.button1) { _, _ ->
                startActivity(Intent(this, UpdatePermissionDialogActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        // A blank button2 leaves only the confirm button, so the prompt offers no way to decline.
        if (!builder.button2.isNullOrBlank()) {
            dialog.setNegativeButton(builder.button2) { _, _ -> giveUp() }
        }
        dialog.show()
        return START_NOT_STICKY
    }

    // 147: 存储权限结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(updateEvent: UpdateEvent<*>) {
        if (updateEvent.updateEventType == 147) {
            // The data is compared with true, so a missing or non-boolean value counts as refused.
            if (updateEvent.data == true) download() else giveUp()
        }
    }

    private fun giveUp() {
        getBuilder()?.forceUpdateListener?.onShouldForceUpdate()
        stopSelf()
    }

    private fun download() {
        val url = getBuilder()?.downloadUrl ?: return
        startActivity(Intent(this, UpdateDownloadingActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // The external cache is used when available, and the internal cache otherwise. The fixed
        // name update.apk overwrites any earlier download.
        val apk = File(externalCacheDir ?: cacheDir, "update.apk")
        call = HttpRequest.getInstance().getOkHttpClient().newCall(Request.Builder().url(url).build())
        call?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                KLog.e(e)
                AUtils.sendEventBus(150)
                stopSelf()
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    response.use {
                        val body = response.body
                        // A non-success status or a missing body becomes an IOException, so it
                        // takes the same failure path as a network error.
                        if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code}")
                        val total = body.contentLength()
                        body.byteStream().use { input ->
                            FileOutputStream(apk).use { output ->
                                val buffer = ByteArray(8 * 1024)
                                var sum = 0L
                                var progress = -1
                                var read = input.read(buffer)
                                while (read != -1) {
                                    output.write(buffer, 0, read)
                                    sum += read
                                    // 进度变化时才通知
                                    if (total > 0 && (sum * 100 / total).toInt() != progress) {
                                        progress = (sum * 100 / total).toInt()
                                        EventBus.getDefault().post(UpdateEvent(progress, 148))
                                    }
                                    read = input.read(buffer)
                                }
                            }
                        }
                    }
                } catch (e: IOException) {
                    // Calling onFailure reuses its failure event and stopSelf; returning skips the
                    // success event and the install.
                    onFailure(call, e)
                    return
                }
                // This runs only after response.use has closed the response and the file is fully
                // written.
                AUtils.sendEventBus(149)
                install(apk)
                stopSelf()
            }
        })
    }

    /**
     * 打开安装界面
     */
    private fun install(apk: File) {
        try {
            // The authority must match a FileProvider declared as packageName.fileprovider, and
            // the read grant lets the installer open the content URI.
            val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", apk)
            startActivity(
                Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            )
        } catch (e: Exception) {
            KLog.e(e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling can end a running download through onFailure. Unregistering stops further
        // events from reaching this instance.
        call?.cancel()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Static so that enqueueWork can hand the builder to the service instance the system
         * creates.
         */
        private var mBuilder: DownloadApkBuilder? = null

        /**
         * 保存更新信息并启动服务
         */
        fun enqueueWork(builder: DownloadApkBuilder) {
            mBuilder = builder
            val context = ContextHolder.applicationContext
            context.startService(Intent(context, UpdateVersionService::class.java))
        }

        fun getBuilder(): DownloadApkBuilder? = mBuilder
    }
}

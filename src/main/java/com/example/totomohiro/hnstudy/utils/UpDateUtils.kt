/*
 * Asks the version-verify service whether a newer build exists, sending the current version name,
 * the OS and resType. On success it compares upGradeVersion with the build's version part by part,
 * and only a strictly newer server version starts a DownloadApkBuilder with the server's title,
 * text and button labels. type 2 marks a check that reports both outcomes by toast, and context is
 * used only to finish the screen when a forced update is requested. Failures always show the
 * server message.
 */
package com.example.totomohiro.hnstudy.utils

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.example.totomohiro.hnstudy.BuildConfig
import com.yz.base.util.KLog
import com.yz.base.util.ToastUtil
import com.yz.net.HttpRequest
import com.yz.net.bean.Result
import com.yz.net.bean.UpDateBean
import com.yz.net.callback.HttpCallback
import com.yz.update.DownloadApkBuilder
import com.yz.update.ForceUpdateListener
import kotlin.jvm.JvmStatic

object UpDateUtils {
    @JvmStatic
    fun inspectUpDate(resType: String = "1",context: AppCompatActivity?, type: Int) {
        val hashMap = HashMap<String, String>()
        hashMap["version"] = BuildConfig.VERSION_NAME
        hashMap["appOs"] = "android"
        hashMap["resType"] = resType
        HttpRequest.getInstance()
            .get("https://service.vendor.example/haip-biz/app/versionverify", hashMap, object : HttpCallback<UpDateBean> {
                override fun onSuccess(result: Result<UpDateBean>) {
                    val upDate = result.data
                    // A response without data ends here with no toast, even when type is 2.
                    if (upDate != null) {
                        upDate.run {
                            val resVer =upDate.upGradeVersion
                            val upState = remindType
                            //为空就返回
                            if (upState.isEmpty() || "0" == upState) {
                                // An empty or "0" remindType also returns before any toast, so a
                                // manual check shows nothing in that case.
                                return
                            }
                            // A blank upgrade version likewise skips every prompt and toast.
                            if (resVer.isNotBlank() && resVer.isNotEmpty()) {
                                var upVer = 0
                                var curVer = 0
                                try {
                                    // The versions are compared part by part as numbers: upVer and
                                    // curVer are the first parts that differ (a missing part is 0,
                                    // a part counts by its digits), e.g. "2.3.0" and "3.0" beat
                                    // "2.2.1", "2.10.0" beats "2.9.9", "2.3.0-beta" is 2.3.0.
                                    val up = resVer.split(".").map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
                                    val cur = BuildConfig.VERSION_NAME.split(".").map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
                                    // If every part matches, the last pair compared is equal, so
                                    // "2.3" against "2.3.0" counts as no update.
                                    for (i in 0 until maxOf(up.size, cur.size)) {
                                        upVer = up.getOrElse(i) { 0 }
                                        curVer = cur.getOrElse(i) { 0 }
                                        if (upVer != curVer) break
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                // Logs the pair of parts that decided the comparison.
                                KLog.e("onGetVideoListSuccess:upVer= $upVer,curVer= $curVer")
                                // Only a server version strictly above the current one opens the
                                // download prompt; an equal or older one takes the else branch.
                                if (upVer > curVer) {
                                    if (type == 2) {
                                        ToastUtil.show("当前不是最新版本")
                                    }
                                    val download = downloadUrl
                                    //升级说明
                                    val msg = remindDesp
                                    val button1Text = button1Desp
                                    //强制升级
                                    val forceUp = button2Action
                                    val button2Text = button2Desp
                                    //标题
                                    val title = upGradeInfo

                                    val down =
                                        DownloadApkBuilder()
                                    down.downloadUrl = download
                                    down.title = title
                                    down.content = msg

                                    // When the first label is exactly "以后再说", the labels are
                                    // swapped, so that text always ends up on button2.
                                    if (!TextUtils.isEmpty(button1Text) && button1Text == "以后再说") {
                                        down.button1 = button2Text
                                        down.button2 = button1Text
                                    } else {
                                        down.button1 = button1Text
                                        down.button2 = button2Text
                                    }

                                    // Only the value "2" in button2Action installs the force
                                    // listener; it finishes the passed activity, and a null
                                    // context makes it do nothing.
                                    if ("2" == forceUp) {
                                        down.forceUpdateListener = object : ForceUpdateListener {
                                            override fun onShouldForceUpdate() {
                                                context?.finish()
                                            }
                                        }
                                    }
                                    down.executeMission()
                                } else {
                                    if (type == 2) {
                                        ToastUtil.show("当前是最新版本")
                                    }
                                }
                            }
                        }
                    }
                }

                // Errors toast regardless of type, so even a quiet check shows them.
                override fun onError(result: Result<UpDateBean>) {
                    ToastUtil.show(result.message)
                }
            })
    }
}

/*
 * Collects the update settings in one Bundle that the download service receives, and
 * executeMission hands the whole builder to that service. Each text property reads and writes its
 * own Bundle key, so the properties and the Bundle always match. The force-update listener is kept
 * outside the Bundle and is read by the update screens.
 */
package com.yz.update

import android.os.Bundle
import com.yz.update.ui.UpdateVersionService

class DownloadApkBuilder {
    var forceUpdateListener: ForceUpdateListener? = null

    val versionBundle = Bundle();

    /**
     * A null URL is saved as an empty string, so once it has been set the getter does not return
     * null.
     */
    var downloadUrl: String?
        get() {
            return versionBundle.getString("download_url")
        }
        set(downloadUrl) {
            // strip all spaces, then trim control characters at both ends
            versionBundle.putString("download_url", downloadUrl?.replace(Regex(" "), "")?.trim { it <= ' ' } ?: "")
        }

    var title: String?
        get() {
            return versionBundle.getString("title")
        }
        set(title) {
            versionBundle.putString("title", title)
        }

    var content: String?
        get() {
            return versionBundle.getString("content")
        }
        set(content) {
            versionBundle.putString("content", content)
        }

    var button1: String?
        get() {
            return versionBundle.getString("button1")
        }
        set(button1) {
            versionBundle.putString("button1", button1)
        }

    var button2: String?
        get() {
            return versionBundle.getString("button2")
        }
        set(button2) {
            versionBundle.putString("button2", button2)
        }

    fun executeMission() {
        UpdateVersionService.enqueueWork(this)
    }
}

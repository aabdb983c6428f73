/*
 * Helpers for the update flow: one posts an update event with no payload on the default EventBus,
 * and the other stops the download service.
 */
package com.yz.update

import android.content.Intent
import com.yz.base.ContextHolder
import com.yz.update.ui.UpdateVersionService
import org.greenrobot.eventbus.EventBus

object AUtils {
    @JvmStatic
    fun sendEventBus(updateEventType: Int) {
        EventBus.getDefault().post(UpdateEvent<UpdateEvent<*>?>(null, updateEventType))
    }

    @JvmStatic
    fun cancelAllMission() {
        // An intent that names only the service class is enough for stopService to reach the
        // running instance.
        val downloadService = Intent(ContextHolder.applicationContext, UpdateVersionService::class.java)
        ContextHolder.applicationContext.stopService(downloadService)
    }
}

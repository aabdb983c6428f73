/*
 * Checks storage permission as soon as it opens, posts the outcome as a type-147 event with a
 * Boolean payload, and then closes. On API 30 and above it checks MANAGE_EXTERNAL_STORAGE, and
 * below that WRITE_EXTERNAL_STORAGE. If the permission is already granted it posts true at once.
 * Otherwise BaseUtil.requestPermissions asks for it, and the answer arrives in
 * onRequestPermissionsResult.
 */
package com.yz.update.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.yz.base.util.BaseUtil
import com.yz.base.util.ToastUtil
import com.yz.update.R
import com.yz.update.UpdateEvent
import org.greenrobot.eventbus.EventBus

class UpdatePermissionDialogActivity : UpdateBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.MANAGE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                BaseUtil.requestPermissions()
            } else {
                postEvent(true)
            }
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                BaseUtil.requestPermissions()
            } else {
                postEvent(true)
            }
        }
    }

    // 147: permission result event
    private fun postEvent(granted: Boolean) {
        EventBus.getDefault().post(UpdateEvent<Boolean>(granted, 147))
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for any other request code are ignored and leave the activity open.
        if (requestCode == 7771) {
            // An empty grantResults, as when the request is interrupted, counts as a denial: a
            // toast is shown and false is posted.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                postEvent(true)
            } else {
                ToastUtil.show(getString(R.string.lib_update_write_permission_deny))
                postEvent(false)
            }
        }
    }

    override fun showDefaultDialog() {

    }

}

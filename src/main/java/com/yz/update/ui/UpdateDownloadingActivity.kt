/*
 * Shows a progress dialog while the APK downloads, driven by events from EventBus. Progress events
 * store the new percentage and redraw the dialog, and finish events dismiss it and close the
 * activity. Cancelling the dialog cancels every call on the shared HttpRequest OkHttp client, then
 * runs the force-update check before closing. The dialog is dismissed in onPause and shown again
 * in onResume, and isPaused keeps progress events from showing it in between.
 */
package com.yz.update.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.widget.ContentLoadingProgressBar
import com.google.android.material.textview.MaterialTextView
import com.yz.base.util.KLog
import com.yz.net.HttpRequest
import com.yz.update.R
import com.yz.update.UpdateEvent
import com.yz.update.ui.UpdateVersionService.Companion.getBuilder

class UpdateDownloadingActivity : UpdateBaseActivity(), DialogInterface.OnCancelListener {

    private var downloadingDialog: AppCompatDialog? = null
    /**
     * Holds the last reported percentage, so a newly built dialog starts at the current value
     * rather than at zero.
     */
    private var currentProgress = 0
    /**
     * Set in onPause and cleared in onResume, so progress events redraw the dialog only while it
     * is shown.
     */
    private var isPaused = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!isPaused) {
            showDefaultDialog()
            downloadingDialog?.setOnCancelListener(this)
        }
    }

    override fun onCancel(dialogInterface: DialogInterface) {
        // This cancels all queued and running calls on that client's dispatcher, not only the
        // download.
        HttpRequest.getInstance().getOkHttpClient().dispatcher.cancelAll()
        checkForceUpdate()
        finish()
    }


    override fun receiveEvent(updateEvent: UpdateEvent<*>?) {
        runOnUiThread {
            // 148: download progress; 149 / 150: download finished either way
            if (updateEvent != null && updateEvent.updateEventType == 148) {
                // A type-148 event must carry an Int payload, or this cast throws
                // ClassCastException.
                currentProgress = updateEvent.data as Int
                KLog.d("currentProgress=$currentProgress")
                if (!isPaused) {
                    downloadingDialog?.findViewById<TextView>(R.id.tv_progress)?.text =
                        String.format(getString(R.string.lib_update_progress), currentProgress)
                    downloadingDialog?.findViewById<ProgressBar>(R.id.pb)?.progress = currentProgress
                    // show() runs on every progress event, so a dialog that was dismissed some
                    // other way comes back while progress keeps arriving.
                    downloadingDialog?.show()
                }
            } else if (updateEvent != null && updateEvent.updateEventType == 149 || updateEvent != null && updateEvent.updateEventType == 150) {
                KLog.e("loading activity destroy")
                downloadingDialog?.dismiss()
                finish()
            }
        }
    }

    override fun showDefaultDialog() {
        val progressView = LayoutInflater.from(activity).inflate(R.layout.downloading_layout, null)
        progressView.findViewById<MaterialTextView>(R.id.tv_progress)?.text =
            String.format(getString(R.string.lib_update_progress), currentProgress)
        progressView.findViewById<ContentLoadingProgressBar>(R.id.pb)?.progress = currentProgress
        downloadingDialog = AppCompatDialog(activity)
        downloadingDialog?.setTitle("")
        downloadingDialog?.setContentView(progressView)
        // The dialog can be cancelled only when no force-update listener is set, so Back cannot
        // dismiss a forced update.
        downloadingDialog?.setCancelable(getBuilder()?.forceUpdateListener == null)
        downloadingDialog?.setCanceledOnTouchOutside(false)
        downloadingDialog?.create()
        downloadingDialog?.show()
    }

    override fun onPause() {
        super.onPause()
        // onResume shows this dialog again and lets progress events redraw it.
        downloadingDialog?.dismiss()
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        downloadingDialog?.show()
    }
}

/*
 * Shows a loading dialog from its layout with the given message, or a default string resource when
 * only an activity is passed.
 */
package com.yz.base.dialog

import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textview.MaterialTextView
import com.yz.base.R
import com.yz.base.util.BaseUtil

/**
 * 自定义ProgressDialog
 */
class ProgressLoadingDialog(activity: AppCompatActivity, val message: String) :
    BaseDialog(activity, R.layout.dialog_progress_loading) {
    constructor(activity: AppCompatActivity) : this(activity, BaseUtil.getResString(R.string.loading_default_message))

    init {
        // If the layout has no view with this id, the message is simply not shown.
        findViewById<MaterialTextView>(R.id.id_tv_loading_msg)?.text = message
        setCanceledOnTouchOutside(false)
    }
}

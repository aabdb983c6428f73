/*
 * Shows an agreement prompt that can only be closed by its two buttons, which dismiss it and then
 * call cancel or confirm on the Listener. Two ranges of the message text become coloured links
 * that call goAgreement and goPrivacyPolicy, so every user choice reaches the caller through the
 * Listener.
 */
package com.example.totomohiro.hnstudy.dialog

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.totomohiro.hnstudy.R
import com.yz.base.dialog.BaseDialog
import com.yz.base.util.BaseUtil

/**
 * 声明Dialog
 *
 */
class AgreementDialog(activity: AppCompatActivity, private val listener: Listener) :
    BaseDialog(activity, R.layout.dialog_agreement) {

    init {
        // Together with the next line this blocks the back key and outside touches, so the user
        // cannot leave without one of the two button callbacks firing.
        setCancelable(false) // 不可以用“返回键”取消
        setCanceledOnTouchOutside(false)
        setWidth(0.65)


        // 取消
        findViewById<TextView>(R.id.tv_not_use)?.setOnClickListener {
            dismiss()
            listener.cancel()
        }
        // 同意
        findViewById<TextView>(R.id.tv_agreement)?.setOnClickListener {
            dismiss()
            listener.confirm()
        }

        // 隐私政策
        val tvMsg2 = findViewById<TextView>(R.id.tv_msg_2)
        val colorSpan = ForegroundColorSpan(BaseUtil.getColor(R.color.colorPrimary))
        // The offsets are character indices into the layout's text: 4 until 10 links to the
        // agreement and 12 until 18 to the privacy policy, so the text needs at least 18
        // characters or setSpan throws.
        val textSpan = SpannableString(tvMsg2?.text.toString())
        textSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener.goAgreement()
            }
        }, 4, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        textSpan.setSpan(colorSpan, 4, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        textSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener.goPrivacyPolicy()
            }
        }, 12, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        // A span object marks one range only, so the second link gets its own colour span.
        textSpan.setSpan(ForegroundColorSpan(BaseUtil.getColor(R.color.colorPrimary)), 12, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tvMsg2?.text = textSpan
        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        tvMsg2?.movementMethod = LinkMovementMethod.getInstance()
    }


    interface Listener {
        // 取消
        fun cancel()
        // 同意
        fun confirm()

        // 协议
        fun goAgreement()

        // 隐私政策
        fun goPrivacyPolicy()
    }
}

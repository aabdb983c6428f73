/*
 * Counts down on a TextView once per second, keeping it unclickable and grey while it runs, then
 * restores the re-request label, clickability and orange colour when time is up.
 */
package com.example.totomohiro.hnstudy.utils

import android.os.CountDownTimer
import android.widget.TextView
import com.example.totomohiro.hnstudy.R
import com.yz.base.util.BaseUtil

class CountDownTimerUtils(
    private val textView: TextView?,
    millisInFuture: Long //倒计时时间
) : CountDownTimer(millisInFuture, 1000){

    override fun onTick(millisUntilFinished: Long) {
        textView?.isClickable = false
        // Integer division drops the remainder, so 59,400 ms left shows 59.
        textView?.text = BaseUtil.getResString(R.string.reacquire_d, millisUntilFinished / 1000)
        textView?.setTextColor(BaseUtil.getColor(com.yz.base.R.color.ff999999))
    }

    override fun onFinish() {
        textView?.setText(R.string.get_the_verification_code_again)
        textView?.isClickable = true
        textView?.setTextColor(BaseUtil.getColor(R.color.ffFC7728))
    }
}

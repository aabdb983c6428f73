/*
 * Rejects calls made within 1500 ms of the last accepted one. check returns true to reject a call,
 * and only accepted calls reset the timer, so the first call is always accepted.
 */
package com.yz.base.util.click

import java.util.Calendar

/**
 * 防止重复点击
 */
class OneClick(val methodName: String) {
    private var lastClickTime: Long = 0


    fun check(): Boolean {
        val current = Calendar.getInstance().timeInMillis
        return if (current - lastClickTime > CLICK_DELAY_TIME) {
            lastClickTime = current
            false
        } else true
    }

    companion object {
        private const val CLICK_DELAY_TIME = 1500
    }
}

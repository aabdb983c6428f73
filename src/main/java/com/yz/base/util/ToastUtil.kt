/*
 * Shows centred short or long toasts from any thread by posting the text to a handler on the main
 * looper, which builds and shows the toast there. Before posting, both entry points drop null,
 * empty and blank text and two specific error messages.
 */
package com.yz.base.util

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.widget.Toast
import com.yz.base.ContextHolder

object ToastUtil {
    private const val SHOW_SHORT_TOAST = 1
    private const val SHOW_LONG_TOAST = 2
    private const val FULL_AUTHENTICATION = "Full authentication is required to access this resource"
    private const val INFINITE_OR_NAN = "Infinite or NaN"
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Every message this object posts carries a String, so the cast holds; codes other
            // than the two used here are ignored.
            val tips = msg.obj as String
            when (msg.what) {
                SHOW_SHORT_TOAST -> {
                    val toast = Toast.makeText(ContextHolder.applicationContext, tips, Toast.LENGTH_SHORT)
                    try {
                        // Exceptions while showing are swallowed, so a failed toast is silent.
                        toast.setText(tips)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    } catch (e: Exception) {
                    }

                }
                SHOW_LONG_TOAST -> {
                    val toastLong = Toast.makeText(ContextHolder.applicationContext, tips, Toast.LENGTH_LONG)
                    try {
                        toastLong.setText(tips)
                        toastLong.setGravity(Gravity.CENTER, 0, 0)
                        toastLong.show()
                    } catch (e: Exception) {
                    }

                }
                else -> {
                }
            }
        }
    }

    @JvmStatic
    fun show(tips: String?) {
        try {
            if (tips?.isNotEmpty() == true) {
                // Example: the exact authentication message is dropped, while any text containing
                // Infinite or NaN is dropped even inside a longer message.
                if (!tips.isBlank() and !(tips == FULL_AUTHENTICATION || tips.contains(INFINITE_OR_NAN))) {
                    // Posting instead of showing directly lets background threads call this; the
                    // toast appears on a later main-loop turn.
                    handler.sendMessage(handler.obtainMessage(SHOW_SHORT_TOAST, tips))
                }
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun showLongToast(tips: String?) {
        try {
            if (tips?.isNotEmpty() == true) {
                // Same filter as show, differing only in toast length.
                if (!tips.isBlank() and !(tips == FULL_AUTHENTICATION || tips.contains(INFINITE_OR_NAN))) {
                    handler.sendMessage(handler.obtainMessage(SHOW_LONG_TOAST, tips))
                }
            }
        } catch (ex:Exception) {
        }

    }
}

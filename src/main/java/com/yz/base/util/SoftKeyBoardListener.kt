/*
 * Detects the soft keyboard by checking the visible height of an activity's window on every global
 * layout pass and reporting jumps above 200 pixels as show or hide events. The companion's
 * setListener builds an instance and attaches the callback. The other companion helpers show or
 * hide the keyboard through InputMethodManager.
 */
package com.yz.base.util

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity

/**
 * 监听软键盘高度变化(显示或隐藏)
 */
class SoftKeyBoardListener(activity: AppCompatActivity) {

    private val rootView: View
    /**
     * Last visible window height seen; zero means no layout pass has been measured yet.
     */
    private var rootViewVisibleHeight = 0
    private var onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener? = null

    private fun setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener
    }

    init {
        //获取activity的根视图
        this.rootView = activity.window.decorView

        //监听视图树
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            //获取当前根视图在屏幕上显示的大小
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)

            val visibleHeight = r.height()
            // The first pass only records a baseline and never fires a callback.
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight
                return@addOnGlobalLayoutListener
            }

            //根视图显示高度没有变化，可以不用处理
            if (rootViewVisibleHeight == visibleHeight) {
                return@addOnGlobalLayoutListener
            }

            //根视图显示高度变小，超过200，可以看作软键盘显示了
            if (rootViewVisibleHeight - visibleHeight > 200) {
                onSoftKeyBoardChangeListener?.keyBoardShow(rootViewVisibleHeight - visibleHeight)
                rootViewVisibleHeight = visibleHeight
                return@addOnGlobalLayoutListener
            }

            //根视图显示高度变大超过200，可以看作软键盘隐藏了
            if (visibleHeight - rootViewVisibleHeight > 200) {
                // Mirror case: going from 1100 back to 1920 reports keyBoardHide(820).
                onSoftKeyBoardChangeListener?.keyBoardHide(visibleHeight - rootViewVisibleHeight)
                rootViewVisibleHeight = visibleHeight
                return@addOnGlobalLayoutListener
            }
        }
    }

    companion object {

        /**
         * 设置键盘监听
         */
        fun setListener(activity: AppCompatActivity, onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener) {
            // The instance is not returned; it stays reachable through the view tree observer,
            // whose layout lambda captures it.
            val softKeyBoardListener = SoftKeyBoardListener(activity)
            softKeyBoardListener.setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener)
        }

        /**
         * 以下为显示软键盘与隐藏软键盘的方法：
         */
        fun showKeyboard(v: View) {
            val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED)
        }

        /**
         * 隐藏软件盘 方法1
         */
        @JvmStatic
        fun hideSoftKeyboard(v: View?) {
            try {
                // A null view makes this cast throw, which the catch below absorbs, so the call
                // does nothing.
                val imm =
                    v?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * 让EditText获取焦点并弹出软键盘
         */
        fun showSoftInputFromWindow(activity: AppCompatActivity, editText: EditText) {
            // The focus flags are set before requestFocus so that the request can succeed on views
            // that were not focusable.
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(editText, 0)
        }
    }

    /**
     * Both callbacks receive the height change in pixels between two layout passes, which is
     * always above 200.
     */
    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }
}

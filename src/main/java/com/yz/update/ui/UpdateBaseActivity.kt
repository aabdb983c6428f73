/*
 * Base for the update screens. It registers each screen with EventBus, draws content under a
 * transparent status bar, and lets the shared builder's listener decide on force updates.
 * Subclasses override receiveEvent to handle update events on the main thread, and they supply
 * their own dialog through showDefaultDialog.
 */
package com.yz.update.ui

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.yz.base.BaseActivity
import com.yz.update.UpdateEvent
import com.yz.update.ui.UpdateVersionService.Companion.getBuilder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class UpdateBaseActivity : BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        // The check stops a second initView call from registering the same subscriber twice, which
        // EventBus rejects by throwing an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.statusBarColor = Color.TRANSPARENT
        val contentView = findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)
        val childCount = contentView.childCount
        // Each direct ViewGroup child of the content frame gets fitsSystemWindows, so its padding
        // keeps it clear of the transparent status bar.
        for (i in 0 until childCount) {
            val childView = contentView.getChildAt(i)
            if (childView is ViewGroup) {
                childView.fitsSystemWindows = true
                childView.clipToPadding = true
            }
        }
    }

    protected fun checkForceUpdate() {
        // This acts only when a force-update listener is set: it notifies the listener and then
        // closes the screen. Otherwise the activity stays open.
        if (getBuilder()?.forceUpdateListener != null) {
            getBuilder()?.forceUpdateListener?.onShouldForceUpdate()
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return 0;
    }

    override fun initData() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun receiveEvent(updateEvent: UpdateEvent<*>?) {
    }

    override fun setTitle(): String {
        return "";
    }

    abstract fun showDefaultDialog()

}

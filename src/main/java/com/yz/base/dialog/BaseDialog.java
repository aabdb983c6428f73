/*
 * A dialog base that applies the shared BaseDialogStyle, sets the given layout at construction and
 * keeps the owning activity for subclasses. setWidth sizes the window as a fraction of the screen
 * width.
 */
package com.yz.base.dialog;

import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import com.yz.base.R;

/**
 * 弹框基类：设置布局，宽度按屏幕宽度的比例设置
 */
public class BaseDialog extends AppCompatDialog {

    private final AppCompatActivity activity;

    public BaseDialog(AppCompatActivity activity, @LayoutRes int layoutId) {
        super(activity, R.style.BaseDialogStyle);
        this.activity = activity;
        setContentView(layoutId);
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    /**
     * 设置宽度，例如 0.7 为屏幕宽度的70%
     */
    public void setWidth(double fraction) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The result is truncated to whole pixels: on a 1080 px wide screen, 0.7 gives 756 and
            // 1.0 gives the full 1080.
            params.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * fraction);
            window.setAttributes(params);
        }
    }
}

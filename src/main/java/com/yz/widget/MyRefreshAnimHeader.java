/*
 * Pull-to-refresh header that shows a frame animation inside a ProgressBar while a refresh runs.
 * The constructor inflates the layout and loads the animation drawable, onStartAnimator plays it
 * and onFinish stops it. The remaining callbacks either do nothing or return fixed values, and the
 * header view is this layout itself.
 */
package com.yz.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.yz.base.util.KLog;

public class MyRefreshAnimHeader extends LinearLayout implements RefreshHeader {

    /**
     * Stays null when the drawable fails to load or the constructor throws, so every use checks it
     * first.
     */
    private AnimationDrawable mAnimationDrawable;

    public MyRefreshAnimHeader(Context context) {
        super(context);
        // Any failure during inflation or the cast to AnimationDrawable is only logged, leaving a
        // header without animation instead of a crash.
        try {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.loading_anim, this);
            ProgressBar progressBar = view.findViewById(R.id.loading_anim_progress);
            mAnimationDrawable = (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.progress_drawable_white2);
            if (mAnimationDrawable != null) {
                // One-shot makes the frames play once and stop on the last frame instead of
                // looping.
                mAnimationDrawable.setOneShot(true);
            }
            progressBar.setProgressDrawable(mAnimationDrawable);
        } catch (Exception e) {
            KLog.e(e);
        }
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // With Translate, the header moves down together with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Starts only when the drawable loaded and isn't already playing.
        if (mAnimationDrawable != null && !mAnimationDrawable.isRunning()) {
            mAnimationDrawable.start();
        }

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {

        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
        // The layout waits this many milliseconds before closing the header, so 0 closes it at
        // once.
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * @param duration       滚动动画的时长
     * @param dragRate       拉动的百分比
     */
    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }
}

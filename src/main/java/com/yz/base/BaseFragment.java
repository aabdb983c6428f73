/*
 * Base fragment that inflates its layout once and keeps the root view for the life of the
 * instance. initView is called only on that first inflation, while initData runs on every
 * onViewCreated. The host activity comes from getActivity, falling back to
 * ContextHolder.currentActivity, and EventBus registration is dropped on destroy.
 */
package com.yz.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public abstract class BaseFragment extends Fragment {

    private View mRootView;

    protected AppCompatActivity activity;


    @SuppressLint("MissingSuperCall")
    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // Resolved only once. If the host is not an AppCompatActivity the cast fails, the
            // error is printed and the ContextHolder fallback below applies.
            if (activity == null) {
                activity = (AppCompatActivity) getActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (activity == null) {
            activity = ContextHolder.currentActivity;
        }

        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutRes(), container, false);

            initView(mRootView);
        } else {
            // A reused root view may still be attached to its old container. It is detached first
            // because a view can have only one parent, and adding it again would otherwise fail.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike initView, this runs again each time the cached root view is handed back.
        initData();
    }

    /**
     * 初始化View
     */
    protected abstract void initView(View view);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    protected void startActivity(Class<? extends AppCompatActivity> cls) {
        startActivity(new Intent(activity, cls));
    }

    protected void startActivity(Bundle bundle, Class<? extends AppCompatActivity> cls) {
        startActivity(new Intent(activity, cls).putExtras(bundle));
    }

    /**
     * 设置布局ID
     */
    protected abstract int getLayoutRes();

    /**
     * 设置Bundle数据
     */
    public abstract void setBundle(Bundle bundle);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

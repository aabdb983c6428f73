/*
 * Base screen for subclasses. onCreate records the instance in activity and
 * ContextHolder.currentActivity, makes the status bar transparent with dark icons, keeps the
 * keyboard closed and forces portrait. It then builds the content view, and only after that calls
 * initView and then initData. When setTitle returns non-null, the layout is placed below a
 * TopBarView whose left button finishes the screen. Activity results go to every fragment and
 * nested child fragment, a tap outside the focused EditText hides the keyboard, and EventBus
 * registration is dropped on destroy.
 */
package com.yz.base;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.yz.base.util.KLog;
import com.yz.base.util.SoftKeyBoardListener;
import com.yz.base.widget.TopBarView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    private TopBarView mTopBarView;

    protected BaseActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        ContextHolder.currentActivity = this;

        setStatusBarFullTransparent();

        // Keeps the soft keyboard closed when the screen opens, even if a field takes focus at
        // once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // 强制为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        // Runs before initView so the inflated views already exist when subclasses set them up.
        initContentView();

        initView(savedInstanceState);
        initData();
    }

    private void initContentView() {
        int layoutId = getLayoutId();
        // A layout id of 0 leaves the screen without a content view and returns before setTitle is
        // called, so no top bar is made.
        if (layoutId == 0) {
            return;
        }

        String topBarTitle = setTitle();

        // Null means no top bar: the layout is set directly and mTopBarView stays null. Any
        // non-null title, even an empty one, wraps the layout in a vertical container headed by
        // the top bar.
        if (topBarTitle != null) {
            LinearLayoutCompat linearLayout = new LinearLayoutCompat(activity);
            linearLayout.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutTransition(new LayoutTransition());
            // 标题栏默认返回到上一个界面
            mTopBarView = new TopBarView(activity);
            mTopBarView.setTopBarLeftClick(v -> finish())
                    .setTitle(topBarTitle);
            linearLayout.addView(mTopBarView);
            // attachToRoot true adds the inflated layout inside the container below the top bar,
            // and the container becomes the content view.
            LayoutInflater.from(activity).inflate(getLayoutId(), linearLayout, true);

            setContentView(linearLayout);
        } else {
            setContentView(layoutId);
        }
    }

    /**
     * 设置标题栏文字
     */
    protected void setTopBarTitle(CharSequence s) {
        if (mTopBarView != null) {
            mTopBarView.setTitle(s);
        }
    }

    /**
     * 设置标题栏背景为白色
     */
    protected void setTopBarBackgroundWhite() {
        if (mTopBarView != null) {
            mTopBarView.setBackgroundResource(R.color.white);
        }

    }

    /**
     * Returns null when setTitle gave null or getLayoutId gave 0; setTopBarTitle and
     * setTopBarBackgroundWhite then do nothing.
     */
    protected TopBarView getTopBarView() {
        return mTopBarView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts this screen back into ContextHolder.currentActivity when it returns to the front,
        // since another screen's onCreate or onResume may have replaced it.
        ContextHolder.currentActivity = activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void startActivity(Class<? extends AppCompatActivity> cls) {
        startActivity(new Intent(activity, cls));
    }

    protected void startActivity(Bundle bundle, Class<? extends AppCompatActivity> cls) {
        startActivity(new Intent(activity, cls).putExtras(bundle));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each top-level fragment receives the result through handleResult, which then recurses
        // depth-first into its child fragments, skipping null entries.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                handleResult(fragment, requestCode, resultCode, data);
            }
        }
    }

    private void handleResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        fragment.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f != null) {
                handleResult(f, requestCode, resultCode, data);
            }
        }
    }

    protected abstract int getLayoutId();

    protected abstract String setTitle();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down is checked. If it lands outside the window bounds of the focused
        // EditText the keyboard is hidden, while a touch inside leaves it open. Errors are
        // swallowed, and the event is passed on via super whatever happens, so the touch still
        // reaches its views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                View v = getCurrentFocus();
                if (v instanceof EditText) {
                    int[] location = {0, 0};
                    v.getLocationInWindow(location);
                    int left = location[0], top = location[1];
                    if (ev.getX() > left && ev.getX() < left + v.getWidth() && ev.getY() > top && ev.getY() < top + v.getHeight())
                        ;
                    else {
                        SoftKeyBoardListener.hideSoftKeyboard(v);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 全透状态栏
     */
    protected void setStatusBarFullTransparent() {
        try {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets content draw under the status bar, LIGHT_STATUS_BAR asks for
            // dark icons, and DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the transparent status
            // bar colour to take effect. Failures are only logged.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
            KLog.e(e);
        }
    }

}

/*
 * Settings screen that wires each entry row to one click handler, shows and clears the cache size,
 * and keeps the video-cache switch in the "setting" preferences. It shows the logout button only
 * while a user is signed in. initView binds the views and listeners, initData fills in the cache
 * size, and onResume refreshes the logout button each time the screen comes to the front. The
 * account entries go through startSignedIn, which sends a signed-out user to the login screen
 * instead.
 */
package com.example.totomohiro.hnstudy.ui.my.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.example.totomohiro.hnstudy.ui.my.setting.about.AboutUsActivity;
import com.example.totomohiro.hnstudy.ui.my.setting.security.modify.phone.ChangePhoneNumberActivity;
import com.example.totomohiro.hnstudy.ui.my.setting.security.remove.RemoveAccountActivity;
import com.yz.base.BaseActivity;
import com.yz.base.util.CacheUtil;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.event.EventBean;

import org.greenrobot.eventbus.EventBus;

/**
 * description：设置（关于、更换手机号、注销账号、清除缓存、视频缓存开关、退出登录）
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the total cache size. It is filled in by initData and set again after each clear.
     */
    private TextView mTvCacheSize;
    /**
     * Kept as a field because onResume changes its visibility on every return to this screen.
     */
    private View mBtLogout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.setting);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();
        mTvCacheSize = findViewById(R.id.tv_cache_size);
        mBtLogout = findViewById(R.id.bt_logout);
        findViewById(R.id.tv_about_us).setOnClickListener(this);
        findViewById(R.id.tv_change_phone).setOnClickListener(this);
        findViewById(R.id.tv_remove_account).setOnClickListener(this);
        findViewById(R.id.ll_clear_cache).setOnClickListener(this);
        mBtLogout.setOnClickListener(this);
        // 视频边播边缓存：the players read the "setting" prefs key "isSave".
        SwitchCompat scVideoCache = findViewById(R.id.sc_video_cache);
        // The switch is set before its listener is attached, so this initial value is not written
        // back. A missing key counts as off.
        scVideoCache.setChecked(SpUtil.getSp("setting").getBoolean("isSave", false));
        scVideoCache.setOnCheckedChangeListener((buttonView, isChecked) ->
                SpUtil.getEditor("setting").putBoolean("isSave", isChecked).apply());
    }

    @Override
    protected void initData() {
        mTvCacheSize.setText(CacheUtil.getTotalCacheSize());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume rather than once, so returning from the login screen updates
        // the button.
        mBtLogout.setVisibility(SpUtil.isSign() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_about_us) {
            startActivity(AboutUsActivity.class);
        } else if (id == R.id.tv_change_phone) {
            startSignedIn(ChangePhoneNumberActivity.class);
        } else if (id == R.id.tv_remove_account) {
            startSignedIn(RemoveAccountActivity.class);
        } else if (id == R.id.ll_clear_cache) {
            CacheUtil.clearAllCache();
            // The size is read again after clearing rather than set to zero, so anything that
            // remains is still shown.
            mTvCacheSize.setText(CacheUtil.getTotalCacheSize());
            ToastUtil.show(getString(R.string.cache_cleared));
        } else if (id == R.id.bt_logout) {
            // SpUtil.logout clears the user prefs and opens the login screen.
            SpUtil.logout();
            // Posted only after SpUtil.logout has run, so any subscriber reacting to EventBean(2)
            // already sees the user prefs cleared.
            EventBus.getDefault().post(new EventBean(2));
            // finish removes this screen from the back stack after logout.
            finish();
        }
    }

    /**
     * The account entries need a logged-in user; otherwise the login screen opens.
     */
    private void startSignedIn(Class<? extends AppCompatActivity> cls) {
        // Example: while SpUtil.isSign() is false, tapping the change-phone row starts
        // LoginActivity and not ChangePhoneNumberActivity.
        startActivity(SpUtil.isSign() ? cls : LoginActivity.class);
    }
}

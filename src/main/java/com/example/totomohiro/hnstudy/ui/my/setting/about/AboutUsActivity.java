/*
 * Builds the about screen. The layout comes from activity_about_us, the installed version name is
 * written into two labels, and four rows share one click listener that dispatches on the view id.
 * Each branch hands off elsewhere: to the Weibo helper, to OfficialWeChatActivity, to
 * WebViewActivity with the policy address, or to the update check.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.about;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.BuildConfig;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;
import com.example.totomohiro.hnstudy.utils.TheThirdPartyUtils;
import com.example.totomohiro.hnstudy.utils.UpDateUtils;
import com.yz.base.BaseActivity;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected String setTitle() {
        return "关于示例商学院";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // All four rows route to onClick below, so a new row needs both a listener here and a
        // matching id branch there.
        findViewById(R.id.tv_official_microblog).setOnClickListener(this);
        findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
        findViewById(R.id.tv_official_we_chat).setOnClickListener(this);
        findViewById(R.id.ll_version_update).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_app_ver)).setText("V" + BuildConfig.VERSION_NAME);
        ((TextView) findViewById(R.id.tv_version)).setText("当前 V" + BuildConfig.VERSION_NAME);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_official_microblog) {
            TheThirdPartyUtils.getInstance().startWeibo(activity, "1000000001", "https://weibo.com/u/1000000001?topnav=1&wvr=6&topsug=1");
        } else if (id == R.id.tv_official_we_chat) {
            startActivity(OfficialWeChatActivity.class);
        } else if (id == R.id.tv_privacy_policy) {
            Bundle bundle = new Bundle();
            // The page address is passed in the Bundle under the key "url" for WebViewActivity to
            // read.
            bundle.putString("url", "https://user.campus.example/agreement");
            startActivity(bundle, WebViewActivity.class);
        } else if (id == R.id.ll_version_update) {
            UpDateUtils.inspectUpDate("1",activity,2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }
}

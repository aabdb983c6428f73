/*
 * Shows HTML content supplied by WebContentPresenter in a WebView, under the title from the
 * intent's "title" extra. The "type" extra picks which request initData makes: 1 calls
 * getMajorInfo, 2 calls getClassInfo and 3 calls getSchoolInfo, each keyed by the "id" extra. The
 * presenter delivers the result through getContent and reports failures through onError as a
 * toast.
 */
package com.example.totomohiro.hnstudy.ui.web.content;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.ToastUtil;

public class WebContentActivity extends BaseMVPActivity<WebContentContract.View, WebContentPresenter> implements WebContentContract.View {
    private String mTitle;
    private int mId = 0;
    private int mType = 1;
    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_content;
    }

    @Override
    protected String setTitle() {
        return mTitle;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();
        mWebView = findViewById(R.id.web_view);
        Utils.setLoadDataWebViewSetting(activity, mWebView);
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            // Any other type value makes no request, so the page stays blank. Without extras, the
            // defaults type 1 and id 0 apply, which requests getMajorInfo(0).
            if (mType == 1) {
                mPresenter.getMajorInfo(mId);
            } else if (mType == 2) {
                mPresenter.getClassInfo(mId);
            } else if (mType == 3) {
                mPresenter.getSchoolInfo(mId);
            }
        }
    }

    @Override
    protected void getBundle(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mTitle = bundle.getString("title");
            // A missing "id" or "type" falls back to 0 and 1, the same values the fields start
            // with.
            mId = bundle.getInt("id", 0);
            mType = bundle.getInt("type", 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }

    @Override
    public void getContent(String title, String info) {
        BaseUtil.loadDataWithBaseURLAddHead(mWebView, info);
    }

    @Override
    public void onError(String error) {
        ToastUtil.show(error);
    }
}

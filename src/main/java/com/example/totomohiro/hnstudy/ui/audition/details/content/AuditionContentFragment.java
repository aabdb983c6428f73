package com.example.totomohiro.hnstudy.ui.audition.details.content;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.example.totomohiro.hnstudy.R;
import com.yz.base.BaseFragment;
import com.yz.base.util.BaseUtil;

/**
 * 试听课详情（HTML）
 */
public class AuditionContentFragment extends BaseFragment {

    private WebView mWebView;
    private String trialDetail;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_web_content;
    }

    @Override
    protected void initView(View view) {
        mWebView = view.findViewById(R.id.web_view);
    }

    @Override
    protected void initData() {
        BaseUtil.loadDataWithBaseURLAddHead(mWebView, trialDetail);
    }

    /**
     * First called with the trialId only, then again with trialDetail once the details arrive,
     * which may be before or after the view exists.
     */
    @Override
    public void setBundle(Bundle bundle) {
        if (bundle != null) {
            trialDetail = bundle.getString("trialDetail");
            BaseUtil.loadDataWithBaseURLAddHead(mWebView, trialDetail);
        }
    }
}

/*
 * Shows a lecture's HTML description in a WebView. setBundle stores the text and loads it, and
 * initData loads whatever has been stored by the time the view is set up.
 */
package com.example.totomohiro.hnstudy.ui.lecture.details.desc;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.example.totomohiro.hnstudy.R;
import com.yz.base.BaseFragment;
import com.yz.base.util.BaseUtil;

/**
 * 讲座简介（HTML）
 */
public class LectureDescFragment extends BaseFragment {

    private WebView mWebView;
    private String lectureDesc;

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
        // If setBundle has not run yet, lectureDesc is still null here, and the later setBundle
        // call loads the text.
        BaseUtil.loadDataWithBaseURLAddHead(mWebView, lectureDesc);
    }

    /**
     * Called once the lecture details arrive, which may be before or after the view exists.
     */
    @Override
    public void setBundle(Bundle bundle) {
        if (bundle != null) {
            lectureDesc = bundle.getString("lectureDesc");
            BaseUtil.loadDataWithBaseURLAddHead(mWebView, lectureDesc);
        }
    }
}

/*
 * Shows a course's HTML detail text in a WebView. The text arrives through setBundle and is kept
 * in content, and showContent loads it only once the WebView exists, so whichever of setBundle and
 * initData runs second shows the text.
 */
package com.example.totomohiro.hnstudy.ui.course.details.content;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yz.base.BaseFragment;
import com.yz.base.util.BaseUtil;

/**
 * 课程详情-详情：显示课程详情的HTML
 */
public class ContentFragment extends BaseFragment {

    private WebView mWebView;

    /**
     * setBundle runs before the view exists on the first load, and again after a refresh.
     */
    private String content = "";

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_course_content;
    }

    @Override
    protected void initView(View view) {
        mWebView = view.findViewById(R.id.web_view);
        Utils.setLoadDataWebViewSetting(activity, mWebView);
    }

    @Override
    protected void initData() {
        showContent();
    }

    @Override
    public void setBundle(Bundle bundle) {
        if (bundle != null) {
            content = bundle.getString("content", "");
            showContent();
        }
    }

    private void showContent() {
        // Before initView the WebView is null, so a bundle delivered then is only stored, and
        // initData shows it later.
        if (mWebView != null) {
            BaseUtil.loadDataWithBaseURLAddHead(mWebView, content == null ? "" : content);
        }
    }
}

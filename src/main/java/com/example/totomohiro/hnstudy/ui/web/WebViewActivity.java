/*
 * Hosts one web page in a WebView set up by initView and loaded by initData, which BaseActivity is
 * expected to call in that order. The chrome client runs for every page, including pages reached
 * from links, so the bar follows each new page's title unless a title extra was given. Back moves
 * through the WebView's history before it closes the screen. The WebView is destroyed before the
 * activity's own teardown.
 */
package com.example.totomohiro.hnstudy.ui.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.totomohiro.hnstudy.R;
import com.yz.base.BaseActivity;

/**
 * 网页：服务协议、隐私政策、广告链接、Office 附件预览
 * Extras: "url" (the page), "title" (optional; without it the page's own title is shown).
 */
public class WebViewActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected String setTitle() {
        String title = getIntent().getStringExtra("title");
        // An empty string leaves the bar blank until onReceivedTitle supplies the page's title.
        return title == null ? "" : title;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();
        mWebView = findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pages that rely on scripts and localStorage need both of these settings to render.
        settings.setDomStorageEnabled(true);
        // Links stay in this screen instead of opening a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                    setTopBarTitle(title);
                }
            }
        });
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the WebView blank rather than loading anything.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}

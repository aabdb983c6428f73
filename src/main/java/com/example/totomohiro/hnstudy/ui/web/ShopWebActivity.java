/*
 * Hosts the store's web pages in a WebView with JavaScript enabled, after writing the saved login
 * token into the store host's cookies. The start page is the store root unless the intent supplies
 * an https address on the store's host that contains "shop". A WebViewClient records each page's
 * address in pageUrl, which the injected "haip" bridge reads to decide whether to hand out the
 * token. The same client captures the return address of payment pages into wxPayUrl, and onResume
 * loads that address once the user comes back. Page titles drive the top bar, page alerts and
 * confirms become WarnDialogs, and back navigation walks the WebView history first.
 */
package com.example.totomohiro.hnstudy.ui.web;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.totomohiro.hnstudy.R;
import com.yz.base.BaseActivity;
import com.yz.base.ContextHolder;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;

public class ShopWebActivity extends BaseActivity {
    private WebView mWebView;
    private ProgressBar progressBar;
    /**
     * 是否是微信支付
     */
    private boolean isWxPay;
    /**
     * 微信支付的Url
     */
    private String wxPayUrl;
    /**
     * The page the web view is showing, set as each page starts; the bridge answers only pages of
     * the store's own host.
     */
    private volatile String pageUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Returning here leaves mWebView unassigned, which is why onDestroy and onResume check it
        // for null.
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(R.string.network_error1));
            finish();
            return;
        }
        findViewById(R.id.top_bar_back_rl).setOnClickListener(v -> finish());
        mWebView = findViewById(R.id.shop_web_view);
        progressBar = findViewById(R.id.progressBar);

        //同步cookie
        String token = SpUtil.getToken();
        // The store root is used here as the cookie address and, throughout the class, as the host
        // that isStoreUrl compares against.
        String url = "https://shop.example/";
        syncCookie(url, token);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);//文件页面不可读取其他文件
        webSettings.setGeolocationDatabasePath(getDir("database", Context.MODE_PRIVATE).getPath());

        //通过addJavascriptInterface向webview注入原生java对象，供页面js调用
        mWebView.addJavascriptInterface(new MyWebAppInterface(), "haip");

        webSettings.setAllowUniversalAccessFromFileURLs(false);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // This runs on the UI thread for every page start, including pages off the store
                // host; bridge calls arrive on a separate thread, which is why pageUrl is
                // volatile.
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    if (title.contains("group1") || title.startsWith("http")) {
                        setTopBarTitle(getString(com.yz.base.R.string.app_name));
                    } else {
                        setTopBarTitle(title);
                    }
                } else {
                    setTopBarTitle(getString(com.yz.base.R.string.app_name));
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.contains("https://wx.tenpay.com")) {
                    isWxPay = true;
                    String[] strings = url.split("&");
                    for (String string : strings) {
                        if (!TextUtils.isEmpty(string)) {
                            if (string.contains("redirect_url=")) {
                                String[] temp = string.split("redirect_url=");
                                for (String s : temp) {
                                    if (!TextUtils.isEmpty(s)) {
                                        wxPayUrl = s;
                                    }
                                }
                            }
                        }
                    }
                }
                // Returning false lets the WebView load the payment page itself once the return
                // address has been noted.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load instead of letting it proceed.
                handler.cancel();
            }
        });
        Bundle bundle = getIntent().getExtras();
        String sonUrl = null;
        if (bundle != null) {
            sonUrl = bundle.getString("url");
        }
        String currentUrl;
        if (!TextUtils.isEmpty(sonUrl) && sonUrl.contains("shop") && isStoreUrl(sonUrl, url)) {
            currentUrl = sonUrl;
        } else {
            currentUrl = "https://shop.example/";
        }

        // Set before loadUrl so the bridge already answers for the first page in the interval
        // before onPageStarted runs.
        pageUrl = currentUrl;
        mWebView.loadUrl(currentUrl);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden once a load reaches 100, and this code never shows it again,
                // so later navigations update a bar that is not visible.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }

                super.onProgressChanged(view, newProgress);

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true means this dialog answers the page's alert, and the page's
                // JavaScript waits until the right button calls result.confirm().
                new WarnDialog(activity, message).showSingle().rightListener(result::confirm).show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // The left button makes the page's confirm() return false, and the right button
                // makes it return true.
                new WarnDialog(activity, message).leftListener(result::cancel).
                        rightListener(result::confirm).show();
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        // When permission is already granted, no dialog appears. Otherwise coarse and fine
        // location are requested under request code 7771, but only after the user taps the
        // dialog's right button.
        if (ContextCompat.checkSelfPermission(ContextHolder.currentActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            new WarnDialog(ContextHolder.currentActivity, "我们将向您申请打开" + "\n" +
                    "获取设备的定位信息权限" + "\n" + "以使用BBS商城购买商品后" + "送至家门口功能" + "\n" + "非强制性向您获取此权限")
                    .rightListener(() -> {
                        try {
                            String[] permissions = new String[]{
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            };
                            ActivityCompat.requestPermissions(activity, permissions, 7771);
                        } catch (Exception e) {
                            KLog.e(e);
                        }


                    }).show();

        }
    }

    /** Answers the page only while it is on the store's host (see pageUrl). */
    class MyWebAppInterface {
        /**
         * The token is read once, when initView creates the bridge, so getToken does not see a
         * token saved later.
         */
        private final String token;

        MyWebAppInterface() {
            token = SpUtil.getToken();
        }

        @JavascriptInterface
        public String getToken() {
            String url = pageUrl;
            // The volatile field is copied once into a local, so the null check and the host check
            // see the same address. A page off the store host, or an http page on it, gets null.
            return url != null && isStoreUrl(url, "https://shop.example/") ? token : null;
        }

        @JavascriptInterface
        public String getUID() {
            KLog.e("getUID返回了Android");
            // This is the same constant as the UID cookie that syncCookie sets.
            return "Android";
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history before leaving the activity; onKeyDown does the
        // same for the back key and returns true to consume it.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // clearCache(true) also removes disk-cached files, and deleteAllData then clears web
            // storage for every origin, not only the store's.
            mWebView.clearCache(true);
            mWebView.destroy();
        }
        WebStorage.getInstance().deleteAllData();
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // This runs after the user returns from the payment app: it loads the captured return
            // address once and clears the flag. When wxPayUrl is null, the flag stays set and
            // nothing loads.
            if (isWxPay) {
                if (wxPayUrl != null) {
                    KLog.e("webView刷新");
                    mWebView.loadUrl(wxPayUrl);
                    isWxPay = false;
                }
            }
        }
    }

    private static boolean isStoreUrl(String candidate, String storeUrl) {
        // Accepts only https addresses whose host equals the store URL's host, ignoring case and
        // path; a string with no host fails.
        Uri uri = Uri.parse(candidate);
        String host = uri.getHost();
        return "https".equalsIgnoreCase(uri.getScheme()) && host != null
                && host.equalsIgnoreCase(Uri.parse(storeUrl).getHost());
    }

    /**
     * 同步cookie
     *
     * @param url
     * @param token
     */
    private void syncCookie(String url, String token) {
        String finalCookies;

        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The token goes into an access_token cookie and a fixed UID=Android cookie, both scoped
        // to the given url, and flush() writes them to persistent storage before the first page
        // loads.
        finalCookies = "access_token=" + token;
        cookieManager.setCookie(url, finalCookies);
        cookieManager.setCookie(url, "UID=Android");
        //同步Cookie
        cookieManager.flush();
    }
}

/*
 * Gathers UI helpers: empty and footer views for list adapters, a WebView setup for content pages,
 * ending refresh and load-more states, saving a view as a PNG, and returning to the main screen.
 * The WebView setup links its parts through one shared list. After each page finishes, injected
 * scripts collect the page's image URLs into the list and give each image a click handler. A click
 * reaches showBigImg over the jsCallJavaObj bridge, which opens ShowImageActivity with the clicked
 * URL and a copy of the list.
 */
package com.example.totomohiro.hnstudy.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.image.ShowImageActivity;
import com.example.totomohiro.hnstudy.ui.main.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yz.base.util.GsonUtil;
import com.yz.base.util.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Utils
{
    public static void setEmptyView(AppCompatActivity activity, RecyclerView recyclerView, final BaseQuickAdapter<?,?> adapter) {
        // Inflating against the RecyclerView's parent with attachToRoot false gives the view that
        // parent's layout params without adding it there; the adapter places it.
        View emptyView = activity.getLayoutInflater().inflate(R.layout.layout_empty, (ViewGroup) recyclerView.getParent(), false);
        adapter.setEmptyView(emptyView);
    }

    public static void setEmptyView(AppCompatActivity activity, RecyclerView recyclerView, final BaseQuickAdapter<?,?> adapter,@LayoutRes int layoutResId) {
        // Works like the overload above, but inflates the caller's layout instead of the default
        // empty layout.
        View emptyView = activity.getLayoutInflater().inflate(layoutResId, (ViewGroup) recyclerView.getParent(), false);
        adapter.setEmptyView(emptyView);
    }

    public static void setFootView(AppCompatActivity activity, RecyclerView recyclerView, final BaseQuickAdapter<?,?> adapter,CharSequence footInfo) {
        View footView = activity.getLayoutInflater().inflate(R.layout.layout_recycler_foot, (ViewGroup) recyclerView.getParent(), false);
        // A null or empty footInfo keeps the text defined in the layout.
        if(!TextUtils.isEmpty(footInfo)){
            ((TextView)footView.findViewById(R.id.tv_foot)).setText(footInfo);
        }
        adapter.setFooterView(footView);
    }

    public static void setLoadDataWebViewSetting(final AppCompatActivity activity,
                                                 final WebView webView) {
        try {
            // Image URLs of the page last finished, passed to showBigImg. Each finished load
            // replaces them. The page thread and the JavaBridge thread use it under its lock.
            final List<String> imageDataSource = new ArrayList<>();
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            final int densityDpi = dm.densityDpi;
            // 重新设置WebView属性及JavaScript方法接口
            final WebSettings webSettings = webView.getSettings();
            // Zoom follows screen density: 240 dpi gets FAR, 160 dpi gets MEDIUM, and any other
            // density, such as 320 or 480, gets CLOSE.
            if (densityDpi == DisplayMetrics.DENSITY_HIGH) { // 240
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) { // 160
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
            } else {
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
            }
            // Pinch zoom stays on while the on-screen zoom buttons are hidden.
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setBlockNetworkImage(false);// 加载网络图片
            // JavaScript must be on for the image scripts and the jsCallJavaObj bridge set up
            // below to run.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowContentAccess(true);
            // 本地DOM存储
            webSettings.setDomStorageEnabled(false);
            // 数据库存储
            webSettings.setDatabaseEnabled(false);
            webSettings.setUseWideViewPort(false);
            webSettings.setDefaultTextEncodingName("UTF-8");//设置编码格式
            // 自适应屏幕
            webSettings.setLoadWithOverviewMode(true);

            // 适应屏幕
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // 兼容模式加载http和https混合的页面（允许图片等资源，不加载http脚本）
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // 当前页面处理
            webView.setWebViewClient(new WebViewClient() {
                // Returning true keeps every navigation out of this WebView. The URL is handed to
                // whichever app handles ACTION_VIEW; a link that no app opens is dropped.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    KLog.d(url);
                    //使用外部应用打开链接
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        KLog.e(e);
                    }
                    return true;
                }

               @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                   // Any certificate error cancels the load instead of proceeding, so that page
                   // shows nothing.
                   handler.cancel();
                }

                // 页面加载完成
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    try {
                        // Defines getImages in the page, which joins every img src with '---'. It
                        // is queued before the call below, so that call finds it already defined.
                        webView.evaluateJavascript("function getImages() {\n" +
                                "\tvar imgs = document.getElementsByTagName('img');\n" +
                                "\tvar imgScr = '';\n" +
                                "\tfor (var i = 0; i < imgs.length; i++) {\n" +
                                "\t\tif (i == 0) {\n" +
                                "\t\t\timgScr = imgs[i].src;\n" +
                                "\t\t} else {\n" +
                                "\t\t\timgScr = imgScr + '---' + imgs[i].src;\n" +
                                "\t\t}\n" +
                                "\t};\n" +
                                "\treturn imgScr;\n" +
                                "};" ,null);
                        webView.evaluateJavascript("javascript:getImages()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                // The result arrives JSON-encoded, and a null or undefined result
                                // comes back as the text null and is skipped, leaving the previous
                                // list. Example: sources a.png and b.png arrive as
                                // "a.png---b.png"; once the quotes are dropped, this splits into
                                // two entries.
                                if (value != null && !value.equals("") && !value.equals("null")) {
                                    try {
                                        String imgScr = value.replace("\"", "");
                                        String[] images = imgScr.split("---");
                                        // The list is cleared and refilled under the lock, so
                                        // showBigImg never copies a half-updated list.
                                        synchronized (imageDataSource) {
                                            imageDataSource.clear();
                                            imageDataSource.addAll(Arrays.asList(images));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        });
                        // Gives each image a click handler that calls showBigImg through the
                        // bridge name registered below; the two names must match.
                        webView.loadUrl("javascript:(function(){"
                                + "var imgs=document.getElementsByTagName(\"img\");"
                                + "for(var i=0;i<imgs.length;i++){"
                                + "imgs[i].onclick=function(){" + "window.jsCallJavaObj.showBigImg(this.src);"
                                + "}}" + "})()");
                    } catch (Exception e) {
                        KLog.e(e);
                    }
                }
            });
            // 下载请求只记录地址
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                    KLog.d("DownloadUrl=" + url);
                }
            });

            //注入本地对象，可在WebView中通过命名空间jsCallJavaObj直接调用Java对象的方法
            webView.addJavascriptInterface(new JsCallJavaObj() {
                @JavascriptInterface
                @Override
                public void showBigImg(String url) {
                    // Bridge calls arrive on a background thread, so the copy is taken under the
                    // lock. A click that comes before the page's list is filled gets the previous
                    // page's list or an empty one.
                    ArrayList<String> urlList;
                    synchronized (imageDataSource) {
                        urlList = new ArrayList<>(imageDataSource);
                    }
                    KLog.d("url=" + url+",imageDataSource.size()= "+urlList.size());
                    KLog.json("imageDataSource ",GsonUtil.toJsonString(urlList));
                    // ShowImageActivity receives the clicked image as url and the whole list as
                    // urlList.
                    Intent intent = new Intent(activity, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url",url);
                    bundle.putStringArrayList("urlList", urlList);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }, "jsCallJavaObj");
        } catch (Exception e) {
            KLog.e(e);
        }
    }
    private interface JsCallJavaObj {
        /**
         * 显示大图
         *
         * @param imageUrl 图片地址
         */
        void showBigImg(String imageUrl);
    }
    /***
     * 结束刷新和加载更多
     */
    public static void finishRefresh(SmartRefreshLayout refreshLayout) {
        // Safe to call with null. Refresh and load-more are ended independently, so a layout doing
        // both has both finished.
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
            if (refreshLayout.isLoading()) {
                refreshLayout.finishLoadMore();
            }
        }
    }
    public static void saveView(final AppCompatActivity activity, final View v, String filePath) {
        try {
            // The view must already be laid out. A width or height of 0 makes createBitmap throw,
            // and since only IOException is caught here, that error reaches the caller.
            Bitmap bitmap = viewConversionBitmap(v);
            File file = new File(filePath);
            // The stream is closed even when writing fails.
            try (FileOutputStream fOut = new FileOutputStream(file)) {//创建文件
                // PNG is lossless, so the encoder ignores the quality value 90.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);//保存文件
                fOut.flush();
            }
            v.destroyDrawingCache();
            //通知图库更新
            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            scannerIntent.setData(contentUri);
            activity.sendBroadcast(scannerIntent);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 把一个view转换成bitmap
    private static Bitmap viewConversionBitmap(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        KLog.e("width: " + w + " height: " + h);

        // Width and height are the view's current laid-out size, so the bitmap matches what is on
        // screen.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // 如果不设置canvas画布为白色，则生成透明
        c.drawColor(Color.WHITE);
        v.draw(c);
        return bmp;
    }
    public static void goHome(AppCompatActivity activity){
        try {
            Intent intent =new Intent(activity, MainActivity.class);
            // CLEAR_TOP removes any activities above an existing MainActivity in this task, and
            // the calling activity is then finished as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }catch (Exception e){
            KLog.e(e);
        }
    }
}

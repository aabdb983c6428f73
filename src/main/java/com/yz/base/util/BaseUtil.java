/*
 * Static helpers for the app's UI and environment, most of them reading the application context or
 * current activity kept in ContextHolder. They cover resource strings and colours, checking that
 * an activity is still alive, loading HTML into a WebView, and null-tolerant reads of a TextView's
 * text and hint. They also cover connectivity checks, storage permission requests, installing a
 * default TLS socket factory and taking the extension from a file name. Several of them turn null
 * or failing input into an empty string or a logged error instead of throwing.
 */
package com.yz.base.util;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.yz.base.ContextHolder;

import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class BaseUtil {

    /**
     * formatArgs fill the placeholders of the string resource, as Context.getString does.
     */
    public static String getResString(int id, Object... formatArgs) {
        return ContextHolder.applicationContext.getString(id, formatArgs);
    }

    public static int getColor(@ColorRes int id) {
        return ContextCompat.getColor(ContextHolder.applicationContext, id);
    }


    /**
     * 判断当前Activity 是否有效
     */
    public static boolean activityIsNotDestroy(AppCompatActivity activity) {
        return activity != null
                && !activity.isFinishing()
                && !activity.isDestroyed();
    }

    /**
     * 加载HTML
     */
    public static void loadDataWithBaseURL(WebView webView, String html) {
        if (webView == null || TextUtils.isEmpty(html)) {
            return;
        }

        // A null base URL with the text/html type and UTF-8 loads the string as a page. A null
        // view or empty HTML is ignored.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * 加载HTML
     */
    public static void loadDataWithBaseURLAddHead(WebView webView, String html) {
        if (webView == null || TextUtils.isEmpty(html)) {
            return;
        }

        // The head sets a 15px font size and lets images shrink to the view width while keeping
        // their proportions.
        String htmlHead = "<html><head><style>* {font-size:15px}{color:#212121;}img{max-width: 100%; width:auto; height: auto;}</style></head><body>";

        webView.loadDataWithBaseURL(null, htmlHead + html + "</body></html>", "text/html", "utf-8", null);
    }

    /**
     * 删除字符串数组中某个下标的值
     */
    public static String[] deleteStrWithIndex(String[] oldStrArray, int arrayIndex) {
        // An out-of-range index returns the same array unchanged; otherwise a new array one
        // element shorter is built. Example: [a, b, c] with index 1 gives [a, c].
        if (arrayIndex < 0 || arrayIndex >= oldStrArray.length) {
            return oldStrArray;
        }
        String[] newStrArray = new String[oldStrArray.length - 1];
        int j = 0;
        for (int i = 0; i < oldStrArray.length; i++) {
            if (i != arrayIndex) {
                newStrArray[j] = oldStrArray[i];
                j++;
            }
        }
        return newStrArray;
    }

    public static String getText(TextView textView) {
        if (textView == null) {
            return "";
        }

        try {
            // EditText and plain TextView are both read as trimmed text. A null view, null text or
            // any exception gives an empty string.
            if (textView instanceof EditText) {
                Editable editable = ((EditText) textView).getText();
                if (editable != null) {
                    return editable.toString().trim();
                }
            } else {
                CharSequence charSequence = textView.getText();
                if (charSequence != null) {
                    return charSequence.toString().trim();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static void handleSSLHandshake() {
        try {
            // Create a TLS context that uses the platform's default trust managers
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust manager arguments select the platform defaults. The factory
            // becomes the process-wide default for HttpsURLConnection instances created
            // afterwards, and on failure the previous default stays.
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignored) {

        }
    }

    public static String getHint(TextView textView) {
        if (textView == null) {
            return "";
        }

        try {
            CharSequence charSequence = textView.getHint();
            if (charSequence != null) {
                return charSequence.toString().trim();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 判断网络是否连接
     */
    public static boolean networkIsNotConnected() {
        ConnectivityManager cm = (ConnectivityManager) ContextHolder.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected.
        return activeNetwork == null || !activeNetwork.isConnectedOrConnecting();
    }

    /**
     * 请求权限
     */
    public static void requestPermissions() {
        try {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };
            // From API level R the request also includes MANAGE_EXTERNAL_STORAGE. The answer
            // arrives in the current activity's onRequestPermissionsResult with request code 7771.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                };
            }
            ActivityCompat.requestPermissions(ContextHolder.currentActivity, permissions, 7771);

        } catch (Exception e) {
            KLog.e(e);
        }
    }

    public static String getFileExtension(String fileName) {
        String suffix = "";
        try {
            // The name after the last slash or backslash is split on dots, and its last piece is
            // the extension. Examples: dir/a.tar.gz gives gz; README gives an empty string; name.
            // also gives an empty string, because split drops the trailing empty piece. Null input
            // is logged and yields an empty string.
            String[] path = fileName.split("[\\\\/]");
            if (path.length > 0) {
                String name = path[path.length - 1];
                String[] split = name.split("\\.");
                int nameLen = split.length;
                if (nameLen > 1) {
                    for (int i = 0; i < nameLen; i++) {
                        if (i < nameLen - 1) {
                            String fStr = split[i];//用于截取文件名源字符串，多个'.'组成
                        }
                    }
                    //获取文件扩展名
                    suffix = split[nameLen - 1];
                }
            }
        } catch (Exception e) {
            KLog.e(e);
        }
        return suffix;
    }

}

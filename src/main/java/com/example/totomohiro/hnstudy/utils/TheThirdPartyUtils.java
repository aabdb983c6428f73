/*
 * Opens a social account page, preferring the app's own deep link and falling back to the web
 * address. getInstance lazily makes one instance under a class lock, and the field is volatile so
 * other threads see it fully built.
 */
package com.example.totomohiro.hnstudy.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yz.base.util.KLog;

/**
 * 第三方应用跳转（官方微博）
 */
public class TheThirdPartyUtils {

    private static volatile TheThirdPartyUtils mInstance;

    public static TheThirdPartyUtils getInstance() {
        if (mInstance == null) {
            synchronized (TheThirdPartyUtils.class) {
                if (mInstance == null) {
                    mInstance = new TheThirdPartyUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Opens the account's page in the Weibo app when it is installed, else its web address in a
     * browser.
     */
    public void startWeibo(Activity activity, String uid, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sinaweibo://userinfo?uid=" + uid));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        // startActivity can still throw when neither intent has a handler. The error is only
        // logged and nothing opens.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            KLog.e(e);
        }
    }
}

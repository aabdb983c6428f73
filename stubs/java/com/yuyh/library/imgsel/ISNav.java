package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

/**
 * Stand-in for ImageSelector's ISNav (com.yuyh.library.imgsel, which no registry here serves).
 * toListActivity opens ISListActivity, which asks Android for the camera or the gallery and hands
 * the picked image paths back to the caller's onActivityResult as the string list "result".
 */
public class ISNav {

    private static final ISNav instance = new ISNav();

    private ImageLoader imageLoader;

    public static ISNav getInstance() {
        return instance;
    }

    /**
     * Keeps the app's loader. Android's own camera and gallery screens show the images here, so
     * nothing in this stand-in draws through it.
     */
    public void init(ImageLoader loader) {
        imageLoader = loader;
    }

    public void toListActivity(Activity activity, ISListConfig config, int reqCode) {
        Intent intent = new Intent(activity, ISListActivity.class);
        intent.putExtra(ISListActivity.EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, reqCode);
    }
}

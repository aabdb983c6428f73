package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for ImageSelector's image loader hook (com.yuyh.library.imgsel, which no registry here
 * serves): the app hands its own Glide loader in through ISNav.init.
 */
public interface ImageLoader {

    void displayImage(Context context, String path, ImageView imageView);
}

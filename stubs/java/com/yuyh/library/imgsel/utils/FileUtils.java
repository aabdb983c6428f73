package com.yuyh.library.imgsel.utils;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for ImageSelector's FileUtils (com.yuyh.library.imgsel, which no registry here serves):
 * the folder the app saves its pictures into, the app's external cache folder where the device has
 * one, else its internal cache folder.
 */
public class FileUtils {

    public static String createRootPath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}

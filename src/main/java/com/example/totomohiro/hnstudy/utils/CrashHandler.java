/*
 * Reports each uncaught exception to the server and then lets the previously installed handler
 * finish the crash. init must run early, and once, to record that earlier handler and install this
 * singleton in its place.
 */
package com.example.totomohiro.hnstudy.utils;

import android.util.Log;

import androidx.annotation.NonNull;

import com.yz.base.util.KLog;

/**
 * 类描述：全局异常捕获，崩溃信息通过 UserUtils.errorSave 上报后交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        KLog.e("CrashHandler", throwable);
        // 2:程序崩溃，异常来源为堆栈信息
        UserUtils.errorSave(2, Log.getStackTraceString(throwable));
        // With no earlier handler, the method simply returns after logging and reporting.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}

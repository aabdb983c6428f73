/*
 * Sets up process-wide state before any screen opens. It stores the application context in
 * ContextHolder, turns KLog debug output off, installs CrashHandler, and registers default header
 * and footer factories that SmartRefreshLayout instances use.
 */
package com.example.totomohiro.hnstudy.app;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.example.totomohiro.hnstudy.utils.CrashHandler;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yz.base.ContextHolder;
import com.yz.base.util.KLog;
import com.yz.widget.MyRefreshAnimHeader;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        ContextHolder.applicationContext = getApplicationContext();

        KLog.setDEBUG(false);

        CrashHandler.getInstance().init();

        /* 设置全局的Header构建器*/
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new MyRefreshAnimHeader(context));

        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, which runs before onCreate, so classes in secondary dex
        // files can load when onCreate runs.
        MultiDex.install(this);
    }
}

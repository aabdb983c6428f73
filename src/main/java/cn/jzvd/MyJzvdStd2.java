/*
 * A simpler JzvdStd player view. It uses the same "isSave" preference and m3u8 proxy rule as
 * MyJzvdStd to choose its playback URL, and it passes start, playing, pause and completion events
 * to its own OnVideoListener. It has no seek limit, no gesture handling and no retry after an
 * error.
 */
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;

import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.videocache.HttpProxyCacheServer;
import com.yz.videocache.VideoCacheServer;

public class MyJzvdStd2 extends JzvdStd {
    private OnVideoListener onVideoListener;

    public MyJzvdStd2(Context context) {
        super(context);
    }

    public MyJzvdStd2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Proxying happens only when the "setting" preference "isSave" is true. The unproxied videoUrl
     * is still passed to JZDataSource as its third argument.
     */
    public void setUp(String videoUrl, String title, int screen, Class mediaInterfaceClass) {
        KLog.e("videoUrl=" + videoUrl);
        String finalUrl = videoUrl;
        boolean isSave = SpUtil.getSp("setting").getBoolean("isSave", false);
        if (isSave) {
            finalUrl = getVideoUrl(videoUrl);
        }
        KLog.e("finalUrl=" + finalUrl);
        setUp(new JZDataSource(finalUrl, title, videoUrl), screen, mediaInterfaceClass);
    }

    private String getVideoUrl(String videoUrl) {
        String proxyUrl = videoUrl;
        // A URL that contains "m3u8" anywhere uses VideoCacheServer. Every other URL uses
        // HttpProxyCacheServer, with a cache listener that only logs.
        if (videoUrl.contains("m3u8")) {
            proxyUrl = VideoCacheServer.getInstance().getLocalProxyUrl(videoUrl);
        } else {
            HttpProxyCacheServer proxy = HttpProxyCacheServer.getProxy();
            proxyUrl = proxy.getProxyUrl(videoUrl);
            proxy.registerCacheListener((cacheFile, url1, percentsAvailable) -> KLog.e("getVideoUrl", "registerCacheListener" + percentsAvailable), proxyUrl);
        }
        return proxyUrl;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_std;
    }


    @Override
    public void startVideo() {
        super.startVideo();
        // The listener has to be set before playback starts.
        onVideoListener.startVideo();
    }


    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        onVideoListener.onStateAutoComplete();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        onVideoListener.onStatePlaying();
    }


    @Override
    public void onStatePause() {
        super.onStatePause();
        onVideoListener.onStatePause();
    }

    public interface OnVideoListener {
        //开始播放视频
        void startVideo();

        //自动播放完成
        void onStateAutoComplete();

        //视频播放中
        void onStatePlaying();

        //视频暂停播放
        void onStatePause();

    }

    /**
     * The listener must be set before startVideo or any of the overridden state callbacks run.
     */
    public void setOnVideoListener(OnVideoListener onVideoListener) {
        this.onVideoListener = onVideoListener;
    }
}

package com.example.totomohiro.hnstudy.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.yz.base.util.SpUtil;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import cn.jzvd.Jzvd;
import cn.jzvd.MyJzvdStd;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The seed's promo video opened with the cache switch on plays through JZMediaExo from the local
     * proxy; opened again once the CDN is gone, it still plays, from the cache.
     */
    @Test
    public void promoVideoPlaysFromLocalProxyThenFromCache() throws Exception {
        String url = promoUrl();
        SpUtil.getEditor("setting").putBoolean("isSave", true).commit();

        play(url);
        File cacheDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "video-cache");
        waitFor(() -> {
            String[] names = cacheDir.list();
            return names != null && names.length == 1 && !names[0].endsWith(".download");
        });

        server.get().close(); // the CDN is gone (the rule starts the server again for the next test)
        play(url);
    }

    /** Entered after a setUp for the normal screen, fullscreen takes a vertical drag on the left half as brightness. */
    @Test
    public void verticalDragInFullscreenSetsBrightness() {
        ActivityController<VideoActivity> controller = open(promoUrl());
        MyJzvdStd player = controller.get().findViewById(R.id.video_player);
        player.gotoScreenFullscreen();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 300 : 100, 0);
            player.onTouch(player.textureViewContainer, event);
            event.recycle();
        }
        assertTrue(controller.get().getWindow().getAttributes().screenBrightness > 0);
    }

    /** A restart keeps one position sampler pending, and closing the screen stops it. */
    @Test
    public void restartKeepsOneSamplerUntilTheScreenCloses() {
        ActivityController<VideoActivity> controller = open(promoUrl());
        MyJzvdStd player = controller.get().findViewById(R.id.video_player);
        player.startVideo();
        player.startVideo();
        assertEquals(1, pending(player.runnable));
        controller.pause().stop().destroy();
        assertEquals(0, pending(player.runnable));
    }

    private String promoUrl() {
        return "https://cdn.media-host.example/" + StubServer.str(server.get().find("ads", "adId", 12), "videoUrl");
    }

    /** How many posts of the runnable wait in the main queue. */
    private static int pending(Runnable runnable) {
        StringBuilder queue = new StringBuilder();
        Looper.getMainLooper().dump(line -> queue.append(line).append('\n'), "");
        return queue.toString().split(Pattern.quote(runnable.getClass().getName() + " "), -1).length - 1;
    }

    private static ActivityController<VideoActivity> open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("url", url).putExtra("title", "宣传片");
        return Robolectric.buildActivity(VideoActivity.class, intent).setup();
    }

    private void play(String url) throws Exception {
        ActivityController<VideoActivity> controller = open(url);
        MyJzvdStd player = controller.get().findViewById(R.id.video_player);
        player.startButton.performClick();
        waitFor(() -> player.state == Jzvd.STATE_PLAYING);
        assertTrue(player.jzDataSource.url, player.jzDataSource.url.startsWith("http://127.0.0.1:"));
        assertEquals(url, player.jzDataSource.originalUrl);
        controller.pause().stop().destroy();
    }

    /** Runs the main looper one message at a time (so no player state is skipped) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            if (main.isIdle()) {
                Thread.sleep(5);
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            } else {
                main.runOneTask();
            }
        }
    }
}

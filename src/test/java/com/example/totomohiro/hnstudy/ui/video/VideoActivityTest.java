package com.example.totomohiro.hnstudy.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.google.gson.JsonParser;
import com.yz.base.util.SpUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.jzvd.Jzvd;
import cn.jzvd.MyJzvdStd;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * A promo video opened with the cache switch on plays through JZMediaExo from the local proxy;
     * opened again after the CDN has forgotten it, it still plays, from the cache.
     */
    @Test
    public void promoVideoPlaysFromLocalProxyThenFromCache() throws Exception {
        String url = "https://cdn.media-host.example/" + upload("promo.wav", wav());
        SpUtil.getEditor("setting").putBoolean("isSave", true).commit();

        play(url);
        File cacheDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "video-cache");
        waitFor(() -> {
            String[] names = cacheDir.list();
            return names != null && names.length == 1 && !names[0].endsWith(".download");
        });

        server.get().reset(); // the CDN no longer has the file
        play(url);
    }

    private void play(String url) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("url", url).putExtra("title", "宣传片");
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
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

    private static String upload(String name, byte[] bytes) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(bytes, MediaType.get("audio/wav"))).build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url("https://upload.app.example/upload").post(body).build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("data").getAsString();
        }
    }

    /** Half a second of 8 kHz 16-bit mono silence: Robolectric has no video decoders, PCM plays without one. */
    private static byte[] wav() {
        int data = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        return b.array();
    }
}

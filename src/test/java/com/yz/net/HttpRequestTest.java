/*
 * Runs HttpRequest against a local MockWebServer to pin down its envelope rules. The JSON "code"
 * decides success, data is converted to the callback's type, HTTP errors and 401 are handled, and
 * a missing network stops the call before any request. The callback classes only record results,
 * and await polls while idling the main looper so posted callbacks run. Downloads land in the
 * activity's external cache folder and report non-negative progress. An error status leaves an
 * existing file untouched.
 */
package com.yz.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.yz.base.util.SpUtil;
import com.yz.net.bean.LoginBean;
import com.yz.net.bean.Result;
import com.yz.net.callback.DownloadCallback;
import com.yz.net.callback.HttpCallback;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * HttpRequest's envelope rules against a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /**
     * A fresh server for each test instance, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    /** HttpRequest reads T from the first interface, so each callback implements HttpCallback itself. */
    static class Text implements HttpCallback<String> {
        /**
         * volatile so the polling loop in await sees values written by whichever thread delivers
         * the callback.
         */
        volatile Result<String> ok, err;

        @Override
        public void onSuccess(Result<String> result) {
            ok = result;
        }

        @Override
        public void onError(Result<String> result) {
            err = result;
        }
    }

    /**
     * The same recorder typed to LoginBean, so HttpRequest parses data into that bean.
     */
    static class Login implements HttpCallback<LoginBean> {
        volatile Result<LoginBean> ok, err;

        @Override
        public void onSuccess(Result<LoginBean> result) {
            ok = result;
        }

        @Override
        public void onError(Result<LoginBean> result) {
            err = result;
        }
    }

    @Before
    public void setUp() throws IOException {
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Queues one response with the given status and body, sends a GET with no params, and waits
     * until either callback has fired; the caller then reads ok or err.
     */
    private Text get(int status, String body) throws InterruptedException {
        Text callback = new Text();
        server.enqueue(new MockResponse().setResponseCode(status).setBody(body));
        HttpRequest.getInstance().get(server.url("/x").toString(), null, callback);
        await(() -> callback.ok != null || callback.err != null);
        return callback;
    }

    private Login getLogin(String body) throws InterruptedException {
        Login callback = new Login();
        server.enqueue(new MockResponse().setBody(body));
        HttpRequest.getInstance().get(server.url("/login").toString(), null, callback);
        await(() -> callback.ok != null || callback.err != null);
        return callback;
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 s in all, idling the main looper each round so
     * posted callbacks run, and fails if the condition is still false.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void businessCodeDecidesSuccess() throws Exception {
        // Both code 1000 and code 200 count as success.
        assertEquals("ok", get(200, "{\"code\":1000,\"data\":\"ok\"}").ok.getData());
        assertEquals(200, get(200, "{\"code\":200,\"data\":\"ok\"}").ok.getCode());
        // Any other code, here 2001, goes to onError with the code and message from the body.
        Text other = get(200, "{\"code\":2001,\"message\":\"未分班\"}");
        assertEquals(2001, other.err.getCode());
        assertEquals("未分班", other.err.getMessage());
        // A body with no code at all is treated as success with code 1000.
        assertEquals(1000, get(200, "{\"data\":\"ok\"}").ok.getCode());
    }

    @Test
    public void dataIsHandedOverByItsForm() throws Exception {
        // A numeric data value reaches a String callback as its text, "42".
        assertEquals("42", get(200, "{\"code\":1000,\"data\":42}").ok.getData());
        // Object data is mapped into the LoginBean fields.
        assertEquals("t1", getLogin("{\"code\":1000,\"data\":{\"access_token\":\"t1\"}}").ok.getData().getAccess_token());
        // no data: the whole body is parsed, as for the OAuth token reply
        assertEquals("t2", getLogin("{\"access_token\":\"t2\",\"token_type\":\"bearer\"}").ok.getData().getAccess_token());
    }

    @Test
    public void httpStatusErrors() throws Exception {
        // HTTP 500 reaches onError with the status as its code.
        assertEquals(500, get(500, "{\"message\":\"boom\"}").err.getCode());

        // A stored token makes the request carry an Authorization header and gives the 401 a
        // signed-in state to clear.
        SpUtil.getEditor("user").putString("token", "abc").commit();
        Text callback = new Text();
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{}"));
        HttpRequest.getInstance().get(server.url("/y").toString(), null, callback);
        // The first takeRequest consumes the request left by the 500 call above, so the next one
        // is this 401 request.
        server.takeRequest(); // the 500 call
        assertEquals("Bearer abc", server.takeRequest().getHeader("Authorization"));
        // Waits until the 401 has cleared the signed-in state.
        await(() -> !SpUtil.isSign());
        shadowOf(Looper.getMainLooper()).idle();
        // After a 401, neither onSuccess nor onError is called.
        assertNull(callback.ok);
        assertNull(callback.err);
    }

    @Test
    public void noNetworkGivesNetworkError() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes HttpRequest treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Text callback = new Text();
        HttpRequest.getInstance().get(server.url("/x").toString(), null, callback);
        await(() -> callback.err != null);
        // The error message is the base module's network_error string, and no request reaches the
        // server.
        assertEquals(app.getString(com.yz.base.R.string.network_error), callback.err.getMessage());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void downloadWritesIntoCacheFolder() throws Exception {
        // 5000 bytes whose values cycle through the byte range, so a reordered or truncated copy
        // is caught.
        byte[] bytes = new byte[5000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        server.enqueue(new MockResponse().setBody(new Buffer().write(bytes)));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicReference<File> downloaded = new AtomicReference<>();
        AtomicReference<IOException> failed = new AtomicReference<>();
        download("/files/report.pdf", activity, downloaded, failed, new ArrayList<>());
        await(() -> downloaded.get() != null);
        // The file takes the last URL path segment as its name, inside the activity's external
        // cache dir.
        assertEquals(new File(activity.getExternalCacheDir(), "report.pdf"), downloaded.get());
        assertArrayEquals(bytes, Files.readAllBytes(downloaded.get().toPath()));
        assertNull(failed.get());
    }

    @Test
    public void chunkedDownloadCompletesWithoutNegativeProgress() throws Exception {
        byte[] bytes = new byte[5000];
        // A chunked body in 1024-byte chunks has no Content-Length, so the total size is unknown
        // while downloading, and progress must still never go negative.
        server.enqueue(new MockResponse().setChunkedBody(new Buffer().write(bytes), 1024));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicReference<File> downloaded = new AtomicReference<>();
        List<Integer> progress = new CopyOnWriteArrayList<>();
        download("/files/chunked.pdf", activity, downloaded, new AtomicReference<>(), progress);
        await(() -> downloaded.get() != null);
        assertEquals(5000, downloaded.get().length());
        // The list's text is the failure message, showing every reported value.
        assertTrue(progress.toString(), progress.stream().allMatch(p -> p >= 0));
    }

    @Test
    public void downloadErrorStatusFailsAndKeepsTheFile() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File file = new File(activity.getExternalCacheDir(), "kept.pdf");
        // Existing content of the target file, which a failed download must neither overwrite nor
        // delete.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        AtomicReference<File> downloaded = new AtomicReference<>();
        AtomicReference<IOException> failed = new AtomicReference<>();
        download("/files/kept.pdf", activity, downloaded, failed, new ArrayList<>());
        // A 404 must end in onDownloadFailed, not in success.
        await(() -> failed.get() != null);
        assertNull(downloaded.get());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(file.toPath()));
    }

    /**
     * Starts a download of the given path and records the file on success, each progress percent,
     * and the failure into the holders passed in.
     */
    private void download(String path, AppCompatActivity activity, AtomicReference<File> downloaded,
                          AtomicReference<IOException> failed, List<Integer> progress) {
        HttpRequest.getInstance().download(server.url(path).toString(), activity, new DownloadCallback() {
            @Override
            public void onDownloadSuccess(File file) {
                downloaded.set(file);
            }

            @Override
            public void onDownloading(int percent) {
                progress.add(percent);
            }

            @Override
            public void onDownloadFailed(IOException e) {
                failed.set(e);
            }
        });
    }
}

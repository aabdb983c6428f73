/*
 * Runs the two local video proxies against a MockWebServer origin. HttpProxyCacheServer must fetch
 * a file once, report 100 percent through its cache listener, and then serve range requests from
 * its cache. VideoCacheServer must answer a failed playlist fetch with a redirect to the origin
 * URL. ContextHolder.applicationContext is set before each test, and both proxies and the origin
 * are stopped after it.
 */
package com.yz.videocache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yz.base.ContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The local video proxies against an origin on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCacheTest {
    private final MockWebServer origin = new MockWebServer();

    @Before
    public void startOrigin() throws Exception {
        // Set before either proxy is obtained.
        ContextHolder.applicationContext = RuntimeEnvironment.getApplication();
        origin.start();
    }

    @After
    public void stop() throws Exception {
        // Both proxy singletons are stopped after every test, along with the origin.
        HttpProxyCacheServer.getProxy().shutdown();
        VideoCacheServer.getInstance().stopRunning();
        origin.shutdown();
    }

    @Test
    public void cachedVideoServesRangeWithoutSecondFetch() throws Exception {
        origin.enqueue(new MockResponse().setBody("0123456789"));
        String url = origin.url("/video/a.mp4").toString();
        HttpProxyCacheServer proxy = HttpProxyCacheServer.getProxy();
        CountDownLatch cached = new CountDownLatch(1);
        // The proxied URL comes first because the cache listener is registered against it.
        String proxyUrl = proxy.getProxyUrl(url);
        proxy.registerCacheListener((file, u, percents) -> {
            // percents reaching 100 means the whole file is cached.
            if (percents == 100) cached.countDown();
        }, proxyUrl);

        // A plain GET through the proxy returns the full body with status 200.
        assertEquals("0123456789", get(proxyUrl, null, 200));
        assertTrue(cached.await(5, TimeUnit.SECONDS));
        // bytes=2-5 is inclusive, so "0123456789" gives indexes 2 to 5, "2345". The open range
        // from 7 gives "789", and both come back as 206.
        assertEquals("2345", get(proxyUrl, "bytes=2-5", 206));
        assertEquals("789", get(proxyUrl, "bytes=7-", 206));
        // Only the first fetch reached the origin, so the ranges were served from cache.
        assertEquals(1, origin.getRequestCount());
    }

    @Test
    public void failedPlaylistFetchRedirectsToOrigin() throws Exception {
        origin.enqueue(new MockResponse().setResponseCode(500));
        String url = origin.url("/hls/index.m3u8").toString();
        HttpURLConnection connection = open(VideoCacheServer.getInstance().getLocalProxyUrl(url), null);
        // The proxy replies 302 with a Location equal to the original URL.
        assertEquals(302, connection.getResponseCode());
        assertEquals(url, connection.getHeaderField("Location"));
    }

    /**
     * Opens a connection with no system proxy and with redirects not followed, so a 302 is seen as
     * it is. A range, when given, becomes a Range header.
     */
    private static HttpURLConnection open(String url, String range) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        connection.setInstanceFollowRedirects(false);
        if (range != null) connection.setRequestProperty("Range", range);
        return connection;
    }

    /**
     * Asserts the status code first, then reads the body to the end as UTF-8.
     */
    private static String get(String url, String range, int expectedCode) throws Exception {
        HttpURLConnection connection = open(url, range);
        assertEquals(expectedCode, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }
}

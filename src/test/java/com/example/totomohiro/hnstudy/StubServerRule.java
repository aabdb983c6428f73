package com.example.totomohiro.hnstudy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.yz.net.HttpRequest;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import okhttp3.OkHttpClient;
import stubserver.StubServer;

/**
 * Runs the server stand-in (stubs/server) for Robolectric tests, with fresh seed data for each test:
 * <pre>
 * &#64;Rule public StubServerRule server = new StubServerRule();
 * ...
 * server.login("13800000001");   // a seed user, logged in as the login screen leaves it
 * ...start the screen, click...
 * server.settle();               // runs the main looper until the app's HTTP calls are answered
 * server.get().find("users", "userId", "1001") / server.get().smsCode(phone)
 * </pre>
 * The server keeps running between tests (one per Robolectric sandbox); each test starts from the seed.
 */
public class StubServerRule extends ExternalResource {
    private static StubServer server;

    @Override
    protected void before() throws Throwable {
        if (server == null) {
            server = new StubServer();
        } else {
            server.reset();
        }
        if (!server.isRunning()) {
            server.start();
        }
        // the first start's privacy consent is given (MainActivityTest asks for it)
        RuntimeEnvironment.getApplication().getSharedPreferences("agreement", Context.MODE_PRIVATE).edit()
                .putBoolean("agree", true).commit();
        clearFileProviderCache();
    }

    /**
     * androidx's FileProvider caches its paths statically: an earlier test's app folders would linger,
     * and a downloaded file would then not open.
     */
    public static void clearFileProviderCache() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public StubServer get() {
        return server;
    }

    /**
     * Logs the seed user with this mobile in: a token from the stand-in, stored in the user prefs as
     * the login presenter stores it (the header then reads SpUtil's default "Bearer " + token).
     */
    public String login(String mobile) {
        JsonObject user = server.find("users", "mobile", mobile);
        if (user == null) {
            throw new IllegalArgumentException("no seed user with mobile " + mobile);
        }
        String token = server.issueToken(user);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("token", token)
                .putString("userId", StubServer.str(user, "userId"))
                .putString("mobile", mobile)
                .commit();
        context.getSharedPreferences("phone", Context.MODE_PRIVATE).edit().putString("phone", mobile).commit();
        return token;
    }

    /** Runs the main looper until no call of the app's HttpRequest client is running (10 s at most). */
    public void settle() throws Exception {
        OkHttpClient client = HttpRequest.getInstance().getOkHttpClient();
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the app's HTTP calls were not answered within 10 s");
            }
            Thread.sleep(10);
        }
    }
}

package com.example.totomohiro.hnstudy;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): Robolectric is the app's host here. Starts the server stand-in, then
 * App and the launcher MainActivity, lets the start-up calls finish, prints the screen's visible
 * text and, where Robolectric's native graphics load (x86), writes it as target/start/main.png.
 * Not a test: it runs only when named, {@code mvn -B -q test -Dtest=Start [-Dstart.login=PHONE]}.
 */
@RunWith(Start.Host.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    /** Robolectric with native graphics where its native runtime exists for this machine. */
    public static class Host extends RobolectricTestRunner {
        static {
            String arch = System.getProperty("os.arch").replace("amd64", "x86_64");
            if (Start.class.getClassLoader().getResource("native/linux/" + arch + "/librobolectric-nativeruntime.so") != null) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Host(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void start() throws Exception {
        String phone = System.getProperty("start.login", "");
        if (!phone.isEmpty()) {
            server.login(phone);
        } else { // a fresh install: the first start asks for the privacy consent
            RuntimeEnvironment.getApplication().getSharedPreferences("agreement", 0).edit().clear().commit();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            server.settle();
        }
        View root = main.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), text);
        }
        System.out.println("---- " + main.getClass().getSimpleName() + (phone.isEmpty() ? "" : " (logged in as " + phone + ")") + " ----\n" + text);
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/start/main.png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + file.getAbsolutePath());
        }
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}

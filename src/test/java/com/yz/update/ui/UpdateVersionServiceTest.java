/*
 * Drives the in-app update from end to end under Robolectric. The builder starts
 * UpdateVersionService, and the positive button of its dialog leads to the permission activity.
 * Once permission is granted, the package is downloaded from a MockWebServer into the external
 * cache as update.apk and an install intent is started. The second test checks that the
 * downloading screen still shows progress events after a pause and resume.
 */
package com.yz.update.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.totomohiro.hnstudy.StubServerRule;
import com.yz.base.ContextHolder;
import com.yz.update.DownloadApkBuilder;
import com.yz.update.UpdateEvent;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The in-app update: prompt, storage permission, download of the package, then the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionServiceTest {

    @Test
    public void confirmedUpdateDownloadsAndOpensTheInstaller() throws Exception {
        // Clears the FileProvider cache left by earlier tests, since this test builds an install
        // URI.
        StubServerRule.clearFileProviderCache();
        byte[] apk = {1, 2, 3, 4, 5};
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted up front so the permission screen finds them
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A running activity is placed in ContextHolder.currentActivity for the update UI to use.
        ContextHolder.currentActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        DownloadApkBuilder builder = new DownloadApkBuilder();
        builder.setDownloadUrl(server.url("/app.apk").toString());
        builder.setTitle("发现新版本");
        builder.setContent("修复问题");
        builder.setButton1("立即更新");
        builder.setButton2("以后再说");
        // executeMission starts the service, and the test takes that intent and runs create and
        // startCommand on it by hand.
        builder.executeMission();
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(UpdateVersionService.class, service).create().startCommand(0, 1);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing the positive button ("立即更新") must start UpdatePermissionDialogActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UpdatePermissionDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(UpdatePermissionDialogActivity.class).setup(); // permission granted: posts 147 true
        // the downloading screen and, once the bytes are in, the installer (the download may finish first)
        String downloading = null;
        Intent install = null;
        // Polls up to 500 times at 10 ms and drains every started activity intent each round: one
        // with a component is the downloading screen, and one without a component is the
        // installer's view intent.
        for (int i = 0; i < 500 && (install == null || downloading == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null) {
                    downloading = next.getComponent().getClassName();
                } else {
                    install = next;
                }
            }
        }
        assertEquals(UpdateDownloadingActivity.class.getName(), downloading);
        // The install intent carries the APK MIME type and a data URI ending in update.apk.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(app.getExternalCacheDir(), "update.apk");
        assertTrue(install.getData().toString().endsWith("update.apk"));
        // The bytes on disk must match those the server sent.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        server.shutdown();
    }

    @Test
    public void progressStillShowsAfterTheScreenReturns() {
        // setup runs create, start and resume.
        ActivityController<UpdateDownloadingActivity> controller = Robolectric.buildActivity(UpdateDownloadingActivity.class).setup();
        controller.pause().resume();
        // An UpdateEvent carrying 42 and 148 must reach the resumed screen and set its progress
        // bar to 42.
        EventBus.getDefault().post(new UpdateEvent<>(42, 148));
        shadowOf(Looper.getMainLooper()).idle();
        // The bar belongs to the latest dialog, not to the activity's own views.
        ProgressBar bar = ShadowDialog.getLatestDialog().findViewById(com.yz.update.R.id.pb);
        assertEquals(42, bar.getProgress());
        // Ends the activity's lifecycle so it does not outlive the test.
        controller.pause().stop().destroy();
    }
}

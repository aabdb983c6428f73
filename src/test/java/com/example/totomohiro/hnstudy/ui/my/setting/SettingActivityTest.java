/*
 * Exercises the settings screen and the screens it opens, against a stub server, with preferences
 * read through SpUtil. Before each test an account is logged in and SettingActivity is built.
 * Tests click views and read the next started intent through the Robolectric shadow. When a click
 * sends a request, they call server.settle() before checking the stub server's data, preferences,
 * toasts or next screen. The tests cover logout, the video cache switch and cache clearing, the
 * two-step phone change, account removal and the about page.
 */
package com.example.totomohiro.hnstudy.ui.my.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.EventRecorder;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.example.totomohiro.hnstudy.ui.main.MainActivity;
import com.example.totomohiro.hnstudy.ui.my.setting.security.modify.phone.ChangePhoneNumberActivity;
import com.yz.base.util.SpUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Rule
    public EventRecorder events = new EventRecorder();

    /**
     * Rebuilt before every test by open, so tests never share an activity.
     */
    private SettingActivity setting;

    @Before
    public void open() {
        server.login("13800000001");
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Clicks a settings entry and starts the screen it opens. */
    @SuppressWarnings("unchecked")
    private Activity openEntry(int id) throws Exception {
        // Pops the intent the click started and launches the class it names with that same intent,
        // so the opened screen gets the extras the settings screen put in it. A click that starts
        // nothing leaves the intent null and fails on getComponent.
        click(setting, id);
        Intent intent = shadowOf(setting).getNextStartedActivity();
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Consumes the next started intent, so two calls in a row return different screens.
     */
    private String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void logsOut() {
        click(setting, R.id.bt_logout);

        assertFalse(SpUtil.isSign());
        // Logout signs out, records exactly one event of type 2 and starts the login screen.
        assertEquals(List.of(2), events.types());
        assertEquals(LoginActivity.class.getName(), nextStarted(setting));
    }

    @Test
    public void switchesTheVideoCacheAndClearsTheCache() throws Exception {
        click(setting, R.id.sc_video_cache);
        // One click turns the switch on, which is stored as isSave in the "setting" preferences;
        // false is the default read here.
        assertTrue(SpUtil.getSp("setting").getBoolean("isSave", false));

        // A file created in the app's cache dir must be gone after the clear-cache click.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "video.tmp");
        assertTrue(cached.createNewFile());
        click(setting, R.id.ll_clear_cache);
        assertFalse(cached.exists());
    }

    @Test
    public void changesThePhoneNumberInTwoSteps() throws Exception {
        // The first step proves ownership of the current number. The code is requested for the
        // logged-in number and read back from the stub server with smsCode. The masked number
        // keeps the first three and last four digits.
        Activity change = openEntry(R.id.tv_change_phone);
        assertEquals("+86 138****0001", ((TextView) change.findViewById(R.id.tv_phone)).getText().toString());
        click(change, R.id.tv_get_verification_code);
        server.settle();
        type(change, R.id.et_verification_code, server.get().smsCode("13800000001"));
        click(change, R.id.bt_change_phone);
        server.settle();

        // The new-number field is visible only after the first code is accepted. The second step
        // sends a code to the new number and confirms it, after which the main screen is started.
        assertEquals(View.VISIBLE, change.findViewById(R.id.et_new_phone).getVisibility());
        type(change, R.id.et_new_phone, "13900000555");
        click(change, R.id.tv_get_verification_code);
        server.settle();
        type(change, R.id.et_verification_code, server.get().smsCode("13900000555"));
        click(change, R.id.bt_change_phone);
        server.settle();
        assertEquals(MainActivity.class.getName(), nextStarted(change));
        // opened again, the screen shows the new number
        assertEquals("+86 139****0555", ((TextView) openEntry(R.id.tv_change_phone).findViewById(R.id.tv_phone)).getText().toString());

        // the new number logs in with the account's password, the old one no longer does
        SpUtil.getEditor("user").clear().commit();
        // With the user preferences cleared, isSign is true only if this login succeeds. The old
        // number must fail and the new one pass with the same password.
        assertFalse(loginWith("13800000001"));
        assertTrue(loginWith("13900000555"));
    }

    @Test
    public void aCodeAskedForBeforeTheScreenWasRecreatedIsAccepted() throws Exception {
        // The code is requested on the first instance, then the activity is recreated and the code
        // is typed into the new instance. The request made before recreation must still count.
        ActivityController<ChangePhoneNumberActivity> controller = Robolectric.buildActivity(ChangePhoneNumberActivity.class).setup();
        click(controller.get(), R.id.tv_get_verification_code);
        server.settle();
        Activity change = controller.recreate().get();
        type(change, R.id.et_verification_code, server.get().smsCode("13800000001"));
        // Idling the main looper before counting flushes anything queued by typing, so the count
        // taken next is a clean baseline.
        shadowOf(Looper.getMainLooper()).idle();
        int toasts = ShadowToast.shownToastCount();
        click(change, R.id.bt_change_phone);
        server.settle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, change.findViewById(R.id.et_new_phone).getVisibility());
        // one toast for the accepted code, none for a failure in the success callback
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    /**
     * Logs in through a fresh login screen with the fixed test password, clicking the protocol
     * checkbox before the login button. Returns whether SpUtil reports a signed-in state once the
     * server has settled.
     */
    private boolean loginWith(String phone) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, "123456");
        click(login, R.id.cb_protocol);
        click(login, R.id.bt_login);
        server.settle();
        return SpUtil.isSign();
    }

    @Test
    public void removesTheAccount() throws Exception {
        Activity remove = openEntry(R.id.tv_remove_account);
        type(remove, R.id.et_phone, "13800000001");
        click(remove, R.id.tv_get_verification_code);
        server.settle();
        type(remove, R.id.et_verification_code, server.get().smsCode("13800000001"));
        click(remove, R.id.bt_cancellation);
        // Removal asks for confirmation in a dialog, and its confirm view comes from the base
        // library's resources rather than the app's.
        ShadowDialog.getLatestDialog().findViewById(com.yz.base.R.id.tv_sure).performClick();
        server.settle();

        // After removal the user record is gone, the app is signed out and the stored phone is
        // cleared to the empty string.
        assertNull(server.get().find("users", "mobile", "13800000001"));
        assertFalse(SpUtil.isSign());
        assertEquals("", SpUtil.getSp("phone").getString("phone", ""));
        assertEquals(MainActivity.class.getName(), nextStarted(remove));
    }

    @Test
    public void removingNeedsThePhoneAndTheCode() throws Exception {
        Activity remove = openEntry(R.id.tv_remove_account);
        // With both fields empty the phone check is reported first; with the phone filled the code
        // check is reported. The account survives both refusals.
        click(remove, R.id.bt_cancellation);
        assertEquals("手机号不能为空", textOfLatestToast());
        type(remove, R.id.et_phone, "13800000001");
        click(remove, R.id.bt_cancellation);
        assertEquals("请输入验证码", textOfLatestToast());
        assertTrue(server.get().find("users", "mobile", "13800000001") != null);
    }

    /**
     * Settles the server before reading the toast, so a toast shown in reply to a request is the
     * one returned.
     */
    private String textOfLatestToast() throws Exception {
        server.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** About: the official Weibo opens its web page (no Weibo app here), the version check finds 2.2.1, then 2.3.0. */
    @Test
    public void aboutOpensWeiboAndChecksTheVersion() throws Exception {
        Activity about = openEntry(R.id.tv_about_us);
        // The official-account click must start a view intent for the web page.
        click(about, R.id.tv_official_microblog);
        Intent weibo = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weibo.getAction());
        assertEquals("https://weibo.com/u/1000000001?topnav=1&wvr=6&topsug=1", weibo.getDataString());

        // The first check uses the stub's seeded version and reports up to date. Raising
        // upGradeVersion on the android record in the stub makes the second check report an
        // outdated version.
        click(about, R.id.ll_version_update);
        assertEquals("当前是最新版本", textOfLatestToast());
        server.get().find("appVersions", "appOs", "android").addProperty("upGradeVersion", "2.3.0");
        click(about, R.id.ll_version_update);
        assertEquals("当前不是最新版本", textOfLatestToast());
    }
}

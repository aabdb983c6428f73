/*
 * Drives LoginActivity's password and SMS-code logins under Robolectric against the StubServer.
 * The tests check the stored session data, the recorded events, toasts and the screens that get
 * started. Each test gets a fresh activity from open, fills fields with type, taps with click and
 * calls server.settle() after any tap that sends a request. assertLoggedInAs gathers the checks
 * shared by the two successful logins.
 */
package com.example.totomohiro.hnstudy.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.EventRecorder;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;
import com.yz.base.util.SpUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Rule
    public EventRecorder events = new EventRecorder();

    private LoginActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void assertLoggedInAs(String userId) {
        assertTrue(SpUtil.isSign());
        // the stored token and type make a header the server accepts: the user detail call cached the user
        assertEquals(userId, SpUtil.getUser().getString("userId", ""));
        // The list [1] means exactly one event was recorded and its type is 1; a second event or a
        // different type fails the check.
        assertEquals(List.of(1), events.types());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logsInWithAccountAndPassword() throws Exception {
        type(R.id.et_login_phone, "13800000001");
        type(R.id.et_login_password, "123456");
        // The agreement box is ticked before the login tap. Left unticked, the screen refuses with
        // the agreement toast, as the refusal test shows.
        click(R.id.cb_protocol);
        click(R.id.bt_login);
        server.settle();

        assertLoggedInAs("1001");
        // The password login keeps the phone under the "phone" preferences; the wrong-password
        // test expects that entry to stay empty.
        assertEquals("13800000001", SpUtil.getSp("phone").getString("phone", ""));
    }

    @Test
    public void logsInWithAnSmsCode() throws Exception {
        click(R.id.tv_sms_quick_login);
        type(R.id.et_login_phone, "13800000002");
        click(R.id.cb_protocol);
        click(R.id.tv_get_verification_code);
        server.settle();
        // smsCode reads the code the server issued for this phone when the code button was tapped.
        // It returns null when no code was issued, as the refusal test checks.
        type(R.id.et_login_verification_code, server.get().smsCode("13800000002"));
        click(R.id.bt_login);
        server.settle();

        assertLoggedInAs("1002");
    }

    @Test
    public void aWrongPasswordShowsTheServerMessageAndStoresNothing() throws Exception {
        type(R.id.et_login_phone, "13800000001");
        type(R.id.et_login_password, "654321");
        click(R.id.cb_protocol);
        click(R.id.bt_login);
        server.settle();

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(SpUtil.isSign());
        // The "" default reads back because no phone was saved after the refused login.
        assertEquals("", SpUtil.getSp("phone").getString("phone", ""));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anEmptyPhoneAndAnUntickedAgreementAreRefused() throws Exception {
        click(R.id.tv_sms_quick_login);
        // With the phone empty, the phone check fails first and its message is shown. Once a phone
        // is typed, the unticked agreement is the next refusal.
        click(R.id.tv_get_verification_code);
        server.settle();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        type(R.id.et_login_phone, "13800000001");
        click(R.id.tv_get_verification_code);
        server.settle();
        assertEquals("请阅读并同意服务协议和隐私政策", ShadowToast.getTextOfLatestToast());
        // Neither refused tap issued a code for this number.
        assertEquals(null, server.get().smsCode("13800000001"));
    }

    @Test
    public void theCodeButtonCountsDownAndComesBackAfter60Seconds() throws Exception {
        click(R.id.tv_sms_quick_login);
        type(R.id.et_login_phone, "13800000001");
        click(R.id.cb_protocol);
        click(R.id.tv_get_verification_code);
        server.settle();
        TextView code = activity.findViewById(R.id.tv_get_verification_code);
        assertFalse(code.isClickable());
        assertTrue(code.getText().toString().endsWith("秒后重新获取"));

        // Advancing the main looper's clock by 61 s, one second past the 60 s countdown, lets the
        // last tick run and make the button clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(code.isClickable());
        assertEquals("重新获取", code.getText().toString());
    }

    /** The service agreement opens in WebViewActivity, which loads it. */
    @Test
    public void theAgreementOpensInTheWebView() {
        click(R.id.tv_service_agreement);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        Activity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The shadow's last loaded URL shows the address that WebViewActivity gave its WebView
        // from the intent.
        assertEquals("https://user.example/agreement", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}

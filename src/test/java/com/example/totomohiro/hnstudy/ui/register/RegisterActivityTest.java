/*
 * Opens the registration screen with an int "type" extra and runs the same form flow in two modes.
 * Type 1 registers a new phone and ends signed in on the main screen; type 2 resets the password
 * of a seeded account and finishes the screen. submit fills the form using the SMS code the stub
 * server issued for that phone and settles the server after each request. A third test checks that
 * the agreement and privacy links start screens with the matching "url" extra.
 */
package com.example.totomohiro.hnstudy.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.ui.main.MainActivity;
import com.yz.base.util.SpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private RegisterActivity activity;

    /**
     * Rebuilds the activity with the given type extra and stores it in the field that type and
     * submit use.
     */
    private void open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("type", type);
        activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Phone, code sent by the server, password, agreement, then the button. */
    private void submit(String phone, String password) throws Exception {
        type(R.id.et_register_phone, phone);
        // The agreement box is clicked before the code is requested, and the code is read only
        // after settle so the stub server has issued it.
        activity.findViewById(R.id.cb_protocol).performClick();
        activity.findViewById(R.id.tv_get_verification_code).performClick();
        server.settle();
        type(R.id.et_register_verification_code, server.get().smsCode(phone));
        type(R.id.et_register_password, password);
        activity.findViewById(R.id.bt_register).performClick();
        server.settle();
    }

    @Test
    public void registersThenIsLoggedInAndGoesHome() throws Exception {
        open(1);
        submit("13900000123", "pass1234");

        assertNotNull(server.get().find("users", "mobile", "13900000123"));
        assertTrue(SpUtil.isSign());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        open(2);
        submit("13800000001", "newpass1");

        // The reset stores the new password on the existing user record in the stub server rather
        // than adding a user.
        assertEquals("newpass1", StubServer.str(server.get().find("users", "mobile", "13800000001"), "password"));
        assertTrue(activity.isFinishing());
    }

    /** Each link opens its own page (they were swapped). */
    @Test
    public void theAgreementAndPrivacyLinksOpenTheirPages() {
        open(1);
        activity.findViewById(R.id.tv_service_agreement).performClick();
        // Each link must start a screen whose "url" extra is its own page.
        assertEquals("https://user.example/agreement", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        activity.findViewById(R.id.tv_privacy_policy).performClick();
        assertEquals("https://user.example/privacyPolicy", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}

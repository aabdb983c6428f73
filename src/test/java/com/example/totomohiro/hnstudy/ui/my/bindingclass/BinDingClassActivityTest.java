/*
 * Drives the class-binding screen against a stub server. Each test logs in a seeded account, then
 * uses bind to fill the student number and name, click the bind button and settle the server. It
 * then checks the stored user record, the recorded events, the toasts and whether the screen
 * finished. A successful bind sets the user's studentId and records one event, while missing
 * fields or a mismatched name leave the record unchanged and record nothing.
 */
package com.example.totomohiro.hnstudy.ui.my.bindingclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.example.totomohiro.hnstudy.EventRecorder;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.google.gson.JsonObject;
import com.yz.base.util.SpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BinDingClassActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Rule
    public EventRecorder events = new EventRecorder();

    /**
     * Builds a fresh activity on every call, so repeated calls in one test share only what the
     * stub server keeps. settle runs after the click so the server's reply is handled before the
     * caller checks anything.
     */
    private BinDingClassActivity bind(String studentNo, String name) throws Exception {
        BinDingClassActivity activity = Robolectric.buildActivity(BinDingClassActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.et_student_no)).setText(studentNo);
        ((TextView) activity.findViewById(R.id.et_student_name)).setText(name);
        activity.findViewById(R.id.bt_bind).performClick();
        server.settle();
        return activity;
    }

    /**
     * Looks up a user record by its userId in the stub server's "users" collection.
     */
    private JsonObject user(String userId) {
        return server.get().find("users", "userId", userId);
    }

    @Test
    public void bindsTheAccountToTheStudentAndTellsTheOtherScreens() throws Exception {
        server.login("13800000002");
        BinDingClassActivity activity = bind("S2023002", "王芳");

        assertEquals("3002", StubServer.str(user("1002"), "studentId"));
        // Exactly one event, of type 3, is recorded after a successful bind.
        assertEquals(List.of(3), events.types());
        // The screen finishes itself after a successful bind.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFieldsAndAWrongNameAreRefused() throws Exception {
        server.login("13800000002");
        bind("", "");
        assertEquals("请输入学号", ShadowToast.getTextOfLatestToast());
        bind("S2023002", "");
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        BinDingClassActivity activity = bind("S2023002", "李明");
        assertEquals("学号或姓名不正确", ShadowToast.getTextOfLatestToast());
        // The rejected bind leaves studentId as the empty string. The screen stays open and no
        // event is recorded.
        assertEquals("", StubServer.str(user("1002"), "studentId"));
        assertFalse(activity.isFinishing());
        assertTrue(events.types().isEmpty());
    }

    /** A token the server no longer knows (401) logs the app out. */
    @Test
    public void anUnknownTokenLogsOut() throws Exception {
        server.login("13800000002");
        // Revoking the user's tokens after login makes the next request carry a token the server
        // rejects.
        server.get().revokeTokens(user("1002"));
        bind("S2023002", "王芳");

        assertFalse(SpUtil.isSign());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The logout caused by the rejected token also leaves studentId empty, so the bind was not
        // applied.
        assertEquals("", StubServer.str(user("1002"), "studentId"));
    }
}

/*
 * Drives the apply landing screen against the stub server for two users, one with a student record
 * and one without. Each test logs in through the rule, builds the activity, lets the server
 * settle, then taps section entries and checks the started intent, toast or dialog. The first test
 * also works through the agreement dialog: it feeds signature results back with receiveResult,
 * types a date, submits and reads the stored record. The second test edits the stub's records
 * directly, then pauses and resumes the same controller so the screen loads them again.
 */
package com.example.totomohiro.hnstudy.ui.my.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.ui.my.apply.autograph.AutographActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.educationModel.InputEducationInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The landing screen: the record (loaded again on return) unlocks the sections; an empty declarant asks for the agreement. */
@RunWith(RobolectricTestRunner.class)
public class ApplyStudentActivityTest {
    /**
     * JUnit builds a new test instance per test, so each test gets a fresh rule; login, settle and
     * get all go through it.
     */
    @Rule
    public StubServerRule server = new StubServerRule();
    /**
     * Set by open and kept so the second test can pause and resume the very activity it is
     * tapping; it stays null until open runs.
     */
    private ActivityController<ApplyStudentActivity> screen;

    /**
     * The order matters: the login comes before setup so the screen's first load runs as that
     * user, and the settle after setup waits for that load before the activity is returned.
     */
    private ApplyStudentActivity open(String mobile) throws Exception {
        server.login(mobile);
        // Granted before setup, so any permission check made while the screen is created finds it
        // already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen = Robolectric.buildActivity(ApplyStudentActivity.class).setup();
        server.settle();
        return screen.get();
    }

    @Test
    public void aRecordWithAnIdCardUnlocksTheSectionsAndTheAgreementIsSigned() throws Exception {
        ApplyStudentActivity activity = open("13800000001");
        // With a record present, the education entry starts its form and passes the record's
        // studentId, 3001 for this user.
        activity.findViewById(R.id.tv_educational_background_optional).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InputEducationInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3001", next.getStringExtra("studentId"));

        // the declarant is empty: the agreement dialog asks for the signatures and the date
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The same tap also leaves the declaration dialog showing, because this record's declarant
        // is empty.
        assertTrue(dialog instanceof DeclareAgreementDialog && dialog.isShowing());
        dialog.findViewById(R.id.nameEdit).performClick();
        Intent sign = shadowOf(activity).getNextStartedActivity();
        assertEquals(AutographActivity.class.getName(), sign.getComponent().getClassName());
        // Result code 200 carries nameImg as two comma-joined paths; the first becomes declarant
        // and the second declarantEn.
        shadowOf(activity).receiveResult(sign, 200, new Intent().putExtra("nameImg", "sign/cn.png,sign/en.png"));
        assertTrue(dialog.isShowing());
        // signing the English name again (request 300) comes back to the dialog too
        dialog.findViewById(R.id.nameEnImg).performClick();
        // The second result changes only the English half: the saved record keeps sign/cn.png and
        // takes sign/en2.png.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 200, new Intent().putExtra("nameImg", "sign/cn.png,sign/en2.png"));
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.dateEdit)).setText("2026-12-17");
        dialog.findViewById(R.id.submitBtn).performClick();
        // Settling after the submit lets the save reach the stub before the record is read.
        server.settle();

        assertEquals("sign/cn.png", StubServer.str(server.get().find("students", "studentId", "3001"), "declarant"));
        assertEquals("sign/en2.png", StubServer.str(server.get().find("students", "studentId", "3001"), "declarantEn"));
        // The dialog is dismissed only after a successful submit.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutARecordOnlyPersonalInformationOpensUntilItIsSaved() throws Exception {
        ApplyStudentActivity activity = open("13800000002");
        activity.findViewById(R.id.tv_work_experience_optional).performClick();
        // Without a record, any section other than personal information only shows this toast.
        assertEquals("请先填写基本信息", ApplyScreens.toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.tv_personal_information).performClick();
        // The short class name may keep a package prefix, so everything up to the last dot is
        // stripped: a name such as .personalInfoModel.InputPersonalInfoActivity becomes
        // InputPersonalInfoActivity.
        assertEquals("InputPersonalInfoActivity", shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));

        // personal info saved with an ID card (as PersonalInfoTest does it): back here, the sections open
        server.get().find("students", "studentId", "3002").addProperty("idCard", "110101200105201234");
        // Both edits are needed: the record gets an ID card, and user 1002 is linked to student
        // 3002.
        server.get().find("users", "userId", "1002").addProperty("studentId", 3002);
        // Pausing and resuming makes the screen load the record again; settle waits for that
        // reload.
        screen.pause().resume();
        server.settle();
        activity.findViewById(R.id.tv_honors_won_optional).performClick();
        // The sections now open, passing the newly linked studentId.
        assertEquals("3002", shadowOf(activity).getNextStartedActivity().getStringExtra("studentId"));
    }
}

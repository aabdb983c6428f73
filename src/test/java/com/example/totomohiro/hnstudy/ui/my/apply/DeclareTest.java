/*
 * Exercises the declaration screen for student 3001: each test logs in first, opens
 * IDeclareActivity with the studentId extra and settles the server before tapping. Signatures
 * arrive as an AutographActivity result whose nameImg holds two comma-separated paths, and the
 * date comes from the picker helper. Saving writes declarant, declarantEn and statementDate on the
 * stub record. Submitting an incomplete record shows a list dialog of the missing items and sets
 * the isSubmit flag in the apply preferences, after which the personal-info forms colour the hints
 * of empty required fields red. Once the record is filled, submitting shows a warning dialog and
 * sets isApply.
 */
package com.example.totomohiro.hnstudy.ui.my.apply;

import static com.example.totomohiro.hnstudy.ui.my.apply.ApplyScreens.open;
import static com.example.totomohiro.hnstudy.ui.my.apply.ApplyScreens.pick;
import static com.example.totomohiro.hnstudy.ui.my.apply.ApplyScreens.student;
import static com.example.totomohiro.hnstudy.ui.my.apply.ApplyScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.ui.my.apply.autograph.AutographActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.declare.DeclareDialog;
import com.example.totomohiro.hnstudy.ui.my.apply.declare.IDeclareActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputPersonalInfoActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputPersonalOtherInfoActivity;
import com.google.gson.JsonObject;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.SpUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubserver.StubServer;

/** The declaration: signatures and date saved; submitting lists what is missing, or succeeds. */
@RunWith(RobolectricTestRunner.class)
public class DeclareTest {
    /**
     * A fresh stub server for each test, reached through login, settle and get.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void login() {
        // Runs before each test, so every screen opened below loads as this user.
        server.login("13800000001");
    }

    private JsonObject record() {
        // Returns the stub's own record object, which both the screen's saves and the test's
        // addProperty calls change, so each call sees the current state.
        return server.get().find("students", "studentId", "3001");
    }

    @Test
    public void signaturesAndDateAreSavedOnTheRecord() throws Exception {
        IDeclareActivity activity = open(IDeclareActivity.class, student("3001"));
        server.settle();
        // Before any signing, the button offers to sign, and saving with nothing filled in only
        // shows the toast.
        assertEquals("去签字", text(activity, R.id.reSign));
        activity.findViewById(R.id.bt_save).performClick();
        assertEquals("请填写申明人和日期", ApplyScreens.toast());

        activity.findViewById(R.id.reSign).performClick();
        // Signing is started for a result, so the reply must be delivered with receiveResult on
        // this same intent.
        Intent sign = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AutographActivity.class.getName(), sign.getComponent().getClassName());
        // The screen accepts result code 200 here rather than RESULT_OK.
        shadowOf(activity).receiveResult(sign, 200, new Intent().putExtra("nameImg", "sign/cn.png,sign/en.png"));
        // Row 0 of the date wheel gives today's date, which the field shows in the yyyy年MM月dd日
        // pattern.
        pick(activity, R.id.dateEdit, 0);
        String today = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date());
        assertEquals(today, text(activity, R.id.dateEdit));
        activity.findViewById(R.id.bt_save).performClick();
        server.settle();

        assertEquals("sign/cn.png", StubServer.str(record(), "declarant"));
        assertEquals("sign/en.png", StubServer.str(record(), "declarantEn"));
        // statementDate is stored as epoch milliseconds, so only the calendar day is compared, by
        // formatting both values the same way.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()),
                new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(StubServer.num(record(), "statementDate"))));
        // A successful save finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSigningWithoutTheEnglishNameIsNotSaved() throws Exception {
        IDeclareActivity activity = open(IDeclareActivity.class, student("3001"));
        server.settle();
        activity.findViewById(R.id.reSign).performClick();
        Intent sign = shadowOf(activity).getNextStartedActivityForResult().intent;
        // After the comma the English path is empty, so even with a date set the save is refused
        // with the same toast.
        shadowOf(activity).receiveResult(sign, 200, new Intent().putExtra("nameImg", "sign/cn.png,"));
        pick(activity, R.id.dateEdit, 0);
        activity.findViewById(R.id.bt_save).performClick();
        assertEquals("请填写申明人和日期", ApplyScreens.toast());
    }

    @Test
    public void anIncompleteRecordListsTheMissingFieldsAndACompleteOneIsSubmitted() throws Exception {
        IDeclareActivity activity = open(IDeclareActivity.class, student("3001"));
        server.settle();
        // The seeded record is incomplete, so the submit is checked by the server and answered
        // with the missing-items dialog.
        activity.findViewById(R.id.submitStudentBtn).performClick();
        server.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeclareDialog);
        // The list has to be measured and laid out before any view holder exists to read from.
        RecyclerView list = ApplyScreens.layout(dialog.findViewById(R.id.listAgreement));
        // Two items are missing from this record, and the first is listed as 证件照片.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nameText);
        assertEquals("证件照片", first.getText().toString());
        // A refused submit still sets isSubmit in the apply preferences and leaves the screen
        // open.
        assertTrue(SpUtil.getSp("apply").getBoolean("isSubmit", false));
        assertFalse(activity.isFinishing());
        // from now on the forms mark what is still empty
        InputPersonalInfoActivity info = open(InputPersonalInfoActivity.class, null);
        server.settle();
        // Once isSubmit is set, the English contact address shows its hint in red while the
        // Chinese one does not.
        assertEquals(Color.RED, ((TextView) info.findViewById(R.id.contactAddressEnText)).getCurrentHintTextColor());
        assertNotEquals(Color.RED, ((TextView) info.findViewById(R.id.contactAddressText)).getCurrentHintTextColor());
        // Setting urgentContactSurname before the other-info screen opens clears the red hint on
        // the English contact name field, while the English relationship field stays red.
        record().addProperty("urgentContactSurname", "Li Qiang");
        InputPersonalOtherInfoActivity other = open(InputPersonalOtherInfoActivity.class, null);
        server.settle();
        assertNotEquals(Color.RED, ((TextView) other.findViewById(R.id.urgentContactNameEn)).getCurrentHintTextColor());
        assertEquals(Color.RED, ((TextView) other.findViewById(R.id.urgentContactRelationshipEn)).getCurrentHintTextColor());

        // These four images plus statementDate are enough for the next submit to pass the check.
        for (String key : new String[] {"idCardFront", "idCardOther", "studentPic", "declarant"}) {
            record().addProperty(key, "upload/" + key + ".png");
        }
        record().addProperty("statementDate", System.currentTimeMillis());
        activity.findViewById(R.id.submitStudentBtn).performClick();
        server.settle();
        Dialog done = ShadowDialog.getLatestDialog();
        // Success shows a WarnDialog; confirming it finishes the screen, and the record's isApply
        // is now 1.
        assertTrue(done instanceof WarnDialog);
        done.findViewById(com.yz.base.R.id.tv_sure).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, StubServer.num(record(), "isApply"));
    }
}

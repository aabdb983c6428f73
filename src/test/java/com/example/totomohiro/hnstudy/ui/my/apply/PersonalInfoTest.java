/*
 * Drives the personal-info form through its three save paths. It updates the logged-in user's
 * existing record (13800000001, student 3001); it looks up a known student number, fills the form,
 * updates that record and links it to user 1002; or it saves a new record for an unknown number
 * and links that. Every test logs in, opens the form and settles the stub server. Pickers go
 * through ApplyScreens.pick and the area popup through ApplyScreens.areas, and each save taps
 * bt_save and settles before the students and users collections are read. One helper holds back
 * the country dictionary until the record is on screen, to check that its label still resolves
 * when the dictionary arrives late.
 */
package com.example.totomohiro.hnstudy.ui.my.apply;

import static com.example.totomohiro.hnstudy.ui.my.apply.ApplyScreens.open;
import static com.example.totomohiro.hnstudy.ui.my.apply.ApplyScreens.pick;
import static com.example.totomohiro.hnstudy.ui.my.apply.ApplyScreens.text;
import static com.example.totomohiro.hnstudy.ui.my.apply.ApplyScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.ui.course.CourseScreens;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputPersonalInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

/** Personal info: dictionaries and area pickers, then update, lookup-update-and-bind, or save. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
    /**
     * The dictionary endpoint whose handler openWithTheCountryListLast swaps out for a while.
     */
    private static final String DICTS = "/haip-biz/dict/list";

    @Rule
    public StubServerRule server = new StubServerRule();

    private InputPersonalInfoActivity open(String mobile) throws Exception {
        // The login must come before the form opens so that its first load runs as this user.
        server.login(mobile);
        InputPersonalInfoActivity activity = ApplyScreens.open(InputPersonalInfoActivity.class, null);
        server.settle();
        return activity;
    }

    /**
     * Opens the screen with the country list answered only once the record is shown, as on a slow
     * network; the server's other calls go on meanwhile (wait frees its lock).
     */
    private InputPersonalInfoActivity openWithTheCountryListLast(String mobile) throws Exception {
        // The original handler is kept both to serve each request once released and to be put back
        // in finally.
        StubServer.Handler dicts = server.get().handler(DICTS);
        AtomicBoolean recordShown = new AtomicBoolean();
        // Only requests whose dictType is country are held back; every other dictionary request
        // goes straight to the original handler.
        server.get().open(DICTS, c -> {
            while ("country".equals(c.param("dictType")) && !recordShown.get()) {
                server.get().wait(20);
            }
            return dicts.handle(c);
        });
        try {
            server.login(mobile);
            InputPersonalInfoActivity activity = ApplyScreens.open(InputPersonalInfoActivity.class, null);
            // The student number appearing shows the record is on screen, while the country field
            // is still empty because its list has not arrived.
            CourseScreens.waitFor(() -> !text(activity, R.id.studentNoText).isEmpty());
            assertEquals("", text(activity, R.id.spinnerCountry));
            recordShown.set(true);
            // Releasing the flag and settling lets the held country request finish, so the country
            // label can fill in.
            server.settle();
            return activity;
        } finally {
            // Runs even if an assertion fails, so a held request stops waiting and later calls
            // reach the normal handler.
            recordShown.set(true);
            server.get().open(DICTS, dicts);
        }
    }

    /** Picks province, city and county (the first of each) in the area popup and confirms. */
    private void pickArea(Activity activity, int id) throws Exception {
        // Each pair is {column, row}: the first province, then its first city, then its first
        // county.
        ApplyScreens.areas(activity, id, server, new int[] {0, 0}, new int[] {1, 0}, new int[] {2, 0});
        // Confirming closes the area popup.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    private void save(Activity activity) throws Exception {
        activity.findViewById(R.id.bt_save).performClick();
        // Settling lets the save request finish before the record or the toast is read.
        server.settle();
    }

    private JsonObject student(String id) {
        // Returns the stub's live record for that studentId.
        return server.get().find("students", "studentId", id);
    }

    @Test
    public void theRecordIsShownWithItsDictionaryLabelsAndUpdatedWithTheChosenAreas() throws Exception {
        // The labels are resolved through the dictionaries, including the country whose list came
        // in after the record.
        InputPersonalInfoActivity activity = openWithTheCountryListLast("13800000001");
        assertEquals("S2023001", text(activity, R.id.studentNoText));
        assertEquals("本科", text(activity, R.id.spinnerEducation));
        assertEquals("中国", text(activity, R.id.spinnerCountry));
        assertEquals("男", text(activity, R.id.spinnerSex));

        save(activity);
        // The birthplace is required; without it the save stops at this toast.
        assertEquals("请填写出生地址", ApplyScreens.toast());
        pickArea(activity, R.id.selectBornCity);
        // The field joins the province, city and county labels in that order.
        assertEquals("北京市北京市海淀区", text(activity, R.id.selectBornCity));
        // Row 3 of the education wheel is stored as code "4".
        pick(activity, R.id.spinnerEducation, 3);
        // Channel row 0 is stored as C001.
        pick(activity, R.id.channelCodeText, 0);
        save(activity);

        JsonObject student = student("3001");
        // The birthplace is stored as a JSON array of the three area codes, ordered province,
        // city, county.
        assertEquals("[\"110000\",\"110100\",\"110108\"]", StubServer.str(student, "bornCity"));
        assertEquals("4", StubServer.str(student, "education"));
        assertEquals("C001", StubServer.str(student, "channelCode"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherProvinceDropsTheEarlierCityAndCountyAndAnEmptyConfirmKeepsTheAddress() throws Exception {
        InputPersonalInfoActivity activity = open("13800000001");
        // Picking a second province drops the city and county chosen before it.
        ApplyScreens.areas(activity, R.id.selectBornCity, server, new int[] {0, 0}, new int[] {1, 0}, new int[] {2, 0}, new int[] {0, 1});
        assertEquals("广东省", text(activity, R.id.selectBornCity));
        // Confirming with no taps leaves the province unchanged.
        ApplyScreens.areas(activity, R.id.selectBornCity, server);
        assertEquals("广东省", text(activity, R.id.selectBornCity));
        save(activity);
        // Only the province code is stored.
        assertEquals("[\"440000\"]", StubServer.str(student("3001"), "bornCity"));
    }

    @Test
    public void theDeclarantNamesAndStatementDateAreSaved() throws Exception {
        InputPersonalInfoActivity activity = open("13800000001");
        // This record starts with no statement date.
        assertEquals("", text(activity, R.id.statementDateText));
        type(activity, R.id.declarantText, "李明");
        type(activity, R.id.declarantEnText, "Li Ming");
        pick(activity, R.id.statementDateText, 0);
        pickArea(activity, R.id.selectBornCity);
        save(activity);
        JsonObject student = student("3001");
        assertEquals("李明", StubServer.str(student, "declarant"));
        assertEquals("Li Ming", StubServer.str(student, "declarantEn"));
        // The stored milliseconds, formatted as yyyy-MM-dd, must match the date text shown in the
        // field.
        assertEquals(text(activity, R.id.statementDateText), new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(StubServer.num(student, "statementDate"))));
    }

    @Test
    public void aRecordSavedWithoutAStatementDateIsShownAgain() throws Exception {
        InputPersonalInfoActivity activity = open("13800000001");
        pickArea(activity, R.id.selectBornCity);
        save(activity);
        // On reopening, the saved area and education come back, and the statement date stays empty
        // because none was saved.
        InputPersonalInfoActivity again = ApplyScreens.open(InputPersonalInfoActivity.class, null);
        server.settle();
        assertEquals("北京市北京市海淀区", text(again, R.id.selectBornCity));
        assertEquals("本科", text(again, R.id.spinnerEducation));
        assertEquals("", text(again, R.id.statementDateText));
    }

    @Test
    public void aKnownStudentNumberFillsTheFormAndSavingUpdatesAndBindsIt() throws Exception {
        InputPersonalInfoActivity activity = open("13800000002");
        save(activity);
        // A user with no record must enter a student number before anything else.
        assertEquals("请填写学员编号", ApplyScreens.toast());

        type(activity, R.id.studentNoText, "S2023002");
        // Typing a known number starts a lookup; settling waits until it has filled the name and
        // sex.
        server.settle();
        assertEquals("王芳", text(activity, R.id.studentName));
        assertEquals("女", text(activity, R.id.spinnerSex));
        pick(activity, R.id.spinnerCountry, 0);
        type(activity, R.id.studentIdCard, "110101200105201234");
        pickArea(activity, R.id.selectBornCity);
        save(activity);

        // The lookup path updates the existing record 3002 and binds user 1002 to it.
        assertEquals("110101200105201234", StubServer.str(student("3002"), "idCard"));
        assertEquals("3002", StubServer.str(server.get().find("users", "userId", "1002"), "studentId"));
    }

    @Test
    public void anUnknownStudentNumberSavesANewRecord() throws Exception {
        InputPersonalInfoActivity activity = open("13800000002");
        type(activity, R.id.studentNoText, "S2026999");
        type(activity, R.id.studentName, "赵六");
        save(activity);
        // For an unknown number the form asks for the birthday next.
        assertEquals("请填写生日", ApplyScreens.toast());
        pick(activity, R.id.birthText, 0);
        type(activity, R.id.mobileText, "13800000002");
        // Country row 1 is stored as code "2".
        pick(activity, R.id.spinnerCountry, 1);
        pickArea(activity, R.id.selectBornCity);
        save(activity);

        // The new record is found by its student number, and the studentId it was given is the one
        // bound to the user.
        JsonObject saved = server.get().find("students", "studentNo", "S2026999");
        assertNotNull(saved);
        assertEquals("2", StubServer.str(saved, "country"));
        assertEquals(StubServer.str(saved, "studentId"), StubServer.str(server.get().find("users", "userId", "1002"), "studentId"));
        assertTrue(activity.isFinishing());
    }
}

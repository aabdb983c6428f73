/*
 * Covers the other-info form and the image form for student 3001, logging in before each test. The
 * form test fills fields in the order the save check asks for them, following each toast. It then
 * checks the stored record, reopens the form to see the saved working-life label, and taps the
 * motivation letter to compare the file written to the external cache with the stub's bytes. The
 * area test drives the birthplace popup through ApplyScreens.areas. The image test picks three
 * files through the bottom dialog and its album result, then checks that each stored path starts
 * with upload/ and holds the 4 bytes that were written.
 */
package com.example.totomohiro.hnstudy.ui.my.apply;

import static com.example.totomohiro.hnstudy.ui.my.apply.ApplyScreens.open;
import static com.example.totomohiro.hnstudy.ui.my.apply.ApplyScreens.pick;
import static com.example.totomohiro.hnstudy.ui.my.apply.ApplyScreens.pickImage;
import static com.example.totomohiro.hnstudy.ui.my.apply.ApplyScreens.text;
import static com.example.totomohiro.hnstudy.ui.my.apply.ApplyScreens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputPersonalOtherInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** Other info (contacts, work, the letters uploaded on a PC) and the photo and ID images. */
@RunWith(RobolectricTestRunner.class)
public class OtherInfoAndImagesTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void login() {
        // Runs before each test, so both forms load student 3001.
        server.login("13800000001");
    }

    private JsonObject student() {
        // Returns the stub's live record, so it reflects both the screen's saves and the test's
        // own edits.
        return server.get().find("students", "studentId", "3001");
    }

    @Test
    public void otherInfoNeedsItsRequiredFieldsThenUpdatesTheRecordAndDownloadsTheLetter() throws Exception {
        InputPersonalOtherInfoActivity activity = open(InputPersonalOtherInfoActivity.class, null);
        server.settle();
        // The emergency contact's name is filled in from the existing record when the form opens.
        assertEquals("李强", text(activity, R.id.urgentContactName));
        activity.findViewById(R.id.bt_save).performClick();
        // The first field the save check asks for is the email.
        assertEquals("请输入邮箱", ApplyScreens.toast());

        type(activity, R.id.emailText, "liming@example.com");
        type(activity, R.id.urgentContactNameEn, "Li Qiang");
        type(activity, R.id.urgentContactRelationship, "父亲");
        type(activity, R.id.urgentContactRelationshipEn, "Father");
        type(activity, R.id.urgentContactEmail, "liqiang@example.com");
        activity.findViewById(R.id.bt_save).performClick();
        // Once the contact fields are filled, the next field the check asks for is the working
        // life.
        assertEquals("请选择工作年限", ApplyScreens.toast());
        // Wheel row 1 is shown as 5-10年 and is stored as code "2".
        pick(activity, R.id.spinnerWorkingLife, 1);
        assertEquals("5-10年", text(activity, R.id.spinnerWorkingLife));
        type(activity, R.id.industryText, "互联网");
        type(activity, R.id.industryEnText, "Internet");
        type(activity, R.id.positionText, "工程师");
        type(activity, R.id.positionEnText, "Engineer");
        activity.findViewById(R.id.bt_save).performClick();
        server.settle();
        assertEquals("liming@example.com", StubServer.str(student(), "email"));
        assertEquals("2", StubServer.str(student(), "workingLife"));
        assertEquals("Father", StubServer.str(student(), "urgentContactRelationshipEn"));
        // Only a save that passes every check finishes the form.
        assertTrue(activity.isFinishing());

        activity = open(InputPersonalOtherInfoActivity.class, null);
        server.settle();
        // On reopening, the stored code "2" is shown again as its label.
        assertEquals("5-10年", text(activity, R.id.spinnerWorkingLife));
        activity.findViewById(R.id.motivationLetterText).performClick();
        server.settle();
        // The letter is written to the external cache as motivation-3001.txt and must match the
        // stub's apply/motivation-3001.txt byte for byte.
        File letter = new File(activity.getExternalCacheDir(), "motivation-3001.txt");
        assertArrayEquals(server.get().bytes("apply/motivation-3001.txt"), Files.readAllBytes(letter.toPath()));
    }

    @Test
    public void anEmptyConfirmKeepsTheBirthplaceAndAnotherProvinceDropsTheEarlierCityAndCounty() throws Exception {
        // Seeds a birthplace made of a one-code JSON array plus its display text before the form
        // opens.
        student().addProperty("bornCity", "[\"110000\"]");
        student().addProperty("bornCityText", "北京市");
        InputPersonalOtherInfoActivity activity = open(InputPersonalOtherInfoActivity.class, null);
        server.settle();
        // Confirming without any tap keeps the seeded text.
        ApplyScreens.areas(activity, R.id.selectBornCity, server);
        assertEquals("北京市", text(activity, R.id.selectBornCity));
        // Province 0, city 0 and county 0 are tapped, then province 1; the field ends up showing
        // only the new province, so the earlier city and county are dropped.
        ApplyScreens.areas(activity, R.id.selectBornCity, server, new int[] {0, 0}, new int[] {1, 0}, new int[] {2, 0}, new int[] {0, 1});
        assertEquals("广东省", text(activity, R.id.selectBornCity));
    }

    @Test
    public void theImagesAreUploadedAndSavedOnTheRecord() throws Exception {
        InputImageInfoActivity activity = open(InputImageInfoActivity.class, null);
        server.settle();
        // The re-upload label stays hidden until an image has been chosen.
        assertFalse(activity.findViewById(R.id.tv_imgIdCardFront_re_upload).isShown());
        pickImage(activity, R.id.imgIdCardFront);
        pickImage(activity, R.id.imgIdCardOther);
        pickImage(activity, R.id.imgStudentImg);
        // Settling lets the three uploads finish before the label and the save are checked.
        server.settle();
        assertTrue(activity.findViewById(R.id.tv_imgIdCardFront_re_upload).isShown());
        activity.findViewById(R.id.bt_save).performClick();
        server.settle();

        for (String key : new String[] {"idCardFront", "idCardOther", "studentPic"}) {
            String path = StubServer.str(student(), key);
            // The key is passed as the message so a failure names the image; a length of 4 matches
            // the four bytes pickImage writes.
            assertTrue(key, path.startsWith("upload/") && server.get().bytes(path).length == 4);
        }
        assertTrue(activity.isFinishing());
    }
}

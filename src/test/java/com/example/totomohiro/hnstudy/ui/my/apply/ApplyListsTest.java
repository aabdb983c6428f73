/*
 * Walks each of the five dossier list screens of student 3001 through one cycle. The list opens
 * with one seeded row, and a new row is refused with a hint toast until its required fields are
 * filled. Then the first row is edited in place and finally deleted. ApplyScreens helpers type
 * into fields, pick values, tap rows and follow started intents. rows reads the student's rows
 * straight from the server table, so each step is checked against server state and not only the
 * screen. The list screen stays open across the cycle, so its refresh after a delete can be
 * checked at the end.
 */
package com.example.totomohiro.hnstudy.ui.my.apply;

import static com.example.totomohiro.hnstudy.ui.my.apply.ApplyScreens.delete;
import static com.example.totomohiro.hnstudy.ui.my.apply.ApplyScreens.follow;
import static com.example.totomohiro.hnstudy.ui.my.apply.ApplyScreens.open;
import static com.example.totomohiro.hnstudy.ui.my.apply.ApplyScreens.pick;
import static com.example.totomohiro.hnstudy.ui.my.apply.ApplyScreens.pickImage;
import static com.example.totomohiro.hnstudy.ui.my.apply.ApplyScreens.row;
import static com.example.totomohiro.hnstudy.ui.my.apply.ApplyScreens.student;
import static com.example.totomohiro.hnstudy.ui.my.apply.ApplyScreens.tap;
import static com.example.totomohiro.hnstudy.ui.my.apply.ApplyScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.ui.my.apply.educationModel.AddEducationActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.educationModel.InputEducationInfoActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.honorInfoModel.AddHonorActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.honorInfoModel.InputHonorInfoActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.lanInfoModel.AddLanguageActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.lanInfoModel.InputLanguageInfoActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.trainingCertModel.AddTrainingCertActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.trainingCertModel.InputTrainingCertInfoActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.workInfoModel.AddWorkActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.workInfoModel.InputWorkInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/**
 * The dossier's lists (education, work, languages, honours, training certificates): each lists the
 * student's rows, adds one (refused while a required field is empty), edits the tapped one in place
 * and deletes the long-pressed one.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyListsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void login() {
        server.login("13800000001");
    }

    /**
     * Returns the rows of the given table whose studentId is "3001", in table order; the tests
     * rely on that order, with the seeded row at 0 and the added one at 1.
     */
    private List<JsonObject> rows(String table) {
        return server.get().rows(table, "studentId", "3001");
    }

    /**
     * Opens the list for student 3001, settles once more and checks that the adapter holds exactly
     * size rows before returning the screen.
     */
    private Activity list(Class<? extends Activity> screen, int recyclerId, int size) throws Exception {
        Activity activity = open(screen, student("3001"));
        server.settle();
        assertEquals(size, ((RecyclerView) activity.findViewById(recyclerId)).getAdapter().getItemCount());
        return activity;
    }

    /** Saves the add screen: first refused with the hint of the first empty field, then sent. */
    private void save(Activity add, boolean edit) throws Exception {
        // A successful save finishes the screen and toasts 修改成功 for an edit or 保存成功 for a new row.
        add.findViewById(R.id.bt_save).performClick();
        server.settle();
        assertTrue(add.isFinishing());
        assertEquals(edit ? "修改成功" : "保存成功", ApplyScreens.toast());
    }

    /**
     * A refused save keeps the screen open and toasts the hint of the first field that is still
     * missing.
     */
    private void refused(Activity add, String hint) throws Exception {
        add.findViewById(R.id.bt_save).performClick();
        server.settle();
        assertEquals(hint, ApplyScreens.toast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void education() throws Exception {
        Activity list = list(InputEducationInfoActivity.class, R.id.recyclerEducation, 1);
        list.findViewById(R.id.addNewEducation).performClick();
        AddEducationActivity add = follow(list, AddEducationActivity.class);
        server.settle();
        type(add, R.id.schoolName, "第二大学");
        type(add, R.id.schoolNameEn, "Second University");
        // Picker index 3 is stored as education code "4" below, one more than the index.
        pick(add, R.id.education, 3);
        // With name and level filled but no certificate images, the save is refused with the
        // upload hint.
        refused(add, "请上传学历证书");
        // Both certificate images are picked and settled before saving; the stored degree path
        // starting with upload/ shows the image went to the server first.
        pickImage(add, R.id.certificateImg1);
        pickImage(add, R.id.certificateImg2);
        server.settle();
        type(add, R.id.major, "软件工程");
        type(add, R.id.majorEn, "Software Engineering");
        // Index 0 of spinnerRecruit is stored as isUnified "1".
        pick(add, R.id.spinnerRecruit, 0);
        pick(add, R.id.startTime, 0);
        // The save is still refused until the end time is picked.
        refused(add, "请选择毕业时间");
        pick(add, R.id.endTime, 0);
        save(add, false);
        JsonObject added = rows("educations").get(1);
        assertEquals("4", StubServer.str(added, "education"));
        assertEquals("1", StubServer.str(added, "isUnified"));
        assertTrue(StubServer.str(added, "degree").startsWith("upload/"));

        // Tapping row 0 opens the same add screen in edit mode, filled in from the seeded row,
        // whose education label reads 本科.
        tap(list, R.id.recyclerEducation, 0);
        AddEducationActivity edit = follow(list, AddEducationActivity.class);
        server.settle();
        assertEquals("本科", ApplyScreens.text(edit, R.id.education));
        type(edit, R.id.major, "人工智能");
        save(edit, true);
        // Editing keeps the count at 2, so the seeded row is updated in place rather than copied.
        assertEquals(2, rows("educations").size());
        assertEquals("人工智能", StubServer.str(rows("educations").get(0), "majorName"));

        // The long-pressed seeded row 8801 must be gone from the server after settling.
        delete(list, R.id.recyclerEducation, 0);
        server.settle();
        assertNull(server.get().find("educations", "studentEducationId", "8801"));
    }

    @Test
    public void work() throws Exception {
        Activity list = list(InputWorkInfoActivity.class, R.id.recyclerWork, 1);
        list.findViewById(R.id.addNewEducation).performClick();
        AddWorkActivity add = follow(list, AddWorkActivity.class);
        server.settle();
        type(add, R.id.companyName, "新公司");
        type(add, R.id.companyNameEn, "New Co");
        // The company names alone are not enough; the save is refused until an industry is picked.
        refused(add, "请选择行业");
        // Index 1 is stored as trade "2", following the same plus-one rule as the education
        // picker.
        pick(add, R.id.industryType, 1);
        type(add, R.id.departmentName, "市场部");
        type(add, R.id.industryTypeEn, "Marketing");
        type(add, R.id.positionName, "经理");
        type(add, R.id.positionNameEn, "Manager");
        pick(add, R.id.startTime, 0);
        pick(add, R.id.endTime, 0);
        type(add, R.id.workDescribe, "市场推广");
        type(add, R.id.workDescribeEn, "Promotion");
        save(add, false);
        assertEquals("2", StubServer.str(rows("works").get(1), "trade"));

        tap(list, R.id.recyclerWork, 0);
        AddWorkActivity edit = follow(list, AddWorkActivity.class);
        server.settle();
        type(edit, R.id.positionName, "高级工程师");
        save(edit, true);
        assertEquals(2, rows("works").size());
        // The edited job title is stored in the position field of the seeded row.
        assertEquals("高级工程师", StubServer.str(rows("works").get(0), "position"));

        delete(list, R.id.recyclerWork, 0);
        server.settle();
        assertNull(server.get().find("works", "studentWorkId", "8821"));
    }

    @Test
    public void languages() throws Exception {
        Activity list = list(InputLanguageInfoActivity.class, R.id.recyclerLanguage, 1);
        // The seeded language row's title reads 英语.
        assertEquals("英语", ((TextView) row(list, R.id.recyclerLanguage, 0).findViewById(R.id.title)).getText().toString());
        list.findViewById(R.id.addNewEducation).performClick();
        AddLanguageActivity add = follow(list, AddLanguageActivity.class);
        server.settle();
        // With nothing chosen yet, the very first save is refused with the language hint.
        refused(add, "请选择语种");
        pick(add, R.id.languageType, 1);
        pick(add, R.id.examinationSubjects, 1);
        // The score is typed into the field with id schoolNameEn; the edit below shows it stored
        // as lanGrade.
        type(add, R.id.schoolNameEn, "7.0");
        pick(add, R.id.level, 2);
        pick(add, R.id.time, 0);
        save(add, false);
        JsonObject added = rows("languages").get(1);
        // Index 1 of languageType becomes lanCategory "2", and index 2 of level becomes lanLevel
        // "3".
        assertEquals("2", StubServer.str(added, "lanCategory"));
        assertEquals("3", StubServer.str(added, "lanLevel"));

        tap(list, R.id.recyclerLanguage, 0);
        AddLanguageActivity edit = follow(list, AddLanguageActivity.class);
        server.settle();
        type(edit, R.id.schoolNameEn, "600");
        save(edit, true);
        assertEquals("600", StubServer.str(rows("languages").get(0), "lanGrade"));

        delete(list, R.id.recyclerLanguage, 0);
        server.settle();
        // Seeded row 8831 must be gone after the delete.
        assertNull(server.get().find("languages", "studentLanId", "8831"));
    }

    @Test
    public void honours() throws Exception {
        Activity list = list(InputHonorInfoActivity.class, R.id.recyclerHonor, 1);
        list.findViewById(R.id.addNewEducation).performClick();
        AddHonorActivity add = follow(list, AddHonorActivity.class);
        server.settle();
        type(add, R.id.honorName, "优秀毕业生");
        type(add, R.id.honorNameEn, "Outstanding Graduate");
        // Name fields alone are refused until the award time is picked.
        refused(add, "请选择获得时间");
        pick(add, R.id.time, 0);
        type(add, R.id.authorityName, "示例大学");
        type(add, R.id.authorityNameEn, "Example University");
        type(add, R.id.HonorDescribe, "毕业表彰");
        type(add, R.id.HonorDescribeEn, "Graduation award");
        save(add, false);
        assertEquals("优秀毕业生", StubServer.str(rows("honors").get(1), "honorName"));

        tap(list, R.id.recyclerHonor, 0);
        AddHonorActivity edit = follow(list, AddHonorActivity.class);
        server.settle();
        type(edit, R.id.honorName, "三好学生标兵");
        save(edit, true);
        // The edit leaves two honour rows and renames the seeded one at index 0.
        assertEquals(2, rows("honors").size());
        assertEquals("三好学生标兵", StubServer.str(rows("honors").get(0), "honorName"));

        delete(list, R.id.recyclerHonor, 0);
        server.settle();
        assertNull(server.get().find("honors", "studentHonorId", "8811"));
    }

    @Test
    public void trainingCertificates() throws Exception {
        Activity list = list(InputTrainingCertInfoActivity.class, R.id.recyclerTrainingCert, 1);
        list.findViewById(R.id.addNewEducation).performClick();
        AddTrainingCertActivity add = follow(list, AddTrainingCertActivity.class);
        server.settle();
        type(add, R.id.certificationNameText, "项目管理师");
        // The Chinese certificate name alone is refused until the English name is typed.
        refused(add, "请输入证书英文名称");
        type(add, R.id.certificationNameEnText, "Project Manager");
        pick(add, R.id.getTimeText, 0);
        type(add, R.id.issuingAgencyText, "示例协会");
        type(add, R.id.issuingAgencyEnText, "Example Society");
        type(add, R.id.introductionText, "高级");
        type(add, R.id.introductionEnText, "Senior");
        save(add, false);
        assertEquals("项目管理师", StubServer.str(rows("trainingCerts").get(1), "certificationName"));

        tap(list, R.id.recyclerTrainingCert, 0);
        AddTrainingCertActivity edit = follow(list, AddTrainingCertActivity.class);
        server.settle();
        type(edit, R.id.introductionText, "高级资格");
        save(edit, true);
        // The edit changes the introduction of the seeded certificate without adding a row.
        assertEquals(2, rows("trainingCerts").size());
        assertEquals("高级资格", StubServer.str(rows("trainingCerts").get(0), "introduction"));

        delete(list, R.id.recyclerTrainingCert, 0);
        server.settle();
        // Seeded certificate 8841 must be gone from the server, and the list on screen must then
        // show the added certificate as its first row.
        assertNull(server.get().find("trainingCerts", "studentTrainingCertId", "8841"));
        // the list is fetched again: the deleted row is gone, the added one is left
        assertEquals("项目管理师", ((TextView) ApplyScreens.row(list, R.id.recyclerTrainingCert, 0).findViewById(R.id.title)).getText().toString());
    }
}

/*
 * Checks that a finished course leads to its certificate screen both from the learning path banner
 * and from the certificate list, and that the certificate saves a PNG file. setUp logs in and
 * writes a name and a birth date into the "user" shared preferences, and the certificate screen is
 * expected to show both. Screens are built through LearningRecordsTest.start, which sets the
 * activity up and settles the server, and their labels are read through LearningRecordsTest.text.
 */
package com.example.totomohiro.hnstudy.ui.my;

import static com.example.totomohiro.hnstudy.ui.my.LearningRecordsTest.start;
import static com.example.totomohiro.hnstudy.ui.my.LearningRecordsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.ui.my.certificate.detail.CertificateActivity;
import com.example.totomohiro.hnstudy.ui.my.certificate.list.MyCertificateListActivity;
import com.example.totomohiro.hnstudy.ui.my.learning.path.LearningPathActivity;
import com.youth.banner.Banner;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The learning path and the certificate list, each opening a course certificate, which saves as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        server.login("13800000001");
        // commit writes the preferences synchronously, so the values are stored before any screen
        // in the tests reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("name", "李明").putString("birth", "2000-01-01").commit();
    }

    @Test
    public void learningPathShowsEachCourseAndOpensTheCertificateOfAFinishedOne() throws Exception {
        LearningPathActivity path = start(server, LearningPathActivity.class, null);
        Banner<?, ?> banner = path.findViewById(R.id.banner_route);
        // Three course pages are expected in the banner's adapter for the seeded student.
        assertEquals(3, banner.getAdapter().getItemCount());
        // ViewPager2 keeps its pages in an internal RecyclerView that is its first child, so the
        // page holder is looked up on that child.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        View first = pages.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("数据结构", text(first, R.id.titleText));
        assertEquals("课程类型：必修课", text(first, R.id.courseTypeText));
        assertEquals("课程得分：92分", text(first, R.id.courseFractionText));
        // The certificate button on the first page is expected to start CertificateActivity,
        // checked through the recorded intent below.
        first.findViewById(R.id.certificateBtn).performClick();

        Intent intent = shadowOf(path).getNextStartedActivity();
        assertEquals(CertificateActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the intent a screen starts and does not launch it, so the
        // recorded intent is passed to a freshly built CertificateActivity.
        CertificateActivity certificate = start(server, CertificateActivity.class, intent);
        assertEquals("恭喜您完成了 数据结构", text(certificate, R.id.tv_finish_course_name));
        assertEquals("This course certification is awarded to 李明", text(certificate, R.id.nameText));
        assertEquals("Born on 2000-01-01", text(certificate, R.id.birthTimeText));
        // The cache folder is read before saving; the check at the end expects exactly one PNG
        // file in it after the save.
        File dir = certificate.getExternalCacheDir();
        certificate.findViewById(R.id.bt_save).performClick();
        // Idling the main looper runs whatever the save click queued on it, so the toast and the
        // file checks see its outcome.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(dir.listFiles((d, name) -> name.endsWith(".png")).length == 1);
    }

    @Test
    public void certificateListShowsTheCourseProgressAndOpensTheCertificate() throws Exception {
        // The img extra is empty and only the name extra is checked on screen, as the tv_name
        // label.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCertificateListActivity.class)
                .putExtra("img", "").putExtra("name", "李明");
        MyCertificateListActivity list = start(server, MyCertificateListActivity.class, intent);
        assertEquals("李明", text(list, R.id.tv_name));
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        assertEquals(1, recycler.getAdapter().getItemCount());
        View row = recycler.findViewHolderForAdapterPosition(0).itemView;
        // The row label joins the lesson count and the learned percentage, here one lesson learned
        // in full.
        assertEquals("1课时  已学100%", text(row, R.id.tv_class_hour));
        row.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CertificateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("数据结构", next.getStringExtra("courseName"));
        // lastTime only has to be positive; its exact value is not pinned.
        assertTrue(next.getLongExtra("lastTime", 0) > 0);
    }
}

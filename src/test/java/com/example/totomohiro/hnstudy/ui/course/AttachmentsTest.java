/*
 * Logs in, opens course 8001's details screen, taps its attachments link and starts the list
 * screen that tap launched, then clicks three rows in turn. Rows 1 and 2 must launch the web
 * viewer and the image viewer with the expected url extras. Row 0 launches the appendix details
 * screen, which is started from that same intent and must write the PDF into the external cache
 * dir.
 */
package com.example.totomohiro.hnstudy.ui.course;

import static com.example.totomohiro.hnstudy.ui.course.CourseScreens.clickRow;
import static com.example.totomohiro.hnstudy.ui.course.CourseScreens.lastStarted;
import static com.example.totomohiro.hnstudy.ui.course.CourseScreens.start;
import static com.example.totomohiro.hnstudy.ui.course.CourseScreens.startNext;
import static com.example.totomohiro.hnstudy.ui.course.CourseScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity;
import com.example.totomohiro.hnstudy.ui.course.details.appendix.details.CourseAppendixDetailsActivity;
import com.example.totomohiro.hnstudy.ui.image.ShowImageActivity;
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Course 8001's attachments (a PDF, slides, an image) opened from the course screen. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Reads the launch through lastStarted, which drains the started-activity queue, so only the
     * newest launch is checked. Fails if that launch targets a different screen, otherwise returns
     * the named string extra.
     */
    private static String opened(Class<?> screen, String extra) {
        Intent intent = lastStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(extra);
    }

    @Test
    public void eachKindOfAttachmentOpensInItsViewer() throws Exception {
        server.login("13800000001");
        Activity course = start(server, CourseDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CourseDetailsActivity.class).putExtra("courseId", 8001L).putExtra("courseSource", 0));
        course.findViewById(R.id.tv_appendix).performClick();
        Activity appendixList = startNext(server);
        RecyclerView list = appendixList.findViewById(R.id.recycler_view);

        // Rows are clicked in the order 1, 2, 0, and each check runs right after its click because
        // lastStarted consumes the queue. The expected web address is the slides' file address
        // appended as src to a document viewer's page.
        clickRow(list, 1);
        assertEquals("http://view.officeapps.live.com/op/view.aspx?src=https://cdn.example/course/8001-slides.pptx",
                opened(WebViewActivity.class, "url"));
        clickRow(list, 2);
        assertEquals("https://cdn.example/course/8001.png", opened(ShowImageActivity.class, "url"));
        clickRow(list, 0);
        Intent pdf = lastStarted();
        assertEquals("附件1", pdf.getStringExtra("appendix_title"));
        Activity details = start(server, CourseAppendixDetailsActivity.class, pdf);
        File file = new File(details.getExternalCacheDir(), "8001-syllabus.pdf");
        // Polls for up to 60 s while idling the main looper, because the file is written off the
        // main thread. Passes once the file's size is exactly 596 bytes.
        waitFor(() -> file.length() == 596);
    }
}

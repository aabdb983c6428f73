/*
 * Checks homework of course 8001 through the course screen's third tab. It covers row statuses,
 * typing and submitting text answers, keeping typed answers across lifecycle changes, an image
 * answer that is uploaded and then submitted, and graded versus ungraded answers. Tests log in
 * after a 1.6 s pause, open the tab with homeworkTab, open a row with open, and follow each launch
 * through lastStarted. Submissions are confirmed in the latest dialog, then the homeworkAnswers
 * row for 8601 is read back from the server. One test drives HomeworkDetailTextAdapter on its own
 * to check that recycled rows keep each answer with its question.
 */
package com.example.totomohiro.hnstudy.ui.course;

import static com.example.totomohiro.hnstudy.ui.course.CourseScreens.clickRow;
import static com.example.totomohiro.hnstudy.ui.course.CourseScreens.lastStarted;
import static com.example.totomohiro.hnstudy.ui.course.CourseScreens.settle;
import static com.example.totomohiro.hnstudy.ui.course.CourseScreens.start;
import static com.example.totomohiro.hnstudy.ui.course.CourseScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.adapter.course.homework.HomeworkDetailTextAdapter;
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity;
import com.example.totomohiro.hnstudy.ui.course.details.homework.details.HomeworkDetailsActivity;
import com.google.android.material.tabs.TabLayout;
import com.yz.net.bean.homework.AnswerBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Homework of course 8001 from its tab in the course screen, against the server stand-in's seed. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Kept between setup and checks so a test can pause and resume the course screen, which
     * reloads the homework list.
     */
    private ActivityController<CourseDetailsActivity> course;

    @Before
    public void setUp() throws InterruptedException {
        Thread.sleep(1600); // the screens drop a second tap on a view id within 1.5 s, across tests too
        server.login("13800000001");
    }

    /** The homework tab of course 8001: 8601 open, 8602 answered, 8603 graded A. */
    private RecyclerView homeworkTab() throws Exception {
        // Tab 2 is selected only after the first settle, once the tabs exist. Its page fragment is
        // found by the tag "f2" after a second settle lets its list load.
        course = Robolectric.buildActivity(CourseDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CourseDetailsActivity.class).putExtra("courseId", 8001L).putExtra("courseSource", 0)).setup();
        settle(server);
        ((TabLayout) course.get().findViewById(R.id.tab_layout)).getTabAt(2).select();
        settle(server);
        return course.get().getSupportFragmentManager().findFragmentByTag("f2").requireView().findViewById(R.id.recycler_view);
    }

    /**
     * Clicks the row, then starts the screen that click launched, dropping any earlier launches
     * still queued.
     */
    private HomeworkDetailsActivity open(RecyclerView list, int row) throws Exception {
        clickRow(list, row);
        return start(server, HomeworkDetailsActivity.class, lastStarted());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void textAnswerIsSubmittedAndTheListShowsItSubmitted() throws Exception {
        RecyclerView list = homeworkTab();
        // Row order follows the seed: 8601 not submitted, 8602 and 8603 submitted.
        assertEquals(List.of("未提交", "已提交", "已提交"), texts(list, R.id.tv_job_status));
        HomeworkDetailsActivity view = open(list, 0);
        // The text-upload link launches another HomeworkDetailsActivity with type 2, the answer
        // page. That page is started from this same intent so its result can later be delivered
        // against it.
        view.findViewById(R.id.ll_text_upload).performClick();
        Intent request = lastStarted();
        assertEquals(2, request.getIntExtra("type", 0));
        HomeworkDetailsActivity answer = start(server, HomeworkDetailsActivity.class, request);
        RecyclerView questions = answer.findViewById(R.id.recycler_view_homework_submit);
        // texts also lays the question rows out, so getChildAt(i) below returns the two rows in
        // order.
        assertEquals(List.of("什么是JVM？", "Java有哪些基本类型？"), texts(questions, R.id.tv_question));
        for (int i = 0; i < 2; i++) {
            ((EditText) questions.getChildAt(i).findViewById(R.id.et_answer)).setText("答案" + (i + 1));
        }
        answer.findViewById(R.id.bt_submit).performClick();
        // Submitting asks for confirmation; clicking the dialog's confirm view sends the answers.
        ShadowDialog.getLatestDialog().findViewById(com.yz.base.R.id.tv_sure).performClick();
        settle(server);

        assertTrue(answer.isFinishing());
        // The answers are stored as one JSON object keyed by question text, in question order.
        assertEquals("{\"什么是JVM？\":\"答案1\",\"Java有哪些基本类型？\":\"答案2\"}",
                StubServer.str(server.get().find("homeworkAnswers", "homeworkId", "8601"), "answerDetail"));
        // Robolectric does not route results between activities, so the answer page's result is
        // handed to the viewing page by hand. The viewing page must finish on it.
        shadowOf(view).receiveResult(request, Activity.RESULT_OK, shadowOf(answer).getResultIntent());
        assertTrue(view.isFinishing());
        // Pausing and resuming the course screen is expected to reload the homework list, so row 0
        // now reads submitted.
        course.pause().resume();
        settle(server);
        assertEquals(List.of("已提交", "已提交", "已提交"), texts(list, R.id.tv_job_status));
    }

    /** The text-answer page of homework 8601 with both answers typed. */
    private ActivityController<HomeworkDetailsActivity> typedAnswers() throws Exception {
        open(homeworkTab(), 0).findViewById(R.id.ll_text_upload).performClick();
        // Built as a controller rather than through start, so the tests can drive this page's
        // lifecycle.
        ActivityController<HomeworkDetailsActivity> page = Robolectric.buildActivity(HomeworkDetailsActivity.class, lastStarted()).setup();
        settle(server);
        RecyclerView questions = page.get().findViewById(R.id.recycler_view_homework_submit);
        texts(questions, R.id.tv_question); // lays the rows out
        for (int i = 0; i < 2; i++) {
            ((EditText) questions.getChildAt(i).findViewById(R.id.et_answer)).setText("答案" + (i + 1));
        }
        return page;
    }

    private void confirmAndCheck(ActivityController<HomeworkDetailsActivity> page) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(com.yz.base.R.id.tv_sure).performClick();
        settle(server);
        assertTrue(page.get().isFinishing());
        assertEquals("{\"什么是JVM？\":\"答案1\",\"Java有哪些基本类型？\":\"答案2\"}",
                StubServer.str(server.get().find("homeworkAnswers", "homeworkId", "8601"), "answerDetail"));
    }

    /** Leaving the page and coming back keeps the typed answers. */
    @Test
    public void typedAnswersSurviveLeavingThePage() throws Exception {
        // The page goes through a full stop, restart and resume, and the answers typed before it
        // must still be sent.
        ActivityController<HomeworkDetailsActivity> page = typedAnswers().pause().stop().restart().start().resume();
        settle(server);
        // Lays the rows out again after the restart, before submit is pressed.
        texts(page.get().findViewById(R.id.recycler_view_homework_submit), R.id.tv_question);
        page.get().findViewById(R.id.bt_submit).performClick();
        confirmAndCheck(page);
    }

    /** Leaving the page while the submit is being confirmed keeps the answer that is confirmed. */
    @Test
    public void answerConfirmedAfterLeavingIsSubmitted() throws Exception {
        ActivityController<HomeworkDetailsActivity> page = typedAnswers();
        page.get().findViewById(R.id.bt_submit).performClick();
        // The pause and resume happen while the confirm dialog is open and before it is clicked.
        page.pause().resume();
        confirmAndCheck(page);
    }

    /** Scrolling a list of answer rows, each recycled row writes only into the question it shows. */
    @Test
    public void recycledAnswerRowsKeepEachAnswerInItsQuestion() throws Exception {
        List<AnswerBean> questions = new ArrayList<>();
        // Twenty questions, where question i carries answer i. They are shown in a list only 800
        // px tall, so just a few rows are bound at a time and rows get recycled.
        for (int i = 0; i < 20; i++) {
            AnswerBean bean = new AnswerBean();
            bean.setProblem("问题" + i);
            bean.setAnswer("答案" + i);
            questions.add(bean);
        }
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Passes no pictures and a click handler that does nothing, so only text rows are shown.
        list.setAdapter(new HomeworkDetailTextAdapter(questions, List.of(), (adapter, view, position) -> { }));
        activity.setContentView(list);
        // Scrolls down 1000 px five times, then back up five times, measuring and laying out
        // before each scroll. A row rebound to a new position must not write its old text into the
        // new question, so every answer i must stay with question i.
        for (int i = 0; i < 10; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 800);
            list.scrollBy(0, i < 5 ? 1000 : -1000);
        }
        for (int i = 0; i < 20; i++) {
            assertEquals("答案" + i, questions.get(i).getAnswer());
        }
    }

    /** An A-D grade hides the answer bar; an answer not graded yet can be uploaded again. */
    @Test
    public void gradedAnswerIsLockedUngradedCanBeRedone() throws Exception {
        RecyclerView list = homeworkTab();
        HomeworkDetailsActivity graded = open(list, 2);
        // Row 2 is 8603, graded A, so its bottom bar is hidden.
        assertEquals("评分：A", text(graded, R.id.tv_score));
        assertEquals("评语：完成得很好", text(graded, R.id.tv_comment));
        assertEquals(View.GONE, graded.findViewById(R.id.cl_bottom).getVisibility());

        // Waits past the 1.5 s double-tap guard noted in setUp before tapping another row.
        Thread.sleep(1600);
        HomeworkDetailsActivity answered = open(list, 1);
        // Row 1 is 8602, answered but not yet graded, so its bottom bar and re-upload button show.
        assertEquals(List.of("创建对象时调用的方法"), texts(answered.findViewById(R.id.recycler_view_homework), R.id.tv_answer));
        assertEquals(View.VISIBLE, answered.findViewById(R.id.cl_bottom).getVisibility());
        assertEquals(View.VISIBLE, answered.findViewById(R.id.bt_re_upload).getVisibility());
    }

    /** An image answer: the picked photo is uploaded (upload-many) and its path submitted. */
    @Test
    public void imageAnswerIsUploadedAndSubmitted() throws Exception {
        HomeworkDetailsActivity view = open(homeworkTab(), 0);
        view.findViewById(R.id.ll_image_upload).performClick();
        HomeworkDetailsActivity answer = start(server, HomeworkDetailsActivity.class, lastStarted());
        RecyclerView files = answer.findViewById(R.id.recycler_view_file);
        // Tile 0 is clicked once the grid is laid out, then the tile's own image view is clicked
        // to open the source dialog.
        clickRow(files, 0); // lays the grid out
        files.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_img).performClick();
        clickRow(ShadowDialog.getLatestDialog().findViewById(com.yz.base.R.id.recycler_view), 1); // from the album
        // The picker's launch is answered with a 20x20 PNG written to the cache dir and returned
        // as a one-path list under the result extra.
        Intent picker = lastStarted();
        File photo = new File(answer.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(answer).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(List.of(photo.getPath()))));
        settle(server);
        assertEquals(2, files.getAdapter().getItemCount()); // the add tile and the uploaded photo

        // Submitting sends the uploaded file's server path, not the local file path.
        answer.findViewById(R.id.bt_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.yz.base.R.id.tv_sure).performClick();
        settle(server);
        String paths = StubServer.str(server.get().find("homeworkAnswers", "homeworkId", "8601"), "answerUrl");
        // The stored answerUrl must be a single path under upload/ ending in .jpg, followed by a |
        // separator.
        assertTrue(paths, paths.matches("upload/.+\\.jpg\\|"));
        assertTrue(answer.isFinishing());
    }
}

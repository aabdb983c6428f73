/*
 * Drives the live-course, trial-course and lecture screens under Robolectric and checks what they
 * show and send against the StubServer held by StubServerRule. Each test logs in or adds rows
 * through the rule, starts a screen with start, taps rows that row lays out, and calls
 * server.settle() after each action before it asserts on views, started intents or server rows.
 * copies and loadMoreAgainAfterFailure hold the paging check shared by the three lists. The last
 * test builds a comment adapter by hand to check the position that its child clicks report.
 */
package com.example.totomohiro.hnstudy.ui.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.MyJzvdStd2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.adapter.lecture.LectureCommentAdapter;
import com.example.totomohiro.hnstudy.ui.audition.details.AuditionDetailsActivity;
import com.example.totomohiro.hnstudy.ui.audition.list.AuditionListActivity;
import com.example.totomohiro.hnstudy.ui.lecture.details.LectureDetailsActivity;
import com.example.totomohiro.hnstudy.ui.lecture.list.LectureListActivity;
import com.example.totomohiro.hnstudy.ui.live.details.LiveDetailsActivity;
import com.example.totomohiro.hnstudy.ui.live.list.LiveListActivity;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.yz.net.bean.course.lecture.LectureComment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Live courses, trial courses and the lecture hall, through their screens and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveAuditionLectureTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * setup() takes the activity through create, start and resume with the given intent, which is
     * null for the list screens. The server is then settled, so callers assert on the screen as it
     * is after its start-up requests.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        server.settle();
        return activity;
    }

    private static View row(Activity activity, int recyclerId, int position) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        // Measuring at exactly 1080 px wide and at most 4000 px tall, then laying out, makes the
        // RecyclerView bind holders for the rows that fit. For an unbound position,
        // findViewHolderForAdapterPosition returns null and .itemView then throws a
        // NullPointerException.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void followingALiveCourseSticksOnTheServerAndTheButton() throws Exception {
        server.login("13800000001");
        LiveListActivity list = start(LiveListActivity.class, null);
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        assertEquals(3, recycler.getAdapter().getItemCount() - 1); // three live courses and the "no more" footer

        // The row is looked up again after settle instead of being reused, so the text check reads
        // whichever holder sits at position 0 once the list has updated.
        row(list, R.id.recycler_view, 0).findViewById(R.id.tv_focus_on).performClick();
        server.settle();
        // One focuses row for course 8501 shows that the follow reached the server, and the button
        // text shows that it reached the list.
        assertEquals(1, server.get().rows("focuses", "courseId", 8501).size());
        assertEquals("已关注", ((TextView) row(list, R.id.recycler_view, 0).findViewById(R.id.tv_focus_on)).getText().toString());

        // a course not live yet opens its details, which read the follow state from the server
        row(list, R.id.recycler_view, 0).performClick();
        // getNextStartedActivity pops the intent that the row click started. That same intent then
        // starts the details screen, so the screen receives the row's extras.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(LiveDetailsActivity.class.getName(), next.getComponent().getClassName());
        LiveDetailsActivity details = start(LiveDetailsActivity.class, next);
        assertEquals("直播：Spring入门", ((TextView) details.findViewById(R.id.tv_live_title)).getText().toString());
        // The details screen reads its follow state and count from its own request, so they match
        // only if the follow was stored: a count of one after this test's single follow.
        assertEquals("已关注", ((TextView) details.findViewById(R.id.tv_focus_on)).getText().toString());
        assertEquals("1人已经关注", ((TextView) details.findViewById(R.id.tv_focus_num)).getText().toString());
    }

    @Test
    public void aLoggedOutUserIsSentToLoginFromTheLiveListSearch() throws Exception {
        LiveListActivity list = start(LiveListActivity.class, null);
        // No server.login here, so the search tap must start LoginActivity.
        list.findViewById(R.id.tv_search).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTrialCourseOpensWithItsVideosAndDescription() throws Exception {
        AuditionListActivity list = start(AuditionListActivity.class, null);
        // 20 × 86,400,000 ms is 20 days before now. Formatting that with StubServer.date ties the
        // expected text to the current clock, so the check holds on any day.
        assertEquals(StubServer.date(System.currentTimeMillis() - 20 * 86_400_000L), // the seed's date of 9601
                ((TextView) row(list, R.id.recycler_view, 0).findViewById(R.id.tv_time)).getText().toString());
        row(list, R.id.recycler_view, 0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // The row passes the trial id as the int extra trialId; the 0 default would mean the extra
        // is missing.
        assertEquals(9601, next.getIntExtra("trialId", 0));

        AuditionDetailsActivity details = start(AuditionDetailsActivity.class, next);
        RecyclerView videos = details.findViewById(R.id.recycler_view);
        assertEquals(2, videos.getAdapter().getItemCount());
        assertEquals("https://cdn.media-host.example/video/clip.wav", ((MyJzvdStd2) details.findViewById(R.id.video_player)).originalUrl);
    }

    @Test
    public void aLectureOpensWithItsVideo() throws Exception {
        server.login("13800000001");
        LectureListActivity list = start(LectureListActivity.class, null);
        row(list, R.id.recycler_view, 1).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        LectureDetailsActivity details = start(LectureDetailsActivity.class, next);
        assertEquals("终身学习的方法", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Adds n copies of a table's row under new ids, so that its list has a second page. */
    private void copies(String table, String idKey, long id, int n) {
        // Copy i gets id 90000 + i, so n = 9 adds ids 90001 to 90009. deepCopy keeps each inserted
        // row separate from the seed row and from the other copies.
        for (int i = 1; i <= n; i++) {
            JsonObject row = server.get().find(table, idKey, id).deepCopy();
            row.addProperty(idKey, 90000 + i);
            server.get().insert(table, row);
        }
    }

    /** A load-more that fails, then a second one: the second one brings page 2 (item 11). */
    private void loadMoreAgainAfterFailure(Activity screen, String path) throws Exception {
        // The first page must already hold 10 items, and the table must hold at least 11 rows, so
        // that page 2 brings one more. For live courses that is the three seeded courses plus 8
        // copies. The screen must implement OnLoadMoreListener, or the cast in the loop throws.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter();
        assertEquals(10, adapter.getData().size());
        // failOnce makes the next request to this path fail. The loop asks for more twice and
        // settles after each, so the first attempt fails and the second must bring item 11. If the
        // failure advanced the page or blocked further loading, the size would not reach 11.
        server.get().failOnce(path);
        for (int i = 0; i < 2; i++) {
            ((OnLoadMoreListener) screen).onLoadMore(screen.findViewById(R.id.smart_refresh_layout));
            server.settle();
        }
        assertEquals(11, adapter.getData().size());
    }

    @Test
    public void aFailedLoadMoreOfTrialsIsAskedAgain() throws Exception {
        copies("trials", "trialId", 9601, 9);
        loadMoreAgainAfterFailure(start(AuditionListActivity.class, null), "/haip-biz/trial/list");
    }

    @Test
    public void aFailedLoadMoreOfLecturesIsAskedAgain() throws Exception {
        server.login("13800000001");
        copies("lectures", "lectureId", 9701, 9);
        loadMoreAgainAfterFailure(start(LectureListActivity.class, null), "/haip-biz/lecture/list");
    }

    @Test
    public void aFailedLoadMoreOfLiveCoursesIsAskedAgain() throws Exception {
        server.login("13800000001");
        copies("courses", "courseId", 8501, 8);
        loadMoreAgainAfterFailure(start(LiveListActivity.class, null), "/haip-biz/course/liveList");
    }

    /** A comment's tap reports the row's position at the tap, after a comment is added above it. */
    @Test
    public void aCommentTapReportsItsPositionAfterOneIsAddedAbove() throws Exception {
        List<LectureComment> comments = new ArrayList<>(List.of(new LectureComment()));
        LectureCommentAdapter adapter = new LectureCommentAdapter(comments, "");
        List<Integer> taps = new ArrayList<>();
        // Each position the child-click listener receives is recorded, so the assertion sees
        // exactly the taps made.
        adapter.setOnItemChildClickListener((a, view, position) -> taps.add(position));
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setId(R.id.recycler_view);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(adapter);
        activity.setContentView(recycler);
        // This first layout binds the only comment's holder at position 0 before the insert. The
        // later tap therefore comes from a holder that was bound before its row moved to position
        // 1.
        row(activity, R.id.recycler_view, 0);
        adapter.addData(0, new LectureComment());
        row(activity, R.id.recycler_view, 1).findViewById(R.id.tv_delete).performClick();
        // The expected value is 1, not 0: the listener must report the row's position at the
        // moment of the tap, not the position it had when bound.
        assertEquals(List.of(1), taps);
    }
}

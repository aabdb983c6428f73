/*
 * Runs SearchActivity against the stub server and covers hot words, typed searches, stored history
 * and paging of results. The search helper types into the search field, sends Enter and settles.
 * History lives in the search prefs as a comma-terminated list. Tests either read it after the
 * activity is destroyed or seed it before the activity is built. The paging tests copy course 8001
 * ten times so "Java" finds eleven courses, call onLoadMore directly, and then either rewrite the
 * search route's reply or make one request fail with failOnce.
 */
package com.example.totomohiro.hnstudy.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity;
import com.example.totomohiro.hnstudy.ui.search.SearchActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Searching courses: hot words, history kept in the search prefs, results, the empty message. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void searchShowsResultsKeepsHistoryAndOpensACourse() throws Exception {
        server.login("13800000001");
        // The controller is kept so the activity can be driven through pause, stop and destroy at
        // the end.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity activity = controller.get();
        server.settle();
        ViewGroup hot = activity.findViewById(R.id.tfl_hot_search);
        // Hot words arrive from the server on start, and each one is a clickable child of the flow
        // layout.
        assertEquals(3, hot.getChildCount());
        assertEquals("英语", ((TextView) hot.getChildAt(0)).getText().toString());
        RecyclerView results = activity.findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) results.getAdapter();
        // Each click runs a new search that replaces the previous results, so the count stays at 1
        // for every word instead of adding up.
        for (int i = 0; i < hot.getChildCount(); i++) { // each hot word finds a course
            hot.getChildAt(i).performClick();
            server.settle();
            assertEquals(1, adapter.getData().size());
        }

        search(activity, "Java");
        assertEquals(1, adapter.getData().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.smart_refresh_layout).getVisibility());
        // Only the typed search is expected in the history; the three hot-word searches added no
        // entry.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.tfl_historical_search)).getChildCount());

        // The results list is measured and laid out at 1080x1920 so its first row exists as a
        // child view.
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1920);
        assertEquals("2课时", ((TextView) results.getChildAt(0).findViewById(R.id.tv_class_hour)).getText().toString());
        results.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Course 8001 is the single match, and its id is passed as a long extra.
        assertEquals(8001L, next.getLongExtra("courseId", 0));

        // The prefs are read only after the activity is destroyed, so anything it saves on the way
        // out is included; each stored word is followed by a comma.
        controller.pause().stop().destroy();
        assertEquals("Java,", RuntimeEnvironment.getApplication()
                .getSharedPreferences("search", Context.MODE_PRIVATE).getString("record", null));
    }

    @Test
    public void aSearchWithoutResultsShowsItsMessage() throws Exception {
        server.login("13800000001");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        server.settle();
        // No course matches this word, so a toast appears, the data list stays empty and the
        // adapter shows its empty view.
        search(activity, "天文学");
        assertEquals("没有搜索到对应内容", ShadowToast.getTextOfLatestToast());
        RecyclerView results = activity.findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) results.getAdapter();
        assertTrue(adapter.getData().isEmpty());
        assertTrue(adapter.hasEmptyView());
    }

    /** The history shows the ten newest of eleven stored searches, newest first. */
    @Test
    public void historyShowsTheTenNewestSearches() throws Exception {
        // Builds the stored string 词1, up to 词11, each followed by a comma, with the oldest first.
        StringBuilder record = new StringBuilder();
        for (int i = 1; i <= 11; i++) {
            record.append("词").append(i).append(',');
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("search", Context.MODE_PRIVATE)
                .edit().putString("record", record.toString()).commit();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        server.settle();
        ViewGroup history = activity.findViewById(R.id.tfl_historical_search);
        // Only ten entries are shown, with the last stored first, so 词11 leads, 词2 ends the list
        // and 词1 is dropped.
        assertEquals(10, history.getChildCount());
        assertEquals("词11", ((TextView) history.getChildAt(0)).getText().toString());
        assertEquals("词2", ((TextView) history.getChildAt(9)).getText().toString());
    }

    /** "Java" finds 11 courses once 8001 has ten copies: two pages of ten. */
    private SearchActivity elevenJavaCourses() throws Exception {
        for (int i = 1; i <= 10; i++) {
            // deepCopy keeps the original 8001 row unchanged; ids 9101 to 9110 keep the ten copies
            // distinct.
            JsonObject course = server.get().find("courses", "courseId", 8001).deepCopy();
            course.addProperty("courseId", 9100 + i);
            server.get().insert("courses", course);
        }
        server.login("13800000001");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        server.settle();
        search(activity, "Java");
        return activity;
    }

    private void loadMore(SearchActivity activity) throws Exception {
        activity.onLoadMore(activity.findViewById(R.id.smart_refresh_layout));
        server.settle();
    }

    private static int results(SearchActivity activity) {
        // Counts the items loaded so far across all pages.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter()).getData().size();
    }

    /** Without a totalCount the results page on until the last of totalPages. */
    @Test
    public void resultsWithOnlyAPageCountLoadTheSecondPage() throws Exception {
        // The original handler is captured so the wrapper can delegate to it and the finally block
        // can put it back.
        StubServer.Handler search = server.get().handler("/haip-biz/course/search");
        server.get().route("/haip-biz/course/search", c -> {
            JsonObject page = (JsonObject) search.handle(c);
            // With totalCount removed, the app has only totalPages to tell when to stop paging.
            page.remove("totalCount");
            return page;
        });
        try {
            SearchActivity activity = elevenJavaCourses();
            SmartRefreshLayout refresh = activity.findViewById(R.id.smart_refresh_layout);
            // After page one, which holds 10 of the 11 courses, load-more must still be on.
            assertTrue(ReflectionHelpers.<Boolean>getField(refresh, "mEnableLoadMore"));
            loadMore(activity);
            assertEquals(11, results(activity));
            assertFalse(ReflectionHelpers.<Boolean>getField(refresh, "mEnableLoadMore"));
        } finally {
            // The route is restored even when an assertion fails, because the server object is
            // static and outlives this test.
            server.get().route("/haip-biz/course/search", search);
        }
    }

    /** A load-more that fails is asked again by the next one, which brings page 2. */
    @Test
    public void aFailedLoadMoreIsAskedAgain() throws Exception {
        SearchActivity activity = elevenJavaCourses();
        // Only the first load-more fails; the second must ask for page 2 again, which brings the
        // total to 11 instead of skipping that page.
        server.get().failOnce("/haip-biz/course/search");
        loadMore(activity);
        loadMore(activity);
        assertEquals(11, results(activity));
    }

    private void search(SearchActivity activity, String text) throws Exception {
        EditText input = activity.findViewById(R.id.et_search);
        input.setText(text);
        // A key-down Enter on the field starts the search, and settle waits for its reply.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        server.settle();
    }
}

/*
 * Drives the learning plan's three pager tabs, the my-course list, the route banner adapter and
 * the main screen's course-knowledge tab under Robolectric, with a StubServerRule seeded for each
 * test. Tests log in, start a screen through CourseScreens.start, read row titles with texts and
 * follow launches with lastStarted. Several tests first grow the seed with addCourses so paging
 * can be checked: the assertions expect pages of ten rows. failOnce on the course-list path checks
 * that a failed load-more is asked for again by the next one.
 */
package com.example.totomohiro.hnstudy.ui.course;

import static com.example.totomohiro.hnstudy.ui.course.CourseScreens.clickRow;
import static com.example.totomohiro.hnstudy.ui.course.CourseScreens.settle;
import static com.example.totomohiro.hnstudy.ui.course.CourseScreens.start;
import static com.example.totomohiro.hnstudy.ui.course.CourseScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.adapter.study.RouteBannerAdapter;
import com.example.totomohiro.hnstudy.ui.audition.details.AuditionDetailsActivity;
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity;
import com.example.totomohiro.hnstudy.ui.course.list.MyCourseListActivity;
import com.example.totomohiro.hnstudy.ui.main.MainActivity;
import com.example.totomohiro.hnstudy.ui.main.course.CourseKnowledgeFragment;
import com.example.totomohiro.hnstudy.ui.main.learning.LearningPlanActivity;
import com.example.totomohiro.hnstudy.ui.main.learning.LearningPlanChildFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.course.VideoLogBean;
import com.yz.net.bean.event.EventBean;

import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The learning plan, my course list and the course-knowledge tab against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CourseListsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Switches the pager without animation and settles so the page's fragment is created and its
     * data loaded. It then finds the fragment by "f" + i, the tag FragmentStateAdapter gives page
     * i's fragment when item ids equal positions.
     */
    private RecyclerView page(AppCompatActivity a, int i) throws Exception {
        ((ViewPager2) a.findViewById(R.id.view_pager)).setCurrentItem(i, false);
        settle(server);
        return a.getSupportFragmentManager().findFragmentByTag("f" + i).requireView().findViewById(R.id.recycler_view);
    }

    /** The screen this one started last, with its extras. */
    private static String next(AppCompatActivity a) {
        // Drains the started-activity queue, so each call sees only launches made since the
        // previous call. The Bundle's string form lists its entries, which the tests match as text
        // such as courseId=8002.
        Intent intent = CourseScreens.lastStarted();
        return intent.getComponent().getClassName() + " " + intent.getExtras();
    }

    @Test
    public void learningPlanShowsThisWeeksInProgressAndFinishedCourses() throws Exception {
        server.login("13800000001");
        LearningPlanActivity a = start(server, LearningPlanActivity.class, null);
        // Tab 0 and tab 1 each show only the seeded Java course, and tab 2 shows only the finished
        // one; each page call settles before anything is read.
        assertEquals(List.of("Java程序设计"), texts(page(a, 0), R.id.tv_title));
        assertEquals(List.of("Java程序设计"), texts(page(a, 1), R.id.tv_title));
        RecyclerView finished = page(a, 2);
        assertEquals(List.of("数据结构"), texts(finished, R.id.tv_title));
        // Clicking the finished row must open the details screen with courseId 8002.
        clickRow(finished, 0);
        String next = next(a);
        assertTrue(next, next.startsWith(CourseDetailsActivity.class.getName()) && next.contains("courseId=8002"));
    }

    @Test
    public void aUserInNoClassIsToldSo() throws Exception {
        // The second account's user is expected to be in no class. Opening tab 1 therefore shows a
        // dialog whose content text ends with the notClass string.
        server.login("13800000002");
        LearningPlanActivity a = start(server, LearningPlanActivity.class, null);
        page(a, 1);
        TextView message = ShadowDialog.getLatestDialog().findViewById(com.yz.base.R.id.tv_content);
        assertTrue(message.getText().toString().endsWith(a.getString(R.string.notClass)));
    }

    /** Twelve more courses, in progress, in the user's class 4001. */
    private void addCourses() {
        // Each of the 12 copies clones course 8002's seeded row with deepCopy, so the changes
        // below leave the seed row untouched. Each copy gets id 9000 + i (9000 to 9011) and the
        // title 课程i, and is then linked to class 4001 through a new classCourses row.
        StubServer s = server.get();
        for (int i = 0; i < 12; i++) {
            JsonObject course = s.find("courses", "courseId", "8002").deepCopy();
            course.addProperty("courseId", 9000 + i);
            course.addProperty("courseTitle", "课程" + i);
            s.insert("courses", course);
            JsonObject link = new JsonObject();
            link.addProperty("classId", 4001);
            link.addProperty("courseId", 9000 + i);
            s.insert("classCourses", link);
        }
    }

    @Test
    public void aFailedLoadMoreOfTheLearningPlanIsAskedForAgain() throws Exception {
        addCourses();
        server.login("13800000001");
        LearningPlanActivity a = start(server, LearningPlanActivity.class, null);
        RecyclerView list = page(a, 1);
        LearningPlanChildFragment tab = (LearningPlanChildFragment) a.getSupportFragmentManager().findFragmentByTag("f1");
        // The next request to the course-list path fails once. The first onLoadMore hits that
        // failure, and the second must ask for the same page again. The adapter then holds 13
        // rows, the seeded course plus the 12 added, with none lost and none doubled.
        server.get().failOnce("/haip-biz/mycourse/list");
        for (int i = 0; i < 2; i++) {
            tab.onLoadMore(tab.requireView().<SmartRefreshLayout>findViewById(R.id.smart_refresh_layout));
            settle(server);
        }
        assertEquals(13, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }

    @Test
    public void aBindingEmptiesTheLearningPlanListWhileTheUserScrollsIt() throws Exception {
        addCourses();
        server.login("13800000001");
        LearningPlanActivity a = start(server, LearningPlanActivity.class, null);
        RecyclerView list = page(a, 1);
        // Gives the list a fixed 1080x400 size so rows are laid out and the list can be scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        // The bind event is posted, and the list is scrolled 3000 px before anything settles.
        // Afterwards the data must be exactly 10 rows, one fresh first page, with no page added on
        // top.
        EventBus.getDefault().post(new EventBean(3)); // a class was bound: the list reloads
        list.scrollBy(0, 3000);
        settle(server);
        assertEquals(10, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }

    /** My course list with 12 more courses in class 4001 (15 in all), started. */
    private MyCourseListActivity myCourseListOf15() throws Exception {
        // addCourses runs before login, so the screen's first request already sees all 15 courses.
        addCourses();
        server.login("13800000001");
        return start(server, MyCourseListActivity.class, null);
    }

    @Test
    public void myCourseListPagesByTenUntilNoMore() throws Exception {
        MyCourseListActivity a = myCourseListOf15();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first page holds 10 of the 15 courses and has no footer. One load-more brings the
        // other 5, and a footer then appears, which the test name reads as the end of the list.
        assertEquals(10, adapter.getData().size());
        assertFalse(adapter.hasFooterLayout());
        a.onLoadMore(a.<SmartRefreshLayout>findViewById(R.id.smart_refresh_layout));
        settle(server);
        assertEquals(15, adapter.getData().size());
        assertTrue(adapter.hasFooterLayout());
        // Row 0 is the seeded course 8001, so the click must launch with courseId=8001.
        clickRow(list, 0);
        assertTrue(next(a).contains("courseId=8001"));
    }

    /** A load-more that fails is asked again by the next one, which brings page 2. */
    @Test
    public void myCourseListAsksAgainForAPageThatFailed() throws Exception {
        MyCourseListActivity a = myCourseListOf15();
        // As in the learning plan case, two load-mores with the first one failing must give 10 + 5
        // = 15 rows.
        server.get().failOnce("/haip-biz/mycourse/list");
        for (int i = 0; i < 2; i++) {
            a.onLoadMore(a.<SmartRefreshLayout>findViewById(R.id.smart_refresh_layout));
            settle(server);
        }
        assertEquals(15, ((BaseQuickAdapter<?, ?>) a.<RecyclerView>findViewById(R.id.recycler_view).getAdapter()).getData().size());
    }

    /** A learning-path page that showed a finished course shows a course not begun with its description. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Test
    public void learningPathPageOfACourseNotBegunShowsItsDescription() throws Exception {
        // The adapter is built directly, with no server. The first course has progress 1 of 1. The
        // second has begin_enable 0 and an empty progress record.
        Course finished = new Course();
        finished.setProgressData(new VideoLogBean());
        finished.getProgressData().setFinish_count(1);
        finished.getProgressData().setTotal_count(1);
        Course notBegun = new Course();
        notBegun.setBegin_enable(0);
        notBegun.setProgressData(new VideoLogBean());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView.Adapter adapter = new RouteBannerAdapter(activity, List.of(finished, notBegun));
        // A single view holder is created and bound to two positions in turn. This also checks
        // that each bind sets the layout's visibility itself instead of keeping the value left by
        // the previous bind.
        RecyclerView.ViewHolder page = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(page, 1); // the banner's first page (page 0 is the loop's copy of the last)
        assertEquals(View.GONE, page.itemView.findViewById(R.id.completeLayout2).getVisibility());
        // Position 2 is the second course, notBegun, whose description layout must now show.
        adapter.onBindViewHolder(page, 2);
        assertEquals(View.VISIBLE, page.itemView.findViewById(R.id.completeLayout2).getVisibility());
    }

    @Test
    public void courseKnowledgeTabListsMyLiveAndTrialCoursesAndOpensThem() throws Exception {
        server.login("13800000001");
        MainActivity a = start(server, MainActivity.class, null);
        ViewGroup root = (ViewGroup) a.findViewById(R.id.view_pager).getParent(); // pages hold tab layouts too
        // Every TabLayout among the pager's siblings selects its tab 2, which is expected to bring
        // up the course-knowledge fragment.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof TabLayout) {
                ((TabLayout) root.getChildAt(i)).getTabAt(2).select();
            }
        }
        settle(server);
        View tab = null;
        // Finds the fragment by type among the activity's fragments. If none matches, tab stays
        // null and the next assertion fails with a NullPointerException.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseKnowledgeFragment) {
                tab = f.requireView();
            }
        }
        assertEquals(List.of("Java程序设计", "数据结构", "职场沟通"), texts(tab.findViewById(R.id.rv_my_course), R.id.tv_title));
        // The first live row's title must equal the title of a seeded course whose liveStatus is
        // w, read from the server data rather than written into the test.
        assertEquals(StubServer.str(server.get().find("courses", "liveStatus", "w"), "courseTitle"),
                texts(tab.findViewById(R.id.rv_live_course), R.id.tv_title).get(0));
        RecyclerView trials = tab.findViewById(R.id.rv_audition_course);
        assertFalse(texts(trials, R.id.tv_title).isEmpty());

        // The see-all link must launch the my-course list, and the first trial row must launch the
        // audition details screen.
        tab.findViewById(R.id.tv_my_course_see_all).performClick();
        assertTrue(next(a).startsWith(MyCourseListActivity.class.getName()));
        clickRow(trials, 0);
        assertTrue(next(a).startsWith(AuditionDetailsActivity.class.getName()));
    }
}

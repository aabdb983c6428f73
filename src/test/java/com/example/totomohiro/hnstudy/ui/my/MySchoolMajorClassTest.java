/*
 * Exercises the school, major and class screens. Each one lists rows from the seeded server, and a
 * tap on the first row starts the HTML details screen with a type and an id. The class screen can
 * also make another class the default after a confirmation dialog. One test makes a single page
 * request fail and expects a second load-more to still gather all eleven schools. The last test
 * empties the class memberships and expects the school screen to close after its dialog.
 * events.types() lists what the EventRecorder rule collected.
 */
package com.example.totomohiro.hnstudy.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.totomohiro.hnstudy.EventRecorder;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.ui.my.major.MyMajorActivity;
import com.example.totomohiro.hnstudy.ui.my.myclass.MyClassActivity;
import com.example.totomohiro.hnstudy.ui.my.school.MySchoolActivity;
import com.example.totomohiro.hnstudy.ui.web.content.WebContentActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** My school, major and class lists, their HTML details, switching the default class. */
@RunWith(RobolectricTestRunner.class)
public class MySchoolMajorClassTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Rule
    public EventRecorder events = new EventRecorder();

    /**
     * Unlike LearningRecordsTest.start, this helper logs in itself before building the screen,
     * then settles the server.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        server.login("13800000001");
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        server.settle();
        return activity;
    }

    /**
     * The list is measured and laid out in a fixed box first so that its view holders exist;
     * otherwise the holder lookup returns null.
     */
    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(Activity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.tv_name)).getText().toString();
    }

    /** Opens the details that a tap on the first row asks for and returns the HTML it shows. */
    private String details(Activity list, int type, int id) throws Exception {
        // Rows here open their details from a click on the row itself.
        row(list, 0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(WebContentActivity.class.getName(), intent.getComponent().getClassName());
        // The tests pass type 3 for a school, 1 for a major and 2 for a class, each with the id of
        // the first row.
        assertEquals(type, intent.getIntExtra("type", 0));
        assertEquals(id, intent.getIntExtra("id", 0));
        WebContentActivity web = open(WebContentActivity.class, intent);
        // Returns the data of the last loadDataWithBaseURL call recorded by the shadow WebView,
        // which is the HTML the screen handed to it.
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void schoolAndMajorListsOpenTheirDetails() throws Exception {
        MySchoolActivity school = open(MySchoolActivity.class, new Intent());
        assertEquals("示例大学", name(school, 0));
        assertTrue(details(school, 3, 5001).contains("示例大学是一所综合性大学"));

        MyMajorActivity major = open(MyMajorActivity.class, new Intent());
        assertEquals("软件工程", name(major, 0));
        assertEquals("数据科学", name(major, 1));
        assertTrue(details(major, 1, 6001).contains("软件工程专业介绍"));
    }

    @Test
    public void aFailedPageOfSchoolsIsAskedForAgain() throws Exception {
        String path = "/haip-biz/school/list";
        StubServer.Handler schools = server.get().handler(path);
        // Eleven copies of school 5001 are served through server.page, so the full count of 11 is
        // reached only if the screen pages past its first load.
        List<JsonObject> eleven = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            eleven.add(StubServer.copy(server.get().find("schools", "schoolId", 5001)));
        }
        server.get().route(path, c -> server.get().page(eleven, c));
        try {
            MySchoolActivity activity = open(MySchoolActivity.class, new Intent());
            // failOnce makes the next request on this path fail, so the first load-more fails and
            // the second asks again; a skipped or repeated page would change the final count of
            // 11.
            server.get().failOnce(path);
            activity.onLoadMore(null);
            server.settle();
            activity.onLoadMore(null);
            server.settle();
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            assertEquals(11, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        } finally {
            // The original school route is put back even when an assertion fails.
            server.get().route(path, schools);
        }
    }

    @Test
    public void classListSwitchesTheDefaultClass() throws Exception {
        MyClassActivity activity = open(MyClassActivity.class, new Intent().putExtra("studentId", "3001"));
        assertEquals("软件工程2301班", name(activity, 0));
        assertTrue(details(activity, 2, 4001).contains("软件工程2301班：班级介绍"));
        View other = row(activity, 1);
        // The default class badge is hidden on the second row, which is not the default.
        assertEquals(View.GONE, other.findViewById(R.id.tv_default_class).getVisibility());

        // Clearing the recorded events leaves only the ones raised by the switch.
        events.types().clear(); // the switch's events alone
        other.findViewById(R.id.tv_switch_to_this_class).performClick();
        // The switch waits for the dialog's sure button before it sends anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        server.settle();
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        // The switch must raise exactly one event, of type 3.
        assertEquals(List.of(3), events.types());
        // After the switch the new default class is the first row.
        assertEquals("数据分析2302班", name(activity, 0));
        JsonObject membership = server.get().find("classStudents", "classId", 4002);
        // The server membership for class 4002 is now flagged isDefault 1.
        assertEquals(1, StubServer.num(membership, "isDefault"));
    }

    @Test
    public void aStudentInNoClassIsToldSoAndTheScreenCloses() throws Exception {
        // With every membership removed, the school screen finds the student in no class, shows a
        // dialog, and must finish once sure is pressed.
        server.get().table("classStudents").asList().clear();
        MySchoolActivity activity = open(MySchoolActivity.class, new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您还没有加入班级", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_sure).performClick();
        assertTrue(activity.isFinishing());
    }
}

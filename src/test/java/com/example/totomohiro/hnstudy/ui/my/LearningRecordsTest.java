/*
 * Tests the learning data, learning situation and learning report screens against the seeded data
 * of the logged-in student. It also holds the static start and text helpers that the other test
 * classes in this package import. Each test starts a screen, settles the server, then compares
 * displayed labels and chart values. The situation test also switches chart periods with radio
 * buttons, and the report test picks another semester in a dialog. The last test swaps the report
 * route's handler for a wrapper and restores it in finally.
 */
package com.example.totomohiro.hnstudy.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.ui.my.learning.data.LearningDataActivity;
import com.example.totomohiro.hnstudy.ui.my.learning.report.LearningReportActivity;
import com.example.totomohiro.hnstudy.ui.my.learning.situation.LearningSituationActivity;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.JsonObject;
import com.yz.widget.chart.LineChartView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The learning data, situation and report screens against the server stand-in's seed (user 1001).
 */
@RunWith(RobolectricTestRunner.class)
public class LearningRecordsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        server.login("13800000001");
    }

    /**
     * setup runs the activity through create, start and resume, then the server is settled so the
     * screen's opening requests are answered before the caller asserts; a null intent is accepted,
     * and Robolectric then uses a default intent for the class.
     */
    static <T extends Activity> T start(StubServerRule server, Class<T> cls, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        server.settle();
        return activity;
    }

    /**
     * Casts the found view to TextView, so an id that names another kind of view throws
     * ClassCastException and a missing id throws NullPointerException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup for a row or page view instead of an activity, used on list rows and banner
     * pages.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Sums a chart's points, which tells periods apart beyond their point counts; for example, the
     * day period sums to 110 and the month period to 160 below.
     */
    private static int sum(List<Integer> values) {
        int sum = 0;
        for (int v : values) {
            sum += v;
        }
        return sum;
    }

    @Test
    public void learningDataShowsTotalsAndTheSevenDayChart() throws Exception {
        LearningDataActivity a = start(server, LearningDataActivity.class, null);
        assertEquals("2", text(a, R.id.tv_number_of_my_course));
        assertEquals("4", text(a, R.id.tv_my_learning_lessons));
        assertEquals("5", text(a, R.id.tv_continuous_learning));
        assertEquals("总学习时长：2小时", text(a, R.id.tv_total_learning_time));
        // one bar a day in minutes, today last: 40 three and two days ago, 30 yesterday, none today
        BarData data = null;
        // Only fields declared on the chart view's own class are scanned, not its superclasses;
        // the one typed BarData is read by reflection, the last match wins if several exist, and
        // if none matches data stays null and the next line throws.
        for (Field f : a.findViewById(R.id.bar_chart_learning_time).getClass().getDeclaredFields()) {
            if (f.getType() == BarData.class) {
                f.setAccessible(true);
                data = (BarData) f.get(a.findViewById(R.id.bar_chart_learning_time));
            }
        }
        List<BarEntry> bars = data.getDataSets().get(0).getEntries();
        assertEquals(7, bars.size());
        float[] minutes = {0, 0, 0, 40, 40, 30, 0};
        for (int i = 0; i < 7; i++) {
            // A delta of 0 demands exact equality, which holds because whole minutes are exact as
            // floats.
            assertEquals(minutes[i], bars.get(i).getY(), 0);
        }
    }

    @Test
    public void learningSituationTotalsAndPeriodSwitches() throws Exception {
        LearningSituationActivity a = start(server, LearningSituationActivity.class, null);
        assertEquals("3", text(a, R.id.tv_continuous_learning));
        assertEquals("5", text(a, R.id.tv_accumulated_learning_days));
        assertEquals("2", text(a, R.id.tv_accumulated_number_of_live_broadcast_sessions));
        assertEquals("1", text(a, R.id.tv_required_courses));
        assertEquals("50", text(a, R.id.tv_completion_rate_of_required_courses));
        // Cumulative viewing time is split into an hour label and a minute label, and the hour
        // label is padded to two digits.
        assertEquals("02", text(a, R.id.tv_cumulative_viewing_time_hour_num));
        assertEquals("50", text(a, R.id.tv_cumulative_viewing_time_minute_num));

        // the stand-in answers 7 days, 6 months or 3 years, so the point count tells the period asked
        LineChartView time = a.findViewById(R.id.lcv_learning_time);
        // The default day period gives seven points summing to 110.
        assertEquals(7, time.getValues().size());
        assertEquals(110, sum(time.getValues()));
        a.findViewById(R.id.rb_learning_time_month).performClick();
        server.settle();
        assertEquals(6, time.getValues().size());
        assertEquals(160, sum(time.getValues()));
        a.findViewById(R.id.rb_learning_time_year).performClick();
        server.settle();
        assertEquals(3, time.getValues().size());
        assertEquals(170, sum(time.getValues()));
        // Switching back to day must bring seven points again, so the chart follows the latest
        // request and not only the first one.
        a.findViewById(R.id.rb_learning_time_day).performClick();
        server.settle();
        assertEquals(7, time.getValues().size());

        LineChartView days = a.findViewById(R.id.lcv_learning_days);
        // The days chart starts with six points, the month count, before its own year button is
        // pressed.
        assertEquals(6, days.getValues().size());
        a.findViewById(R.id.rb_learning_days_year).performClick();
        server.settle();
        assertEquals(3, days.getValues().size());
        // Each chart switches on its own buttons: pressing the days chart's year button gives
        // three points summing to 5, independent of the time chart above.
        assertEquals(5, sum(days.getValues()));
        LineChartView lives = a.findViewById(R.id.lcv_attend_live_broadcast);
        a.findViewById(R.id.rb_attend_live_broadcast_year).performClick();
        server.settle();
        assertEquals(2, sum(lives.getValues()));
    }

    @Test
    public void learningReportShowsTheLatestSemesterAndAPickedOne() throws Exception {
        LearningReportActivity a = start(server, LearningReportActivity.class, null);
        assertEquals("学期：2024上半年", text(a, R.id.tv_select_semester));
        assertEquals("A", text(a, R.id.tv_synthesize_evaluate));
        assertEquals("88", text(a, R.id.tv_learning_enthusiasm));
        assertEquals("5", text(a, R.id.tv_my_ranking_2));
        assertEquals("40", text(a, R.id.tv_all_students));
        LineChartView trend = a.findViewById(R.id.lcv_trend_chart_of_class_ranking_in_each_semester);
        // The trend chart holds the class rank of each of the two semesters, compared through the
        // list's string form.
        assertEquals("[12, 5]", String.valueOf(trend.getValues()));

        a.findViewById(R.id.tv_select_semester).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        ((NumberPicker) picker.findViewById(com.bigkoo.pickerview.R.id.options1)).setValue(1);
        // Value 1 on the first option wheel selects the second semester in the picker; confirm
        // then asks the server for that semester's report, so the grade and rank change.
        picker.findViewById(R.id.tv_confirm).performClick();
        server.settle();
        assertEquals("学期：2023下半年", text(a, R.id.tv_select_semester));
        assertEquals("B", text(a, R.id.tv_synthesize_evaluate));
        assertEquals("12", text(a, R.id.tv_my_ranking_2));
    }

    @Test
    public void aReportWithoutAnEvaluationShowsNoGrade() throws Exception {
        String path = "/haip-biz/app/learnReport/info";
        StubServer.Handler info = server.get().handler(path);
        // The wrapper calls the original handler to build the report and then, only for the
        // semester picked later, removes studentEvaluate; param falls back to an empty string when
        // halfYear is absent, which matches no semester.
        server.get().route(path, c -> {
            JsonObject report = (JsonObject) info.handle(c);
            if ("2023下半年".equals(c.param("halfYear", ""))) {
                report.remove("studentEvaluate");
            }
            return report;
        });
        try {
            LearningReportActivity a = start(server, LearningReportActivity.class, null);
            // The first load is untouched by the wrapper, so grade A still shows.
            assertEquals("A", text(a, R.id.tv_synthesize_evaluate));
            a.findViewById(R.id.tv_select_semester).performClick();
            ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(com.bigkoo.pickerview.R.id.options1)).setValue(1);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            server.settle();
            // A report with no evaluation shows 0 for enthusiasm and an empty grade label.
            assertEquals("0", text(a, R.id.tv_learning_enthusiasm));
            assertEquals("", text(a, R.id.tv_synthesize_evaluate));
        } finally {
            // Restoring in finally puts the original handler back even when an assertion above
            // fails, so the wrapper never outlives this test.
            server.get().route(path, info);
        }
    }
}

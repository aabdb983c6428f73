/*
 * Checks custom widgets under Robolectric: tag clicks in TagFlowLayout, the swipe-to-reveal delete
 * in SlideRecyclerView, the status bar spacer constraint in TopBarView, and drawing in
 * LineChartView. The chart tests draw twice onto one canvas whose shadow records each call, then
 * compare the recorded paths and paints. The swipe test sends timed touch events and advances the
 * main looper so the settle animation completes.
 */
package com.yz.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yz.base.widget.TopBarView;
import com.yz.widget.chart.LineChartView;
import com.yz.widget.flowlayout.FlowLayout;
import com.yz.widget.flowlayout.TagAdapter;
import com.yz.widget.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLegacyPath;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the search tags and the message list rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {

    /**
     * A fresh activity for each test instance gives the context and, for the list test, the
     * window.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void tappedTagReportsItsPositionAndLayout() {
        TagFlowLayout layout = new TagFlowLayout(activity);
        List<Object> tapped = new ArrayList<>();
        // The listener appends view, position and parent in that order, so a single assertion can
        // compare the list.
        layout.setOnTagClickListener((view, position, parent) -> tapped.addAll(Arrays.asList(view, position, parent)));
        layout.setAdapter(new TagAdapter<String>(Arrays.asList("java", "kotlin", "android")) {
            @Override
            public View getView(FlowLayout parent, int position, String word) {
                TextView tag = new TextView(activity);
                tag.setText(word);
                return tag;
            }
        });

        // Clicking the third child must report position 2.
        layout.getChildAt(2).performClick();

        assertEquals(Arrays.asList(layout.getChildAt(2), 2, layout), tapped);
    }

    @Test
    public void swipeRevealsDeleteThatReachesTheAdapter() {
        List<Integer> deleted = new ArrayList<>();
        // Each row holds a full-width text and a 100 px wide button at its end, and the swipe
        // reveals that button.
        SlideRecyclerView list = new SlideRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LinearLayout row = new LinearLayout(activity);
                // -1 is MATCH_PARENT for the width, and the fixed 100 px height puts rows at y 0,
                // 100 and 200, so y=150 hits the second row.
                row.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
                row.addView(new TextView(activity), new LinearLayout.LayoutParams(-1, -1));
                row.addView(new Button(activity), new LinearLayout.LayoutParams(100, -1));
                RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(row) {
                };
                // getBindingAdapterPosition records which row's button was pressed.
                row.getChildAt(1).setOnClickListener(v -> deleted.add(holder.getBindingAdapterPosition()));
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // Attaching to the activity and idling lays out the list, so getWidth and the children are
        // real.
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        int right = list.getWidth();
        ViewGroup row = (ViewGroup) list.getChildAt(1);

        // Drag the second row 150 px left and let go.
        touch(list, MotionEvent.ACTION_DOWN, right - 10, 150);
        // Two moves: first 50 px from the touch-down, then 150 px.
        touch(list, MotionEvent.ACTION_MOVE, right - 60, 150);
        touch(list, MotionEvent.ACTION_MOVE, right - 160, 150);
        touch(list, MotionEvent.ACTION_UP, right - 160, 150);
        // Lets the release animation run, and computeScroll then applies the scroller's current
        // position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        list.computeScroll();
        // The row settles with scrollX equal to the button's 100 px width, showing the whole
        // button.
        assertEquals(100, row.getScrollX());

        // Tap the revealed delete button.
        touch(list, MotionEvent.ACTION_DOWN, right - 50, 150);
        touch(list, MotionEvent.ACTION_UP, right - 50, 150);
        shadowOf(Looper.getMainLooper()).idle();
        // Only row 1's button was pressed, once.
        assertEquals(Arrays.asList(1), deleted);
    }

    @Test
    public void topBarSpacerKeepsItsLayoutConstraint() {
        TopBarView bar = new TopBarView(activity);
        // Width is exactly 480 and height is unspecified, so the bar sizes itself, and the
        // spacer's height must come out positive.
        bar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ConstraintLayout.LayoutParams spacer = (ConstraintLayout.LayoutParams) bar.findViewById(com.yz.base.R.id.view_status_bar).getLayoutParams();
        // The spacer stays pinned to the parent's top.
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, spacer.topToTop);
        assertTrue(spacer.height > 0);
    }

    @Test
    public void lineChartRedrawKeepsOneContour() {
        // Drawing the same view twice must give the same stroked path, so a second draw that added
        // to the first contour would fail.
        ShadowLegacyCanvas canvas = drawChartTwice(new LineChartView(activity));
        // each draw fills the area (path 0, then 2) and strokes the line (path 1, then 3)
        assertEquals(shadowPoints(canvas.getDrawnPath(1)), shadowPoints(canvas.getDrawnPath(3)));
        // The filled area must match between the two draws as well.
        assertEquals(shadowPoints(canvas.getDrawnPath(0)), shadowPoints(canvas.getDrawnPath(2)));
    }

    @Test
    public void lineChartDrawsInTheStyleSetAfterCreation() {
        // Style set after construction must be used by the next draw.
        LineChartView chart = new LineChartView(activity);
        chart.setLineColor(Color.RED);
        chart.setAxesColor(Color.BLUE);
        chart.setAxesWidth(3);
        chart.setTextColor(Color.GREEN);
        ShadowLegacyCanvas canvas = drawChartTwice(chart);
        // The stroked line path uses red with a width of 3, the first drawn line uses the axes
        // colour, and the first text uses the text colour.
        assertEquals(Color.RED, canvas.getDrawnPathPaint(1).getColor());
        assertEquals(3, canvas.getDrawnPathPaint(1).getStrokeWidth(), 0);
        assertEquals(Color.BLUE, canvas.getDrawnLine(0).paint.getColor());
        assertEquals(Color.GREEN, canvas.getDrawnTextEvent(0).paint.getColor());
    }

    /**
     * Gives the chart three values and labels, lays it out at 400 by 200, then draws it twice onto
     * a plain Canvas whose shadow records every draw call.
     */
    private static ShadowLegacyCanvas drawChartTwice(LineChartView chart) {
        chart.setValues(Arrays.asList(10, 300, 200));
        chart.setDateList(Arrays.asList("1日", "2日", "3日"));
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 200);
        Canvas canvas = new Canvas();
        chart.draw(canvas);
        chart.draw(canvas);
        return Shadow.extract(canvas);
    }

    /**
     * Counts the points the Robolectric path shadow recorded, which serves as a fingerprint of a
     * path's shape.
     */
    private static int shadowPoints(Path path) {
        return ((ShadowLegacyPath) Shadow.extract(path)).getPoints().size();
    }

    /**
     * Builds a single-pointer event at the current uptime, dispatches and recycles it, then sleeps
     * 20 ms of the Robolectric clock so that successive events carry distinct times.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        SystemClock.sleep(20);
    }
}

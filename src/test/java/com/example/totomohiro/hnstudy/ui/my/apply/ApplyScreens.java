package com.example.totomohiro.hnstudy.ui.my.apply;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Taps on the apply screens shared by their tests: pickers, image picking, list rows. */
final class ApplyScreens {
    private ApplyScreens() {
    }

    static <T extends Activity> T open(Class<T> screen, Bundle extras) {
        Intent intent = new Intent();
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Bundle student(String studentId) {
        Bundle bundle = new Bundle();
        bundle.putString("studentId", studentId);
        return bundle;
    }

    /** Opens the screen the last tap started, with that tap's extras. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (!screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The latest toast, once ToastUtil's posted message has run. */
    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view that opens a picker, turns its first wheel to the row and confirms. */
    static void pick(Activity activity, int id, int row) {
        activity.findViewById(id).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker wheel = picker.findViewById(R.id.options1);
        if (wheel != null) {
            wheel.setValue(row);
        }
        picker.findViewById(R.id.tv_confirm).performClick();
    }

    /** Opens the view's area popup, taps each {column, row} (column 0 province, 1 city, 2 county) and confirms. */
    static void areas(Activity activity, int id, StubServerRule server, int[]... taps) throws Exception {
        activity.findViewById(id).performClick();
        server.settle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int[] columns = {R.id.listProvince, R.id.listCity, R.id.listCounty};
        for (int[] tap : taps) {
            ((ListView) popup.findViewById(columns[tap[0]])).performItemClick(null, tap[1], 0);
            server.settle();
        }
        popup.findViewById(R.id.determine).performClick();
    }

    /** Taps the image, chooses the album in the bottom dialog and returns a picked file. */
    static void pickImage(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(com.yz.base.R.id.recycler_view);
        layout(items);
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        ArrayList<String> result = new ArrayList<>();
        result.add(file.getPath());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", result));
    }

    static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The row's inner layout, where the list adapters listen. */
    static View row(Activity activity, int recyclerId, int position) {
        return layout(activity.findViewById(recyclerId)).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout);
    }

    /** Holds a finger on the row past the long-press time, lifts it (no edit screen opens) and confirms the delete dialog. */
    static void delete(Activity activity, int recyclerId, int position) {
        View row = row(activity, recyclerId, position);
        shadowOf(activity).clearNextStartedActivities(); // the image picks leave theirs
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            throw new AssertionError("the long press also started " + next.getComponent().getClassName());
        }
        ShadowDialog.getLatestDialog().findViewById(com.yz.base.R.id.tv_sure).performClick();
    }

    static void tap(Activity activity, int recyclerId, int position) {
        row(activity, recyclerId, position).performClick();
    }
}

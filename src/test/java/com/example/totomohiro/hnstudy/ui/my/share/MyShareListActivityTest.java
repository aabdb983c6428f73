/*
 * Checks the shares list against the stub server. After login and a settle the list shows two
 * entries. A long press on the first entry, confirmed in a dialog, deletes share 7201 from the
 * server and leaves one item in the adapter.
 */
package com.example.totomohiro.hnstudy.ui.my.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My shares: list, and delete by a long press. */
@RunWith(RobolectricTestRunner.class)
public class MyShareListActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void listsAndDeletesShares() throws Exception {
        server.login("13800000001");
        MyShareListActivity activity = Robolectric.buildActivity(MyShareListActivity.class).setup().get();
        server.settle();
        RecyclerView list = activity.findViewById(R.id.shareRecycler);
        // The RecyclerView binds no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title);
        assertEquals("我的学习心得", title.getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        server.settle();
        assertNull(server.get().find("shares", "shareId", 7201));
        assertEquals(1, list.getAdapter().getItemCount());
    }
}

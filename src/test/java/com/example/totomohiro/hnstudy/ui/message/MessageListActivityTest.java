/*
 * Drives the notice list and notice details screens under Robolectric against the stub server
 * rule, logging in before each screen is built. The first test reads the two seeded notices and
 * opens the first one. It then checks the extras handed to the details screen and the read flag
 * stored on the server. Last, it deletes the second row and checks both the server table and the
 * adapter count. The second test starts the details screen straight from an intent and follows its
 * attachment button to a view intent for the PDF.
 */
package com.example.totomohiro.hnstudy.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.ui.message.details.MessageDetailsActivity;
import com.example.totomohiro.hnstudy.ui.message.list.MessageListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The notice centre: list, read, swipe-delete, details with the attachment. */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * A RecyclerView under Robolectric binds no view holders until it is measured and laid out, so
     * the list is forced into a fixed 1000 by 2000 box first; without this,
     * findViewHolderForAdapterPosition returns null and reading itemView throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listReadsAndDeletesNotices() throws Exception {
        server.login("13800000001");
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        // Settling before reading the adapter means the count of 2 is checked after the screen's
        // opening request has been answered.
        server.settle();
        RecyclerView list = activity.findViewById(R.id.recyclerMessage);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("开课通知", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.view_unread).getVisibility());

        // The click goes to the row's ll_content child rather than the row itself, since that
        // inner view carries the open handler the test relies on.
        first.findViewById(R.id.ll_content).performClick();
        server.settle();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("开课通知", details.getStringExtra("title"));
        assertEquals("course/8001-syllabus.pdf", details.getStringExtra("files"));
        // Opening notice 9001 must also mark it read on the server, so its isRead field now reads
        // 1.
        assertEquals(1, StubServer.num(server.get().find("notices", "noticeId", 9001), "isRead"));

        // The delete control of row 1 is clicked directly; notice 9002 must then be gone from the
        // server table and the adapter must drop from two rows to one.
        row(list, 1).findViewById(R.id.tv_delete).performClick();
        server.settle();
        assertNull(server.get().find("notices", "noticeId", 9002));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void detailsShowTheNoticeAndDownloadItsAttachment() throws Exception {
        server.login("13800000001");
        Intent intent = new Intent().putExtra("title", "开课通知").putExtra("time", "2026-12-16")
                .putExtra("content", "<p>开课</p>").putExtra("files", "course/8001-syllabus.pdf");
        MessageDetailsActivity activity = Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();
        assertEquals("开课通知", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
        View files = activity.findViewById(R.id.filesBtn);
        assertEquals(View.VISIBLE, files.getVisibility());

        files.performClick();
        server.settle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        // Only one extra started intent is skipped, so the test tolerates a single activity
        // launched ahead of the view intent but no more than that.
        if (!Intent.ACTION_VIEW.equals(view.getAction())) { // the storage permission asked first
            view = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // Only the file name at the end of the data URI is checked, so the folder the download
        // lands in is left free.
        assertTrue(view.getData().toString().endsWith("8001-syllabus.pdf"));
    }
}

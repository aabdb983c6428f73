/*
 * Walks a logged-in user through the sign-in list served by the stub server. Rows are fetched with
 * row and buttons tapped with tap, then each step's toast, the row's button visibility and the
 * stub's planSigns record are checked. Sign-out before sign-in is refused, and after sign-in and
 * sign-out both buttons are hidden and isLastSign is 1. Picking an excuse from the leave popup
 * sets isLeave and hides that row's leave button.
 */
package com.example.totomohiro.hnstudy.ui.my.signin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Course sign-in, sign-out and leave per course plan. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Set in the test only after the activity is built, so row and tap fail if called earlier.
     */
    private RecyclerView list;

    /**
     * Measures and lays out the list on every call so the view holder for the position exists. A
     * position with no laid-out holder gives null and fails.
     */
    private View row(int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Settles the server after the click so the toast and the row reflect the reply before they
     * are checked.
     */
    private void tap(int position, int id) throws Exception {
        row(position).findViewById(id).performClick();
        server.settle();
    }

    /**
     * Finds the stub server's planSigns record by coursePlanId, for example 7101 for the first row
     * below.
     */
    private JsonObject sign(int coursePlanId) {
        return server.get().find("planSigns", "coursePlanId", coursePlanId);
    }

    @Test
    public void signInThenOutAndLeave() throws Exception {
        server.login("13800000001");
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        server.settle();
        list = activity.findViewById(R.id.recyclerSignIn);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("直播中", ((TextView) row(0).findViewById(R.id.liveingTitle)).getText().toString());

        tap(0, R.id.signBackBtn);
        assertEquals("请先签到", ShadowToast.getTextOfLatestToast());
        tap(0, R.id.signInBtn);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row(0).findViewById(R.id.signInBtn).getVisibility());
        tap(0, R.id.signBackBtn);
        assertEquals("签退成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StubServer.num(sign(7101), "isLastSign"));
        assertEquals(View.GONE, row(0).findViewById(R.id.signBackBtn).getVisibility());

        tap(1, R.id.leaveBtnIcon);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LinearLayout excuses = popup.getContentView().findViewById(R.id.ll_excuse);
        // The excuse at child index 1 of the popup's list is the one checked and clicked.
        assertEquals("事假", ((TextView) excuses.getChildAt(1)).getText().toString());
        excuses.getChildAt(1).performClick();
        server.settle();
        assertEquals("请假成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StubServer.num(sign(7102), "isLeave"));
        assertEquals(View.GONE, row(1).findViewById(R.id.leaveBtnIcon).getVisibility());
    }
}

/*
 * Opens MainActivity as a logged-in user, selects the Mine tab and checks it against the
 * StubServer: the tab's views, the screens its entries start, the avatar upload, daily sign-in and
 * the unbound-user path. open logs in, starts the activity, switches to tab 3, settles, keeps the
 * MineFragment's root view in mine, and clears the recorded started activities. tap spaces out
 * repeated taps on one view with real sleeps and settles after each tap. text and visibility read
 * views inside mine. Tests change server rows or post EventBus events to make the tab reload.
 */
package com.example.totomohiro.hnstudy.ui.main.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.ui.main.MainActivity;
import com.example.totomohiro.hnstudy.ui.message.list.MessageListActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.ApplyStudentActivity;
import com.example.totomohiro.hnstudy.ui.my.bindingclass.BinDingClassActivity;
import com.example.totomohiro.hnstudy.ui.my.certificate.list.MyCertificateListActivity;
import com.example.totomohiro.hnstudy.ui.my.contract.ElectronicContractActivity;
import com.example.totomohiro.hnstudy.ui.my.learning.data.LearningDataActivity;
import com.example.totomohiro.hnstudy.ui.my.learning.path.LearningPathActivity;
import com.example.totomohiro.hnstudy.ui.my.learning.report.LearningReportActivity;
import com.example.totomohiro.hnstudy.ui.my.learning.situation.LearningSituationActivity;
import com.example.totomohiro.hnstudy.ui.my.major.MyMajorActivity;
import com.example.totomohiro.hnstudy.ui.my.myclass.MyClassActivity;
import com.example.totomohiro.hnstudy.ui.my.school.MySchoolActivity;
import com.example.totomohiro.hnstudy.ui.my.setting.SettingActivity;
import com.example.totomohiro.hnstudy.ui.my.share.MyShareListActivity;
import com.example.totomohiro.hnstudy.ui.my.signin.SignInActivity;
import com.example.totomohiro.hnstudy.ui.web.ShopWebActivity;
import com.google.android.material.tabs.TabLayout;
import com.yuyh.library.imgsel.ui.ISListActivity;
import com.yz.net.bean.event.EventBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The Mine tab, hosted in MainActivity, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** AntiShake drops a second tap on the same view within 1.5 s of wall time. */
    private static final Map<Integer, Long> lastTap = new HashMap<>();

    private MainActivity activity;
    /**
     * Root view of the MineFragment found by open; every view lookup in the helpers goes through
     * it.
     */
    private View mine;

    private void open(String mobile) throws Exception {
        server.login(mobile);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout); // the screen's bar comes before the pages
        tabs.selectTab(tabs.getTabAt(3));
        server.settle();
        // The Mine page is found by type among the fragment manager's fragments. If none is a
        // MineFragment, mine keeps its previous value.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = f.requireView();
            }
        }
        // Intents started while opening are dropped, so the first started() call returns one from
        // a tap.
        shadowOf(activity).clearNextStartedActivities();
    }

    private void tap(int id) throws Exception {
        Long last = lastTap.get(id);
        // Waits until 1600 ms after the last tap on this id, 100 ms beyond the 1.5 s window. For
        // example, a tap 200 ms after the previous one sleeps 1400 ms, while a first tap or a tap
        // on another id does not wait.
        long wait = last == null ? 0 : last + 1600 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        // The time is recorded before the click, so the next wait is measured from this tap.
        lastTap.put(id, System.currentTimeMillis());
        mine.findViewById(id).performClick();
        server.settle();
    }

    private String text(int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return mine.findViewById(id).getVisibility();
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void dashboardShowsTheStudentAndHidesTheBadgeAtZero() throws Exception {
        open("13800000001");
        assertEquals("李明", text(R.id.tv_name));
        assertEquals("学号：S2023001", text(R.id.tv_student_no));
        assertEquals("1", text(R.id.tv_un_read_msg_num));
        assertEquals(View.VISIBLE, visibility(R.id.tv_un_read_msg_num));
        assertEquals("签到", text(R.id.tv_sign_in));
        assertEquals("1张", text(R.id.tv_learning_achievements_certificate_data));
        assertEquals(View.VISIBLE, visibility(R.id.bl_learning_achievements_certificate));
        assertEquals(View.VISIBLE, visibility(R.id.bl_learning_achievements_data_duration));
        assertEquals(View.VISIBLE, visibility(R.id.tv_my_electronic_contract));

        // Marking notice 9001 read and posting the type-1 event, as on login, makes the tab reload
        // its unread count, and the badge is hidden at zero.
        server.get().find("notices", "noticeId", 9001).addProperty("isRead", 1);
        EventBus.getDefault().post(new EventBean(1));
        server.settle();
        assertEquals(View.GONE, visibility(R.id.tv_un_read_msg_num));
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        open("13800000001");
        // ids and screens are paired by index and must have the same length. Distinct ids never
        // wait in tap, so the loop runs without sleeps.
        int[] ids = {R.id.iv_message, R.id.iv_setting, R.id.tv_my_school, R.id.tv_my_major, R.id.tv_my_class,
                R.id.tv_course_sign_in, R.id.tv_my_share, R.id.tv_student_application, R.id.tv_my_electronic_contract,
                R.id.tv_learning_situation, R.id.tv_learning_path, R.id.tv_learning_report, R.id.tv_learning_achievements_data,
                R.id.tv_learning_achievements_certificate, R.id.tv_learning_achievements_alumni_souvenirs};
        Class<?>[] screens = {MessageListActivity.class, SettingActivity.class, MySchoolActivity.class, MyMajorActivity.class,
                MyClassActivity.class, SignInActivity.class, MyShareListActivity.class, ApplyStudentActivity.class,
                ElectronicContractActivity.class, LearningSituationActivity.class, LearningPathActivity.class,
                LearningReportActivity.class, LearningDataActivity.class, MyCertificateListActivity.class, ShopWebActivity.class};
        for (int i = 0; i < ids.length; i++) {
            tap(ids[i]);
            Intent next = started();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Only the class entry is checked for an extra: studentId 3001 for this user.
            if (ids[i] == R.id.tv_my_class) {
                assertEquals("3001", next.getStringExtra("studentId"));
            }
        }
    }

    @Test
    public void shopOpensTheMailingAddressWithTheTokenCookie() throws Exception {
        open("13800000001");
        tap(R.id.tv_mailing_address);
        Intent next = started();
        assertEquals(ShopWebActivity.class.getName(), next.getComponent().getClassName());
        ShopWebActivity shop = Robolectric.buildActivity(ShopWebActivity.class, next).setup().get();
        WebView web = shop.findViewById(R.id.shop_web_view);
        assertEquals("https://shop.example/pages/users/user_address_list/index", shadowOf(web).getLastLoadedUrl());
        // The token stored under the "user" preferences must appear as access_token in the cookie
        // set for the shop address.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("token", "");
        assertTrue(CookieManager.getInstance().getCookie("https://shop.example/").contains("access_token=" + token));
    }

    @Test
    public void avatarChangeUploadsAndModifiesTheUser() throws Exception {
        open("13800000001");
        // Read permission is granted before the tap, since the test expects the picker to start
        // right after the choice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(R.id.iv_head);
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // measure(0, 0) passes UNSPECIFIED specs of size 0. The layout at 1000 by 1000 then binds
        // the dialog's rows, so position 1 has a holder to click.
        items.measure(0, 0);
        items.layout(0, 0, 1000, 1000);
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ISListActivity.class.getName(), picker.getComponent().getClassName());

        File head = File.createTempFile("head", ".png");
        Files.write(head.toPath(), new byte[] {1, 2, 3});
        // The picker result carries the temp file's path in a string list under the "result"
        // extra.
        ArrayList<String> result = new ArrayList<>(List.of(head.getPath()));
        // Counting toasts before the result lets the check require exactly one new toast.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", result));
        server.settle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount()); // one pick, one upload

        // After the upload, headPic names a stored file whose bytes must equal the three bytes
        // written above.
        String headPic = StubServer.str(server.get().find("users", "mobile", "13800000001"), "headPic");
        assertArrayEquals(new byte[] {1, 2, 3}, server.get().bytes(headPic));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dailySignInShowsThePopupAndIsRefusedTheSameDay() throws Exception {
        open("13800000001");
        tap(R.id.tv_sign_in);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup reports the running total, and the server holds 3 sign rows for user 1001, the
        // new one included.
        assertEquals("已累计签到3天", ((TextView) popup.getContentView().findViewById(R.id.tv_content)).getText().toString());
        assertEquals("已签到", text(R.id.tv_sign_in));
        assertEquals(3, server.get().rows("signs", "userId", "1001").size());

        open("13800000001");
        assertEquals("已签到", text(R.id.tv_sign_in));
        // On a fresh open the signed state comes from the server and the button is disabled.
        // performClick still calls the click listener, so the screen answers with a toast and adds
        // no row.
        assertFalse(mine.findViewById(R.id.tv_sign_in).isEnabled());
        tap(R.id.tv_sign_in);
        assertEquals("今日已打卡", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.get().rows("signs", "userId", "1001").size());
    }

    @Test
    public void anotherAccountCanSignInAfterALogout() throws Exception {
        open("13800000001");
        tap(R.id.tv_sign_in);
        // Giving user 1002 student 3002 makes the second account bound, so its sign-in is sent
        // rather than routed to binding.
        server.get().find("users", "userId", "1002").addProperty("studentId", "3002");
        EventBus.getDefault().post(new EventBean(2)); // logout, as the settings screen posts it
        server.login("13800000002");
        EventBus.getDefault().post(new EventBean(1)); // login
        server.settle();
        // After the logout and login events, the button must be unsigned and enabled again instead
        // of keeping the first account's state.
        assertEquals("签到", text(R.id.tv_sign_in));
        assertTrue(mine.findViewById(R.id.tv_sign_in).isEnabled());
        tap(R.id.tv_sign_in);
        assertEquals(1, server.get().rows("signs", "userId", "1002").size());
    }

    @Test
    public void anUnboundUserIsSentToBinding() throws Exception {
        open("13800000002");
        // Mobile 13800000002 starts with no student, so the badge is hidden and each entry below
        // starts BinDingClassActivity.
        assertEquals("未绑定学员", text(R.id.tv_student_no));
        assertEquals(View.GONE, visibility(R.id.tv_un_read_msg_num));
        for (int id : new int[] {R.id.tv_sign_in, R.id.iv_message, R.id.tv_my_school, R.id.tv_course_sign_in}) {
            tap(id);
            assertEquals(BinDingClassActivity.class.getName(), started().getComponent().getClassName());
        }
        // None of the four taps created a sign row for user 1002.
        assertTrue(server.get().rows("signs", "userId", "1002").isEmpty());
    }
}

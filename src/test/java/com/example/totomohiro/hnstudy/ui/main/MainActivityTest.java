/*
 * Starts MainActivity under Robolectric against the StubServer and checks its start-up behaviour:
 * the four tabs, the consent dialog on a first start, the continue-watching panel after a login
 * event, the update prompt and the contract prompt. start advances the main looper past the
 * delayed calls and settles the server between two idles. Tests change server rows or shared
 * preferences before calling start, then inspect dialogs through ShadowDialog, which they reset
 * when a later start must show none.
 */
package com.example.totomohiro.hnstudy.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.yz.net.bean.event.EventBean;
import com.yz.update.ui.UpdateVersionService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start: App, then MainActivity with its four tabs, the update check and the contract prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /** Starts the launcher screen and lets the delayed start-up calls (update check after 1 s) finish. */
    private MainActivity start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 1500 ms passes the 1 s delay so that the delayed calls are sent. settle then handles
        // their requests, and the further 600 ms runs main-thread work queued by the replies
        // before the caller asserts.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        server.settle();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return main;
    }

    @Test
    public void startShowsTheFourTabsAndTheLearningPlanTabNeedsLogin() throws Exception {
        MainActivity main = start();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("我的", ((TextView) tabs.getTabAt(3).getCustomView().findViewById(R.id.home_text)).getText().toString());
        assertNull(ShadowDialog.getLatestDialog()); // the seed's version is the app's own: no update prompt

        // Tab index 1 with no login must start LoginActivity.
        tabs.selectTab(tabs.getTabAt(1));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFirstStartAsksForConsentUntilItIsGiven() throws Exception {
        // Clearing the "agreement" preferences with commit, which writes synchronously, makes the
        // next start behave as a first start that asks for consent.
        RuntimeEnvironment.getApplication().getSharedPreferences("agreement", 0).edit().clear().commit();
        MainActivity main = start();
        Dialog consent = ShadowDialog.getLatestDialog();
        TextView links = consent.findViewById(R.id.tv_msg_2);
        ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)[1].onClick(links);
        assertEquals("https://user.example/privacyPolicy", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        consent.findViewById(R.id.tv_not_use).performClick();
        assertTrue(main.isFinishing());

        // The declined consent was not stored, so a second start shows the dialog again.
        // tv_agreement gives consent, and after ShadowDialog.reset a third start must show no
        // dialog.
        start();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement).performClick();
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aCourseWatchedAfterTheStartIsOfferedToContinueAfterALogin() throws Exception {
        server.login("13800000001");
        MainActivity main = start();
        // The course is written after start, so the panel can show it only if the login event
        // makes the screen read the preferences again. Selecting tab 3 and then tab 0 brings the
        // home page back into view.
        RuntimeEnvironment.getApplication().getSharedPreferences("course", 0).edit()
                .putString("courseId", "8001").putString("courseName", "Java程序设计").commit();
        EventBus.getDefault().post(new EventBean(1)); // as the login screen posts it
        server.settle();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        tabs.selectTab(tabs.getTabAt(3));
        tabs.selectTab(tabs.getTabAt(0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lastPlayLayout).getVisibility());
        assertEquals("Java程序设计", ((TextView) main.findViewById(R.id.courseTitle)).getText().toString());
    }

    /** A newer version on the server; declining it closes the start screen only when it is forced. */
    private boolean declineUpdate(String button2Action) throws Exception {
        // The first appVersions row is changed in place before start, and the update check must
        // treat 2.3.0 as newer than the app's version.
        JsonObject version = server.get().rows("appVersions").get(0);
        version.addProperty("upGradeVersion", "2.3.0");
        version.addProperty("button2Action", button2Action);
        MainActivity main = start();
        Intent service = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(UpdateVersionService.class.getName(), service.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1. The service then shows the dialog
        // whose negative button declines the update.
        ServiceController<UpdateVersionService> controller = Robolectric.buildService(UpdateVersionService.class, service).create().startCommand(0, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        controller.destroy(); // declining stops the service, as Android then destroys it
        return main.isFinishing();
    }

    @Test
    public void aDeclinedForcedUpdateClosesTheApp() throws Exception {
        assertTrue(declineUpdate("2"));
    }

    @Test
    public void aDeclinedSoftUpdateKeepsItOpen() throws Exception {
        assertFalse(declineUpdate("1"));
    }

    @Test
    public void theContractPromptShowsOnlyForAnUnsignedContract() throws Exception {
        server.login("13800000001");
        start();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("您还未签署协议，是否前往签署电子协议？", ((TextView) prompt.findViewById(com.yz.base.R.id.tv_content)).getText().toString());

        ShadowDialog.reset();
        // Setting isSign to 1 on student 3001, the logged-in user's student, must stop the prompt
        // on the next start.
        server.get().find("students", "studentId", 3001).addProperty("isSign", 1);
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }
}

package com.example.totomohiro.hnstudy.ui.course;

import static com.example.totomohiro.hnstudy.ui.course.CourseScreens.clickRow;
import static com.example.totomohiro.hnstudy.ui.course.CourseScreens.settle;
import static com.example.totomohiro.hnstudy.ui.course.CourseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.StubServerRule;
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity;
import com.example.totomohiro.hnstudy.ui.main.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.yz.base.util.SpUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jzvd.Jzvd;
import cn.jzvd.MyJzvdStd;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Studying a credit course (8001, courseSource 0) against the server stand-in: its videos play
 * (the seed's clip, PCM that Robolectric can decode), progress and video logs reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseStudyTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private ActivityController<CourseDetailsActivity> controller;
    private MyJzvdStd player;

    /** 8001's saved progress is dropped so it starts at 0. */
    @Before
    public void setUp() throws Exception {
        StubServer s = server.get();
        s.delete("videoProgress", s.find("videoProgress", "courseVideoId", "8101"));
        server.login("13800000001");
        SpUtil.getEditor("setting").putBoolean("isSave", true).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailsActivity.class)
                .putExtra("courseId", 8001L).putExtra("courseSource", 0).putExtra("title", "Java程序设计");
        controller = Robolectric.buildActivity(CourseDetailsActivity.class, intent).setup();
        settle(server);
        player = controller.get().findViewById(R.id.video_player);
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    @Test
    public void studyingSavesProgressAndTheContinueWatchingData() throws Exception {
        TabLayout tabs = controller.get().findViewById(R.id.tab_layout);
        List<CharSequence> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(tabs.getTabAt(i).getText());
        }
        assertEquals(List.of("详情", "视频", "作业"), names);
        assertEquals(View.GONE, controller.get().findViewById(com.yz.base.R.id.iv_top_bar_right).getVisibility()); // no certificate yet
        assertEquals("查看3个附件", text(R.id.tv_appendix));
        assertEquals("第1讲 Java简介", text(R.id.tv_title));

        player.startButton.performClick();
        // Robolectric's audio sink takes the sound at once, so both videos play through in turn
        waitFor(() -> player.state == Jzvd.STATE_AUTO_COMPLETE
                && server.get().find("videoProgress", "courseVideoId", "8102") != null);
        settle(server);
        for (String video : new String[]{"8101", "8102"}) {
            JsonObject progress = server.get().find("videoProgress", "courseVideoId", video);
            assertEquals("1001", StubServer.str(progress, "userId"));
            assertEquals(600000, StubServer.num(progress, "totalTime"));
            // each video's end was reported as the whole of it: the furthest point is its end
            assertEquals(1.0, progress.get("viewRatio").getAsDouble(), 0);
        }
        player.onSelectSpeed(1);
        player.onSelectSpeed(2); // a change of speed after the first is logged
        settle(server);
        JsonObject log = server.get().find("videoLogs", "operateType", "2");
        assertEquals("8001", StubServer.str(log, "courseId"));
        assertEquals("8102", StubServer.str(log, "courseVideoId"));
        assertEquals(2, StubServer.num(log, "fastSpeed"));

        controller.pause().stop().destroy();
        SharedPreferences course = RuntimeEnvironment.getApplication().getSharedPreferences("course", 0);
        assertEquals("8001", course.getString("courseId", ""));
        assertEquals("Java程序设计", course.getString("courseName", ""));
        assertEquals("第2讲 变量与类型", course.getString("videoName", ""));
        // a new start offers to go on with it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lastPlayLayout).getVisibility());
        assertEquals("Java程序设计", ((TextView) main.findViewById(R.id.courseTitle)).getText().toString());
    }

    /** While a video plays on, watch time keeps counting across the periodic saves (every 30 s). */
    @Test
    public void watchTimeKeepsCountingAcrossPeriodicSaves() throws Exception {
        int before = server.get().rows("studyLogs", "courseVideoId", "8101").size();
        player.startButton.performClick();
        // the player's own thread runs only when told to: up to the start of playing, then once more
        Looper playback = ShadowLooper.getAllLoopers().stream()
                .filter(looper -> looper.getThread().getName().equals("ExoPlayer:Playback")).findFirst().get();
        shadowOf(playback).pause();
        for (int i = 0; player.state != Jzvd.STATE_PLAYING; i++) {
            assertTrue(i < 1000);
            shadowOf(playback).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10); // the media is loaded on other threads
        }
        shadowOf(playback).idle();
        // so the video plays on, without ending, while 91 s pass
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        settle(server);
        shadowOf(playback).unPause();
        List<JsonObject> logs = server.get().rows("studyLogs", "courseVideoId", "8101");
        long watched = 0;
        for (JsonObject log : logs.subList(before, logs.size())) {
            watched += StubServer.num(log, "watchTime");
        }
        assertTrue(watched > 30000); // more than the first save's part
    }

    /** In a credit course a video can't be moved on past the furthest point watched (none yet in 8102). */
    @Test
    public void pickedUnwatchedVideoCannotBeFastForwarded() throws Exception {
        player.mIvSelectVideo.performClick();
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 1);
        settle(server);
        assertEquals("第2讲 变量与类型", text(R.id.tv_title));
        player.mIvFastForward.performClick();
        settle(server);
        assertEquals("未观看的区域不可快进", ShadowToast.getTextOfLatestToast());
    }
}

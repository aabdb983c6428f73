/*
 * Shows one course's details, video list and (for source 0) homework in tabs, and plays the chosen
 * video in an embedded player. Course data arrives in onGetCourseDetailsSuccess, which builds the
 * tabs. The video fragment then hands back the video list and selection changes, and play() loads
 * each video. While a video plays, a one-second ticker counts watched seconds. A 30-second loop
 * and the player's pause, complete and seek callbacks pass position and watched time to the
 * presenter. Pause, resume, speed and seek events also send logs built in one shared JSON object.
 */
package com.example.totomohiro.hnstudy.ui.course.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import cn.jzvd.JZMediaExo;
import cn.jzvd.Jzvd;
import cn.jzvd.MyJzvdStd;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.MyViewPagerAdapter;
import com.example.totomohiro.hnstudy.dialog.SelectCourseDialog;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.course.details.appendix.list.CourseAppendixListActivity;
import com.example.totomohiro.hnstudy.ui.course.details.content.ContentFragment;
import com.example.totomohiro.hnstudy.ui.course.details.homework.HomeworkFragment;
import com.example.totomohiro.hnstudy.ui.course.details.video.VideoFragment;
import com.example.totomohiro.hnstudy.ui.my.certificate.detail.CertificateActivity;
import com.example.totomohiro.hnstudy.utils.UserUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.yz.base.BaseFragment;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.base.util.click.AntiShake;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.course.CourseVideo;
import com.yz.net.bean.course.VideoLogBean;
import com.yz.net.bean.course.VideoPositionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情
 */
public class CourseDetailsActivity extends BaseMVPActivity<CourseDetailsContract.View, CourseDetailsPresenter> implements
        CourseDetailsContract.View, View.OnClickListener, MyJzvdStd.OnVideoListener, TabLayoutMediator.TabConfigurationStrategy,
        VideoFragment.GetVideoListListener, SelectCourseDialog.ChangeVideoAfterFullScreenListener, VideoFragment.ChangeVideoListener {

    private LayoutInflater layoutInflater;

    /*************  视图  ****************/
    private MyJzvdStd mVideoPlayer;
    /**
     * mTvAppendix shows the attachment count and opens the attachment list when tapped.
     */
    private TextView mTvTitle, mTvAppendix;
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager;
    /**
     * The three tab fragments are created once and kept for the whole activity, so setBundle calls
     * reach the same instances the pager shows.
     */
    private final ContentFragment mContentFragment = new ContentFragment();
    private final VideoFragment mVideoFragment = new VideoFragment();
    private final HomeworkFragment mHomeworkFragment = new HomeworkFragment();
    private ProgressLoadingDialog mDialog;

    /**
     * Filled by onGetVideoList. It is used for next-video autoplay and for the fullscreen video
     * picker.
     */
    private final List<CourseVideo> mCourseVideoList = new ArrayList<>();

    /**
     * Shared by every log call. Each call puts the same eight keys, so no value from an earlier
     * log type is left over. courseId is put once, when details load.
     */
    private final JSONObject videoLogJson = new JSONObject();

    /**
     * Handler bound to the main thread. It runs the watch ticker, the 30-second save loop and the
     * delayed start in play().
     */
    private final Handler mHandler = new Handler();
    /**
     * Page fragments and their tab titles, matched by index: details at 0, video at 1, homework at
     * 2 only when courseSource is 0.
     */
    private final List<BaseFragment> listFragment = new ArrayList<>();
    private final List<String> listString = new ArrayList<>();

    /******************* 传入参数 ****************/
    /**
     * 课程标题
     */
    private String title = "";
    /**
     * 课程完成时间
     */
    private long finishTime = 0L;
    /**
     * 课程id
     */
    private long courseId = 0L;
    /**
     * 课程目录id
     */
    private long courseVideoId = 0L;
    /**
     * 课程来源，为0时有作业
     */
    private int courseSource = 0;

    /**
     * 观看记录
     */
    private long watchTime;
    /**
     * 总时间 毫秒
     */
    private long duration = 0L;
    /**
     * 观看到的位置 毫秒
     */
    private long currentPositionWhenPlaying;

    /**
     * 观看时长上限
     */
    private static final long MAX_TIME = 1000 * 60 * 60 * 24;

    private String courseCoverUrl;
    private String detailsContent;
    private String mAttach;
    private String mVideoUrl;
    private String videoTitle;
    /**
     * Index into mCourseVideoList of the video now loaded.
     */
    private int selectPosition;
    private boolean isPause = false;
    private boolean isPlaying = false;
    private long startTrackingTouchTime = 0L;
    private long currentTime;
    private boolean isFirstSpeet = false;
    private long firstSpeetTime;
    private long pauseTime;
    /**
     * Index of the last video (list size minus one). Autoplay of the next video stops once
     * selectPosition reaches it.
     */
    private int mLastPosition;
    /**
     * True until the first play() after details load. That first call only prepares the video and
     * does not start it or save progress.
     */
    private boolean isFirst = true;
    /**
     * Set when playback reaches the end, so saveProgress reports the full duration as the
     * position.
     */
    private boolean isComplete = false;
    /**
     * Fullscreen state from the player, passed back into setUp so a new video keeps the current
     * screen mode.
     */
    private int screen = 0;

    /**
     * 30s保存一次观看进度
     */
    private static final long DELAY_TIME = 30 * 1000;


    @Override
    protected int getLayoutId() {
        // courseSource 1 selects the second layout; any other value, including the default 0,
        // selects the standard one.
        return courseSource == 1 ? R.layout.activity_course_details2 : R.layout.activity_course_details;
    }

    @Override
    public void onScreenFullscreen(int screen) {
        this.screen = screen;
    }

    @Override
    protected String setTitle() {
        return title == null ? "" : title;
    }

    /**
     * Watch-time ticker. It adds one per second while posted, so watchTime counts seconds until
     * saveProgress turns it into milliseconds and resets it.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            watchTime += 1;
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Periodic save loop, started in initData and cancelled in onDestroy. It always reposts itself
     * every 30 s, but only saves while isPlaying.
     */
    private final Runnable runnableSave = new Runnable() {
        @Override
        public void run() {
            try {
                if (mVideoPlayer != null) {
                    mVideoPlayer.getDuration();
                    // Refreshes the cached position used by onError, even when nothing is saved.
                    currentPositionWhenPlaying = mVideoPlayer.getCurrentPositionWhenPlaying();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isPlaying) {
                // saveProgress cancels the ticker and zeroes watchTime, so the ticker is reposted
                // to keep counting from zero.
                saveProgress();
                // 播放中：保存后继续计时
                mHandler.postDelayed(runnable, 1000);
            }
            mHandler.postDelayed(this, DELAY_TIME);
        }
    };

    /**
     * Sends the current position and watched time to the presenter, then starts a new watch-time
     * interval.
     */
    private void saveProgress() {
        mHandler.removeCallbacks(runnable);
        currentPositionWhenPlaying = mVideoPlayer.getCurrentPositionWhenPlaying();
        // A negative or oversized count is reset to 0 so that only zero is reported.
        if (watchTime < 0 || watchTime > MAX_TIME) {
            watchTime = 0;
        }
        // Seconds to milliseconds: 30 ticks become 30000.
        watchTime = watchTime * 1000;
        if (mPresenter != null) {
            // A finished video reports duration as both position and total. Otherwise a report is
            // sent only when position and duration are both positive, so an unloaded player sends
            // nothing.
            if (isComplete) {
                mPresenter.upVideoCurrentTime(courseVideoId, duration, duration, watchTime);
            } else if (currentPositionWhenPlaying > 0 && duration > 0) {
                mPresenter.upVideoCurrentTime(courseVideoId, currentPositionWhenPlaying, duration, watchTime);
            }
        }
        // Reset after every call, even when nothing was sent, so the next interval starts from
        // zero.
        watchTime = 0;
        mVideoFragment.setCourseVideoId(courseVideoId);
    }

    /**
     * Video the user last watched, taken from the course details and passed to the video fragment.
     */
    private long lastCourseVideoId = 0L;

    @Override
    protected void initView(Bundle savedInstanceState) {
        mDialog = new ProgressLoadingDialog(activity);
        findViewById(R.id.iv_top_bar_back).setOnClickListener(this);
        mVideoPlayer = findViewById(R.id.video_player);
        mTvTitle = findViewById(R.id.tv_title);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        // The certificate button is wired here but stays hidden until the course details report a
        // certificate.
        getTopBarView().setTopBarIvRightClick(R.drawable.certificate_icon, this);
        getTopBarView().getIvTopBarRight().setVisibility(View.GONE);
        mVideoPlayer.mIvSelectVideo.setOnClickListener(this);
        mVideoPlayer.mIvFastForward.setOnClickListener(this);
        mVideoPlayer.mIvBackOff.setOnClickListener(this);
        mVideoPlayer.setOnVideoListener(this);
        layoutInflater = LayoutInflater.from(activity);
        mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener);
        // Only the details and video tabs are added here. The homework tab is appended in setTab
        // once courseSource is known from the server.
        listString.add(getString(R.string.details));
        listFragment.add(mContentFragment);
        listString.add(getString(R.string.video));
        mVideoFragment.setGetVideoListListener(this);
        mVideoFragment.setChangeVideoListener(this);
        listFragment.add(mVideoFragment);
        mTvAppendix = findViewById(R.id.tv_appendix);
        mTvAppendix.setOnClickListener(this);
    }

    private View initMyTab(boolean select, int position, CharSequence name) {
        // Builds a fresh tab view. Positions 0, 1 and 2 get the description, video and homework
        // icons. Any other position keeps the layout's default icon.
        View view = layoutInflater.inflate(R.layout.item_course_details_tab, null, false);
        ImageView iv_icon = view.findViewById(R.id.iv_icon);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(name);
        if (select) {
            switch (position) {
                case 0:
                    iv_icon.setImageResource(R.mipmap.ic_my_course_desc_white);
                    break;
                case 1:
                    iv_icon.setImageResource(R.mipmap.ic_my_course_video_white);
                    break;
                case 2:
                    iv_icon.setImageResource(R.mipmap.ic_my_course_homework_white);
                    break;
            }
            tv_title.setTextColor(BaseUtil.getColor(R.color.white));
            view.setBackgroundResource(R.drawable.bg_rb_course_details_select);
        } else {
            switch (position) {
                case 0:
                    iv_icon.setImageResource(R.mipmap.ic_my_course_desc_gray);
                    break;
                case 1:
                    iv_icon.setImageResource(R.mipmap.ic_my_course_video_gray);
                    break;
                case 2:
                    iv_icon.setImageResource(R.mipmap.ic_my_course_homework_gray);
                    break;
            }
            tv_title.setTextColor(BaseUtil.getColor(com.yz.base.R.color.ff666666));
            view.setBackgroundResource(R.drawable.bg_rb_course_details_un_select);
        }
        return view;
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            //获取课程详情
            mDialog.show();
            mPresenter.getCourseDetails(courseId);
        }
        //保存视频观看进度
        mHandler.postDelayed(runnableSave, DELAY_TIME);
    }

    private void setTab() {
        Bundle bundle = new Bundle();
        bundle.putString("content", detailsContent);
        mContentFragment.setBundle(bundle);

        Bundle bundleVideo = new Bundle();
        bundleVideo.putLong("courseId", courseId);
        bundleVideo.putInt("courseSource", courseSource);
        // The video fragment gets the course id, source and last-watched video id through this
        // bundle.
        bundleVideo.putLong("lastCourseVideoId", lastCourseVideoId);
        mVideoFragment.setBundle(bundleVideo);

        if (courseSource == 0) {
            listString.add(getString(R.string.homework));
            Bundle bundleHomework = new Bundle();
            bundleHomework.putLong("courseId", courseId);
            mHomeworkFragment.setBundle(bundleHomework);
            listFragment.add(mHomeworkFragment);
        }

        //设置适配器
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(listFragment, activity);
        mViewPager.setAdapter(adapter);
        // Swiping is off, so pages change only through tab taps.
        mViewPager.setUserInputEnabled(false);
        // The limit equals the page count, so every fragment stays alive and keeps its state when
        // its tab is off screen.
        mViewPager.setOffscreenPageLimit(listFragment.size());
        TabLayoutMediator mTabLayoutMediator = new TabLayoutMediator(mTabLayout, mViewPager, true, this);
        mTabLayoutMediator.attach();
        // Opens on the video tab (index 1).
        mTabLayout.selectTab(mTabLayout.getTabAt(1));
    }


    @Override
    protected void getBundle(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Missing extras leave the defaults. onGetCourseDetailsSuccess later replaces the
            // title and source with server values.
            courseId = bundle.getLong("courseId", 0);
            courseCoverUrl = bundle.getString("courseCoverUrl");
            courseSource = bundle.getInt("courseSource", 0);
            title = bundle.getString("title");
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        //点击抖动
        if (AntiShake.check(viewId)) {
            return;
        }

        if (viewId == R.id.iv_top_bar_back) {
            finish();
        } else if (viewId == R.id.iv_top_bar_right) {
            Bundle bundle = new Bundle();
            bundle.putString("courseName", title);
            bundle.putLong("lastTime", finishTime);
            startActivity(bundle, CertificateActivity.class);
        } else if (viewId == mVideoPlayer.mIvSelectVideo.getId()) {
            if (!mCourseVideoList.isEmpty()) {
                new SelectCourseDialog(activity, title, mCourseVideoList, this).show();
            }
        } else if (viewId == mVideoPlayer.mIvFastForward.getId()) {
            long currentPositionWhenPlaying = mVideoPlayer.getCurrentPositionWhenPlaying();
            KLog.e("快进" + currentPositionWhenPlaying + "，" + duration);
            // For source 0 the user may skip only inside the part already allowed. The allowed
            // limit (currentPositionWhenMax) must be more than 15 s ahead, and more than 15 s of
            // video must remain. Example: position 60000, limit 80000, duration 300000 seeks to
            // 75000; with limit 70000 the toast shows instead.
            if (courseSource == 0) {
                if (mVideoPlayer.currentPositionWhenMax - currentPositionWhenPlaying > 15 * 1000) {
                    if (duration - currentPositionWhenPlaying > 15 * 1000) {
                        if (mVideoPlayer.mediaInterface != null)
                            mVideoPlayer.mediaInterface.seekTo(currentPositionWhenPlaying + 15 * 1000);
                    }
                } else {
                    ToastUtil.show("未观看的区域不可快进");
                }
            } else {
                // Other sources skip 15 s whenever more than 15 s remain. Near the end the tap
                // does nothing.
                if (duration - currentPositionWhenPlaying > 15 * 1000) {
                    if (mVideoPlayer.mediaInterface != null)
                        mVideoPlayer.mediaInterface.seekTo(currentPositionWhenPlaying + 15 * 1000);
                }
            }

        } else if (viewId == mVideoPlayer.mIvBackOff.getId()) {
            long currentPositionWhenPlaying = mVideoPlayer.getCurrentPositionWhenPlaying();
            KLog.e("快退" + currentPositionWhenPlaying + "，" + duration);
            // Rewinds 15 s only when more than 15 s in. At 10000 ms nothing happens, rather than
            // seeking to a negative time.
            if (currentPositionWhenPlaying > 15 * 1000) {
                if (mVideoPlayer.mediaInterface != null)
                    mVideoPlayer.mediaInterface.seekTo(currentPositionWhenPlaying - 15 * 1000);
            }
        } else if (viewId == R.id.tv_appendix) {
            Bundle bundle = new Bundle();
            // Passes the raw attachment string unchanged. The list screen handles splitting it.
            bundle.putString("attach", mAttach);
            startActivity(bundle, CourseAppendixListActivity.class);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
        // Progress is saved before pausing. pause() sets isPlaying to false, and the save loop
        // skips saving while it is false.
        saveProgress();
        pause();
        try {
            // If the player has no media interface, it is set up again with the current video URL
            // so it can be played after returning.
            if (mVideoPlayer.mediaInterface == null) {
                mVideoPlayer.originalUrl = "https://cdn.vendor.example/" + mVideoUrl;
                mVideoPlayer.setUp(mVideoPlayer.originalUrl, title, screen, JZMediaExo.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pause() {
        // Each step has its own try, so a failure in the media pause still runs the UI pause and
        // clears the playing flags.
        try {
            if (mVideoPlayer.mediaInterface != null) {
                mVideoPlayer.mediaInterface.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mVideoPlayer.onStatePause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isPlaying = false;
        mVideoFragment.setSelectPlaying(selectPosition, false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //保存视频进度
        saveProgress();
        //移除监听
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacks(runnableSave);
        // removeCallbacksAndMessages(null) also clears any pending delayed startVideo posted by
        // play().
        mHandler.removeCallbacksAndMessages(null);
        mTabLayout.removeOnTabSelectedListener(mOnTabSelectedListener);
        //销毁播放
        stop();
        try {
            mVideoPlayer.mediaInterface = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Jzvd.releaseAllVideos();

        // Stores a last-watched record in the "course" preferences, with courseId as a string. A
        // later screen can offer to continue this course.
        SpUtil.getEditor("course")
                .putString("courseId", String.valueOf(courseId))
                .putString("courseName", title)
                .putString("videoName", videoTitle)
                .putString("courseCoverUrl", courseCoverUrl)
                .putInt("courseSource", courseSource)
                .apply();
        KLog.e("上次观看", "courseId:" + courseId + ",courseName:" + title + ",videoName:" + videoTitle);
    }

    @Override
    public void startVideo() {
        // A new start clears the finished flag, so later saves report the real position.
        isComplete = false;
        KLog.e("开始");
    }

    @Override
    public void onStatePause() {
        KLog.e("暂停");
        saveProgress();
        isPause = true;
        // The pause time becomes the start of the paused interval that onStatePlaying logs when
        // playback resumes.
        pauseTime = System.currentTimeMillis();
        isPlaying = false;
        mVideoFragment.setSelectPlaying(selectPosition, false);
    }

    @Override
    public void onStateError() {
        KLog.e("失败");
        saveProgress();
    }

    @Override
    public void onStateAutoComplete() {
        KLog.e("完成");
        isComplete = true;
        saveProgress();
        //播放下一个
        if (selectPosition != mLastPosition) {
            // Cleared before play(), whose own saveProgress then reports the real position instead
            // of a full duration.
            isComplete = false;
            selectPosition++;
            CourseVideo courseVideo = mCourseVideoList.get(selectPosition);
            if (!TextUtils.isEmpty(courseVideo.getVideoUrl())) {
                mVideoFragment.setSelectPosition(selectPosition);
                play(courseVideo, selectPosition);
            }
        }
    }

    @Override
    public void onSelectSpeed(int speed) {
        // The first speed change only records a start time. Each later change logs type 2 with the
        // time since the previous change, then restarts that timer.
        if (isFirstSpeet) {
            KLog.e("快进");
            try {
                videoLogJson.put("totalTime", duration);//视频总时长,毫秒
                videoLogJson.put("courseVideoId", courseVideoId);//视频ID
                videoLogJson.put("operateType", 2);//操作类型
                videoLogJson.put("fastSpeed", speed);//快进速度
                videoLogJson.put("currentTime", mVideoPlayer.getCurrentPositionWhenPlaying());//当前播放时间,毫秒
                videoLogJson.put("skipTime", "");//快进结束后当前播放时间,毫秒, 没快进此字段为空
                videoLogJson.put("watchTime", System.currentTimeMillis() - firstSpeetTime);//持续时间 毫秒
                // isFirst is 0 when the resume position is zero (first viewing) and 1 otherwise.
                // The same rule holds in every log.
                videoLogJson.put("isFirst", currentTime == 0 ? 0 : 1);//0第一次观看 1已经观看过
            } catch (JSONException e) {
                e.printStackTrace();
            }
            firstSpeetTime = System.currentTimeMillis();
            if (mPresenter != null) mPresenter.insertVideoLog(videoLogJson);
        } else {
            firstSpeetTime = System.currentTimeMillis();
        }
        isFirstSpeet = true;
    }

    @Override
    public void onStatePlaying() {
        // Remove before posting so only one ticker chain runs and watchTime is not counted twice
        // per second.
        mHandler.removeCallbacks(runnable);
        mHandler.post(runnable);
        KLog.e("开始播放");

        // Only a resume after a pause is logged, as type 1 with how long playback was paused.
        if (isPause) {
            mVideoPlayer.getCurrentPositionWhenPlaying();

            currentTime = mVideoPlayer.getCurrentPositionWhenPlaying();
            try {
                videoLogJson.put("courseVideoId", courseVideoId);//视频ID
                videoLogJson.put("currentTime", mVideoPlayer.getCurrentPositionWhenPlaying());//当前播放时间,毫秒
                videoLogJson.put("fastSpeed", "");//快进速度，没快进此字段为空
                videoLogJson.put("operateType", 1);//操作类型
                videoLogJson.put("skipTime", "");//快进结束后当前播放时间,毫秒, 没快进此字段为空
                videoLogJson.put("totalTime", duration);//视频总时长,毫秒
                videoLogJson.put("watchTime", System.currentTimeMillis() - pauseTime);//持续时间 毫秒
                videoLogJson.put("isFirst", currentTime == 0 ? 0 : 1);//0第一次观看 1已经观看过
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pauseTime = System.currentTimeMillis();
            if (mPresenter != null) mPresenter.insertVideoLog(videoLogJson);
            isPause = false;
        }
        isPlaying = true;
        mVideoFragment.setSelectPlaying(selectPosition, true);
    }

    @Override
    public void onStartTrackingTouch() {
        mHandler.removeCallbacks(runnable);
        mHandler.post(runnable);
        // Records where the drag started. onStopTrackingTouch uses it to compute the seek
        // distance, and the progress before the seek is saved here.
        startTrackingTouchTime = mVideoPlayer.getCurrentPositionWhenPlaying();
        KLog.e("准备快进:" + startTrackingTouchTime);
        saveProgress();
    }

    @Override
    public void onStopTrackingTouch(long value) {
        mHandler.removeCallbacks(runnable);
        mHandler.post(runnable);
        KLog.e("快进到了:" + value);
        currentTime = value;
        mVideoPlayer.getCurrentPositionWhenPlaying();
        try {
            videoLogJson.put("courseVideoId", courseVideoId);//视频ID
            videoLogJson.put("currentTime", mVideoPlayer.getCurrentPositionWhenPlaying());//当前播放时间,毫秒
            videoLogJson.put("fastSpeed", "");//快进速度，没快进此字段为空
            videoLogJson.put("operateType", 3);//操作类型
            videoLogJson.put("skipTime", value);//快进结束后当前播放时间,毫秒
            videoLogJson.put("totalTime", duration);//视频总时长,毫秒
            // Signed seek distance: a drag from 40000 to 100000 gives 60000, and a drag back to
            // 10000 gives -30000.
            videoLogJson.put("watchTime", value - startTrackingTouchTime);//快进/快退 距离 毫秒
            videoLogJson.put("isFirst", currentTime == 0 ? 0 : 1);//0第一次观看 1已经观看过
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mPresenter != null) mPresenter.insertVideoLog(videoLogJson);
    }

    @Override
    public void onError(String message) {
        //保存当前异常信息
        UserUtils.errorSave(1, title, videoTitle, message, currentPositionWhenPlaying);
    }


    @Override
    public void onGetCourseDetailsSuccess(Course course) {
        // The server cover replaces the one from the intent and is written to preferences on
        // destroy.
        courseCoverUrl = course.getCourseCoverUrl();
        if (!TextUtils.isEmpty(courseCoverUrl)) {
            //加载封面
            ShowImageUtils.showImageView(activity, courseCoverUrl, mVideoPlayer.thumbImageView);
        }
        //获取详情
        detailsContent = course.getCourseDetail();
        title = course.getCourseName();
        // The server source overrides the intent's value. It decides fast-forward rules in the
        // player and here, and whether setTab adds the homework tab.
        courseSource = course.getCourseSource();
        if (mVideoPlayer != null) mVideoPlayer.setCourseSource(courseSource);
        VideoLogBean progressData = course.getProgressData();
        if (progressData != null) {
            finishTime = progressData.getFinish_time();
        }

        VideoPositionBean lastWatchInfo = course.getLastWatchInfo();
        if (lastWatchInfo != null) {
            lastCourseVideoId = lastWatchInfo.getCourseVideoId();
        }
        // The certificate button shows only when getCert() is 1.
        getTopBarView().getIvTopBarRight().setVisibility(course.getCert() == 1 ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(title)) {
            setTopBarTitle(title);
            mTvTitle.setText(title);
        }
        try {
            videoLogJson.put("courseId", courseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // setTab needs detailsContent, courseSource and lastCourseVideoId, which is why it runs
        // after they are set.
        setTab();
        mAttach = course.getAttach();
        if (!TextUtils.isEmpty(mAttach)) {
            mTvAppendix.setVisibility(View.VISIBLE);
            // Counts comma-separated entries: "a,b,c" shows 3, and a string without a comma shows
            // 1.
            mTvAppendix.setText(BaseUtil.getResString(R.string.view_d_attachments, String.valueOf(mAttach.contains(",") ? mAttach.split(",").length : 1)));
        } else {
            mTvAppendix.setVisibility(View.GONE);
        }

        mDialog.dismiss();
    }

    @Override
    public void onGetCourseDetailsError(String error) {
        mDialog.dismiss();
        ToastUtil.show(error);
        // Without details the screen has nothing to show, so it closes.
        finish();
    }


    /**
     * 开始播放
     *
     * @param courseVideo
     */
    private void play(CourseVideo courseVideo, int position) {
        // Saves the outgoing video's progress before switching. This is skipped on the first load,
        // when no video has played yet.
        if (!isFirst) {
            //保存上次播放进度
            saveProgress();
        }
        selectPosition = position;
        //清除上个视频
        stop();
        duration = courseVideo.getTotalTime();
        courseVideoId = courseVideo.getCourseVideoId();
        currentTime = courseVideo.getCurrentTime();
        // Resume point falls back from the current time to the last time to zero, whenever a value
        // is not below the duration. Example: duration 600000, current 600000, last 120000 gives
        // 120000.
        if (currentTime >= duration) {
            currentTime = courseVideo.getLastCurrentTime();
        }
        if (currentTime >= duration) {
            currentTime = 0L;
        }
        //标题
        String videoTitle = courseVideo.getVideoTitle();
        if (!TextUtils.isEmpty(videoTitle)) {
            this.videoTitle = videoTitle;
        }
        // The label shows the new title even when it is empty, while the videoTitle field keeps
        // the last non-empty one for preferences and error records.
        mTvTitle.setText(videoTitle);
        //播放地址
        mVideoUrl = courseVideo.getVideoUrl();
        mVideoPlayer.originalUrl = "https://cdn.vendor.example/" + mVideoUrl;
        mVideoPlayer.setUp(mVideoPlayer.originalUrl, videoTitle, screen, JZMediaExo.class);
        //封面地址
        if (!TextUtils.isEmpty(courseVideo.getVideoCoverUrl())) {
            courseCoverUrl = courseVideo.getVideoCoverUrl();
            //加载封面
            ShowImageUtils.showImageView(activity, courseCoverUrl, mVideoPlayer.thumbImageView);
        }
        //最大观看位置
        mVideoPlayer.currentPositionWhenMax = (long) (duration * courseVideo.getViewRatio());
        //上次观看位置
        mVideoPlayer.seekToInAdvance = currentTime;
        mVideoPlayer.getDuration();
        // Later selections start after a 50 ms post, once setUp is done. The first load only
        // prepares the video and shows it as not playing.
        if (!isFirst) {
            mHandler.postDelayed(mVideoPlayer::startVideo, 50);
            isPlaying = true;
            mVideoFragment.setSelectPlaying(selectPosition, true);
        } else {
            isPlaying = false;
            mVideoFragment.setSelectPlaying(selectPosition, false);
        }
        isFirst = false;
    }

    //清空（释放）资源
    private void stop() {
        // Pause, reset and release are each guarded, so one failing step does not stop the later
        // ones.
        try {
            if (mVideoPlayer != null) {
                //暂停视频
                pause();
                //重置
                try {
                    mVideoPlayer.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //释放资源
                try {
                    if (mVideoPlayer.mediaInterface != null) mVideoPlayer.mediaInterface.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The custom view is cleared before the new one is set, so the tab rebuilds it with
            // the selected or unselected style.
            tab.setCustomView(null);
            tab.setCustomView(initMyTab(true, tab.getPosition(), tab.getText()));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            tab.setCustomView(null);
            tab.setCustomView(initMyTab(false, tab.getPosition(), tab.getText()));
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        // Title taken by position from listString, which matches listFragment index for index.
        String s = listString.get(position);
        tab.setText(s);
        tab.setCustomView(initMyTab(false, position, s));
    }

    @Override
    public void onGetVideoList(List<CourseVideo> courseVideoList) {
        mCourseVideoList.clear();
        mCourseVideoList.addAll(courseVideoList);
        // Becomes -1 for an empty list, and autoplay then never advances.
        mLastPosition = mCourseVideoList.size() - 1;

    }

    /**
     * Reloads the whole course: stops playback and resets isFirst, so the next video is prepared
     * without autostart.
     */
    @Override
    public void onRefreshVideoList() {
        stop();
        isFirst = true;
        isPlaying = false;
        if (courseSource == 0) {
            // The homework fragment is removed because setTab appends it again when the details
            // return.
            listFragment.remove(listFragment.size() - 1);
        }
        if (mPresenter != null) {
            //获取课程详情
            mDialog.show();
            mPresenter.getCourseDetails(courseId);
        }

    }

    @Override
    public void onChangeVideoAfterFullScreen(CourseVideo courseVideo, int position) {
        // The fullscreen picker bypasses the fragment, so the fragment's selection is updated here
        // before playing.
        mVideoFragment.setSelectPosition(position);
        play(courseVideo, position);
    }

    @Override
    public void onChangeVideo(CourseVideo courseVideo, int position) {
        play(courseVideo, position);
    }

}

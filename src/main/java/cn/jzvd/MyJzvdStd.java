/*
 * A video player view built on JzvdStd that can route playback through a local caching proxy,
 * reports playback events to an OnVideoListener, and can stop the user seeking past the furthest
 * point already watched. setUp keeps the url, title, screen and media class so that onError can
 * rebuild the source with caching turned off and resume from the last sampled position. A Handler
 * runnable is started by startVideo and removed by reset and on real completion; every 20 s it
 * stores the current position in currentPositionWhenPlaying and the highest position seen in
 * currentPositionWhenMax. onStopTrackingTouch and startProgressTimer check seeks against that
 * maximum. setOnVideoListener has to be called before playback, because startVideo and the state
 * callbacks call the listener directly.
 */
package cn.jzvd;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.videocache.HttpProxyCacheServer;
import com.yz.videocache.VideoCacheServer;

import java.util.ArrayDeque;
import java.util.Timer;

public class MyJzvdStd extends JzvdStd {

    /**
     * Only the value 0 turns on the forward-seek limit in onStopTrackingTouch; any other value
     * lets every seek through.
     */
    private int courseSource;
    /**
     * url, title and mediaInterfaceClass are kept only so that onError can call setUp again with
     * the same arguments.
     */
    private String url;
    private String title;
    private Class mediaInterfaceClass;
    /**
     * Position read at the end of each touch on the surface container; onStateAutoComplete
     * compares it with the duration.
     */
    private long currentPositionWhenFast;
    //定时记录的播放位置
    private long currentPositionWhenPlaying;
    //最大播放进度
    public long currentPositionWhenMax;
    private OnVideoListener onVideoListener;


    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCourseSource(int courseSource) {
        this.courseSource = courseSource;
        KLog.e("courseSource=" + courseSource);
    }

    /**
     * The view's own fields are set first, so that a later retry from onError gets the same
     * inputs.
     */
    public void setUp(String url, String title, int screen, Class mediaInterfaceClass) {
        this.url = url;
        this.title = title;
        this.screen = screen;
        this.mediaInterfaceClass = mediaInterfaceClass;
        KLog.e("originalUrl=" + url);
        String finalUrl = url;
        // When the "isSave" flag in the "setting" preferences is true, playback goes through a
        // caching proxy URL. The unproxied url is still passed to JZDataSource as its third
        // argument.
        boolean isSave = SpUtil.getSp("setting").getBoolean("isSave", false);
        if (isSave) {
            finalUrl = getVideoUrl(url);
        }
        KLog.e("finalUrl=" + finalUrl);
        setUp(new JZDataSource(finalUrl, title, url), screen, mediaInterfaceClass);
    }

    /**
     * Any URL that contains "m3u8" anywhere, for example a path ending in ".m3u8", goes to
     * VideoCacheServer's local proxy. Every other URL goes to HttpProxyCacheServer.
     */
    private String getVideoUrl(String url) {
        String proxyUrl = url;
        if (url.contains("m3u8")) {
            proxyUrl = VideoCacheServer.getInstance().getLocalProxyUrl(url);
        } else {
            HttpProxyCacheServer proxy = HttpProxyCacheServer.getProxy();
            proxyUrl = proxy.getProxyUrl(url);
            // The cache listener is registered against the proxy URL, and it only logs the
            // percentage of the file that is cached.
            proxy.registerCacheListener((cacheFile, url1, percentsAvailable) -> KLog.e("getVideoUrl", "registerCacheListener" + percentsAvailable), proxyUrl);
        }
        return proxyUrl;
    }

    /**
     * 上次抬起手指的时间，用于判断双击
     */
    private long lastClickTime = 0;


    /**
     * 等待执行的单击任务
     */
    private final ArrayDeque<Runnable> delayTask = new ArrayDeque<>();

    /**
     * Only the surface container and the bottom seek bar are handled here. Returning false leaves
     * the event unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    KLog.i("JZVD", "onTouch surfaceContainer actionDown [" + this.hashCode() + "] ");
                    // On touch down, the start point is recorded and every gesture flag is
                    // cleared, so each new touch chooses its gesture again. Cancelling the dismiss
                    // timer keeps the controls visible while the finger is down.
                    mTouchingProgressBar = true;
                    mDownX = x;
                    mDownY = y;
                    mChangeVolume = false;
                    mChangePosition = false;
                    mChangeBrightness = false;
                    cancelDismissControlViewTimer();
                    break;
                case MotionEvent.ACTION_MOVE:
                    KLog.i("JZVD", "onTouch surfaceContainer actionMove [" + this.hashCode() + "] ");
                    float deltaX = x - mDownX;
                    float deltaY = y - mDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    // A gesture is chosen only in fullscreen, and only once per touch. After a
                    // flag is set, later moves skip this block and only apply the chosen gesture.
                    if (screen == SCREEN_FULLSCREEN) {
                        if (!mChangePosition && !mChangeVolume && !mChangeBrightness) {
                            if (absDeltaX > THRESHOLD || absDeltaY > THRESHOLD) {
                                cancelProgressTimer();
                                // 横向滑动不处理，只处理纵向滑动
                                if (absDeltaX < THRESHOLD) {
                                    if (mDownX < mScreenWidth * 0.5f) {//左侧改变亮度
                                        mChangeBrightness = true;
                                        WindowManager.LayoutParams lp = JZUtils.getWindow(getContext()).getAttributes();
                                        // A negative window brightness means the window follows
                                        // the system setting, so the system value on its 0–255
                                        // scale is read. Otherwise the window's 0–1 value is
                                        // scaled up to 0–255.
                                        if (lp.screenBrightness < 0) {
                                            try {
                                                mGestureDownBrightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                                                KLog.i("JZVD", "current system brightness: " + mGestureDownBrightness);
                                            } catch (Settings.SettingNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            mGestureDownBrightness = lp.screenBrightness * 255;
                                            KLog.i("JZVD", "current activity brightness: " + mGestureDownBrightness);
                                        }
                                    } else {//右侧改变声音
                                        mChangeVolume = true;
                                        mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                    }
                                }
                            }
                        }
                    }
                    if (mChangePosition) {
                        long totalTimeDuration = getDuration();
                        // The seek target is the start position plus the duration times the
                        // fraction of the screen width swiped. For example, a 600000 ms video and
                        // a 540 px swipe on a 1080 px screen give start + 300000. Only the upper
                        // end is clamped.
                        mSeekTimePosition = (int) (mGestureDownPosition + totalTimeDuration * deltaX / mScreenWidth);
                        if (mSeekTimePosition > totalTimeDuration)
                            mSeekTimePosition = totalTimeDuration;

                        showProgressDialog(deltaX, stringForTime(mSeekTimePosition), mSeekTimePosition, stringForTime(totalTimeDuration), totalTimeDuration);

                    }
                    if (mChangeVolume) {
                        // The sign is flipped so that an upward swipe, where y gets smaller,
                        // raises the volume.
                        deltaY = -deltaY;
                        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // A swipe over one third of the screen height covers the whole volume
                        // range. For example, max 15, a 1920 px screen and 640 px up give
                        // 15*640*3/1920 = 15 steps.
                        int deltaVolume = (int) (max * deltaY * 3 / mScreenHeight);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaVolume, 0);
                        int volumePercent = (int) (mGestureDownVolume * 100 / max + deltaY * 3 * 100 / mScreenHeight);
                        showVolumeDialog(-deltaY, volumePercent);
                    }

                    if (mChangeBrightness) {
                        deltaY = -deltaY;
                        // The same 3x scaling is used on the 0–255 brightness scale.
                        int deltaBrightness = (int) (255 * deltaY * 3 / mScreenHeight);
                        WindowManager.LayoutParams params = JZUtils.getWindow(getContext()).getAttributes();
                        // The result is clamped into the 0.01 to 1 window range. For example, 128
                        // at touch down plus 200 gives 328/255 ≥ 1, which becomes 1.
                        if (((mGestureDownBrightness + deltaBrightness) / 255) >= 1) {//这和声音有区别，必须自己过滤一下负值
                            params.screenBrightness = 1;
                        } else if (((mGestureDownBrightness + deltaBrightness) / 255) <= 0) {
                            params.screenBrightness = 0.01f;
                        } else {
                            params.screenBrightness = (mGestureDownBrightness + deltaBrightness) / 255;
                        }
                        JZUtils.getWindow(getContext()).setAttributes(params);
                        int brightnessPercent = (int) (mGestureDownBrightness * 100 / 255 + deltaY * 3 * 100 / mScreenHeight);
                        showBrightnessDialog(brightnessPercent);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The single tap runs 220 ms later so that a second tap can cancel it. It
                    // reads the gesture flags when it runs, not when it is created.
                    Runnable singleTap = () -> {
                        if (!mChangePosition && !mChangeVolume) {
                            onClickUiToggle();
                        }
                    };
                    /**
                     * 单击事件
                     */
                    v.postDelayed(singleTap, 220);
                    delayTask.add(singleTap);
                    // Only the two newest pending single taps are kept, and those are the ones a
                    // double tap cancels.
                    while (delayTask.size() > 2) {
                        delayTask.pollFirst();
                    }
                    /**
                     * 防止单击事件拦截双击事件
                     */
                    long now = System.currentTimeMillis();
                    // Two finger-ups less than 200 ms apart count as a double tap. Both pending
                    // single taps are removed, so the UI toggle does not run.
                    if (now - lastClickTime < 200) {
                        for (Runnable r : delayTask) {
                            v.removeCallbacks(r);
                        }
                        /**
                         * 双击事件
                         */
                        if ((state == 4 || state == 5)) {
                            KLog.d("JZVD", "doubleClick [" + this.hashCode() + "] ");
                            // performClick goes through onClick, just as a real press of the start
                            // button does.
                            startButton.performClick();
                        }
                    }
                    // This is updated on every finger-up. Taps at 0, 150 and 300 ms therefore
                    // count as two double taps, at 150 and at 300.
                    lastClickTime = now;
                    KLog.i("JZVD", "onTouch surfaceContainer actionUp [" + this.hashCode() + "] ");
                    mTouchingProgressBar = false;
                    dismissProgressDialog();
                    dismissVolumeDialog();
                    dismissBrightnessDialog();
                    if (mChangePosition) {
                        // The percentage divides by 1 when the duration is 0. For example, a seek
                        // to 300000 in a 600000 ms video gives 50.
                        mediaInterface.seekTo(mSeekTimePosition);
                        long duration = getDuration();
                        int progress = (int) (mSeekTimePosition * 100 / (duration == 0 ? 1 : duration));
                        progressBar.setProgress(progress);
                    }
                    startProgressTimer();
                    startDismissControlViewTimer();
                    if (mChangePosition) {
                        long duration = getDuration();
                        int progress = (int) (mSeekTimePosition * 100 / (duration != 0 ? duration : 1));
                        bottomProgressBar.setProgress(progress);
                    }
                    // This records where the touch ended so that onStateAutoComplete can tell a
                    // completion that lands on this exact position.
                    currentPositionWhenFast = getCurrentPositionWhenPlaying();
                    break;
            }
        } else if (id == R.id.bottom_seek_progress) {
            // While a finger is on the seek bar, the controls do not auto-hide. Lifting the finger
            // restarts the timer.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelDismissControlViewTimer();
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    break;
            }
        }
        return false;
    }


    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.fullscreen) {
            KLog.i("JZVD", "onClick: fullscreen button");
        } else if (id == R.id.start) {
            KLog.i("JZVD", "onClick: start button");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_std;
    }

    @Override
    public void startVideo() {
        super.startVideo();
        KLog.i("JZVD", "startVideo");
        onVideoListener.startVideo();
        // The position sampler starts 3 s after playback begins and then reschedules itself every
        // 20 s. A restart replaces the pending sampler, and reset stops it.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 3000);
        getDuration();
        getCurrentPositionWhenPlaying();
    }

    @Override
    public void reset() {
        super.reset();
        handler.removeCallbacks(runnable);
    }

    @Override
    public void gotoScreenFullscreen() {
        super.gotoScreenFullscreen();
        KLog.i("JZVD", "goto Fullscreen");
        onVideoListener.onScreenFullscreen(SCREEN_FULLSCREEN);
    }

    @Override
    public void gotoScreenNormal() {
        super.gotoScreenNormal();
        KLog.i("JZVD", "quit Fullscreen");
        onVideoListener.onScreenFullscreen(SCREEN_NORMAL);
    }

    @Override
    public void autoFullscreen(float x) {
        super.autoFullscreen(x);
        KLog.i("JZVD", "auto Fullscreen");
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        KLog.i("JZVD", "click blank");
    }

    /**
     * Calls are ignored, so no outside code can install a touch listener on this view through this
     * method.
     */
    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        onVideoListener.onStatePlaying();
    }


    @Override
    public void onStatePause() {
        super.onStatePause();
        onVideoListener.onStatePause();
    }


    @Override
    public void onStateError() {
        super.onStateError();
        onVideoListener.onStateError();
    }

    @Override
    public void onStateAutoComplete() {
        // When the duration equals the position recorded at the end of the last surface touch, the
        // completion is not passed on. Instead, seekToInAdvance is set to the furthest sampled
        // position. For example, with duration 600000 and currentPositionWhenFast 600000, no
        // completion callback fires. In any other case, completion proceeds and the sampler stops.
        long duration = getDuration();
        if (duration != currentPositionWhenFast) {
            super.onStateAutoComplete();
            onVideoListener.onStateAutoComplete();
            handler.removeCallbacks(runnable);
        } else {
            seekToInAdvance = currentPositionWhenMax;
        }
    }

    @Override
    public void onSelectSpeed(int speedIndex) {
        super.onSelectSpeed(speedIndex);
        KLog.i("JZVD", "onSelectSpeed:" + speedIndex);
        onVideoListener.onSelectSpeed(speedIndex);
    }

    @Override
    public void
    changeUiToNormal() {
        super.changeUiToNormal();
    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    @Override
    public void onError(int what, int extra, String errMsg) {
        super.onError(what, extra, errMsg);
        onVideoListener.onError(errMsg);
        KLog.e("JZMediaExo", "播放失败 重新播放" + currentPositionWhenPlaying);
        // The preference is cleared before setUp runs, so the rebuilt source uses the direct url
        // instead of the proxy. The change also lasts for later setUp calls.
        SpUtil.getEditor("setting").putBoolean("isSave", false).apply();
        // Playback resumes at the last 20 s sample, so up to about 20 s of progress can be
        // replayed.
        seekToInAdvance = currentPositionWhenPlaying;
        setUp(url, title, screen, mediaInterfaceClass);
        startVideo();
    }

    /**
     * The Handler is tied to the looper of the thread that builds the view. The sampler runs on
     * that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Public, so outside code can post it or remove it on its own handler. currentPositionWhenMax
     * only grows while a playback session lasts.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            currentPositionWhenPlaying = getCurrentPositionWhenPlaying();
            if (getCurrentPositionWhenPlaying() > currentPositionWhenMax) {
                currentPositionWhenMax = getCurrentPositionWhenPlaying();
            }
            // The sampler posts itself again, so it keeps running until removeCallbacks is called
            // in startVideo, reset or onStateAutoComplete.
            handler.postDelayed(this, 20 * 1000);
        }
    };


    @Override
    public void startProgressTimer() {
        KLog.i("JZVD", "startProgressTimer:  [" + this.hashCode() + "] ");
        // Any old timer is cancelled first, so only one 300 ms progress timer runs at a time.
        cancelProgressTimer();
        UPDATE_PROGRESS_TIMER = new Timer();
        mProgressTimerTask = new ProgressTimerTask();
        UPDATE_PROGRESS_TIMER.schedule(mProgressTimerTask, 0, 300);
        long playingPosition = getCurrentPositionWhenPlaying();
        // When the player is already past the furthest sampled position, seekToInAdvance is set
        // back to that maximum.
        if (playingPosition > currentPositionWhenMax) {
            seekToInAdvance = currentPositionWhenMax;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        onVideoListener.onStartTrackingTouch();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek bar progress is a percentage, so this turns it into milliseconds. For example,
        // progress 50 of 600000 ms gives 300000.
        long time = seekBar.getProgress() * getDuration() / 100;
        KLog.e("JZVD", "onStopTrackingTouch: time=" + time + ",currentPositionWhenMax=" + currentPositionWhenMax);
        // With courseSource 0, a target at or before currentPositionWhenMax is seeked normally. A
        // later target shows a toast saying that unwatched parts cannot be skipped, and the bar
        // and the player both snap back to the maximum.
        if (courseSource == 0) {
            if (time <= currentPositionWhenMax) {
                super.onStopTrackingTouch(seekBar);
                startProgressTimer();
                KLog.i("JZVD", "onStopTrackingTouch");
                onVideoListener.onStopTrackingTouch(time);
            } else {
                ToastUtil.show("未观看的区域不可快进");
                long duration = getDuration();
                int progress = (int) (currentPositionWhenMax * 100 / (duration == 0 ? 1 : duration));
                seekBar.setProgress(progress);
                mediaInterface.seekTo(currentPositionWhenMax);
                // The listener still gets the time that was asked for, not the clamped maximum.
                onVideoListener.onStopTrackingTouch(time);
            }
        } else {
            super.onStopTrackingTouch(seekBar);
            startProgressTimer();
            KLog.i("JZVD", "onStopTrackingTouch");
            onVideoListener.onStopTrackingTouch(time);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
    }

    /**
     * onScreenFullscreen receives SCREEN_FULLSCREEN when entering fullscreen and SCREEN_NORMAL when
     * leaving it.
     */
    public interface OnVideoListener {
        //开始播放视频
        void startVideo();

        //视频播放中
        void onStatePlaying();

        //视频暂停
        void onStatePause();

        //视频播放出错
        void onError(String msg);

        //自动播放完成
        void onStateAutoComplete();

        //选择播放倍率
        void onSelectSpeed(int index);

        //切换横竖屏
        void onScreenFullscreen(int screen);

        //拖动进度
        void onStartTrackingTouch();

        //拖动完成
        void onStopTrackingTouch(long time);

        //播放出错
        void onStateError();
    }

    /**
     * This must be called before startVideo or any state callback that uses the listener.
     */
    public void setOnVideoListener(OnVideoListener onVideoListener) {
        this.onVideoListener = onVideoListener;
    }

    public int getScreen() {
        return screen;
    }
}

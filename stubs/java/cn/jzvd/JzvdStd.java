/*
 * Maps each state to a set of control visibilities through setAllControls and cycles the playback
 * speed through SPEEDS. While playing, shown controls hide again 2.5 s after they appear, through
 * a main-thread Handler that pause and reset cancel.
 */
package cn.jzvd;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Stand-in for the customised cn.jzvd player library (see Jzvd): the standard player with the
 * controls of jz_layout_std. Top bar with back button and title; bottom bar with start, times,
 * seek bar, speed and fullscreen; the choose-video, +15 s and -15 s buttons that the screens wire
 * up; a cover image; a thin progress line while the controls are hidden; a loading circle; and a
 * tip that the gesture dialogs write into. Shown controls hide themselves after 2.5 s of play.
 */
public class JzvdStd extends Jzvd {

    /** The playback speeds the speed button steps through; onSelectSpeed gets the index. */
    public static final float[] SPEEDS = {0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    public ImageView backButton;
    public ImageView thumbImageView;
    public TextView titleTextView;
    public ProgressBar bottomProgressBar;
    public ProgressBar loadingProgressBar;
    public TextView speedTextView;
    public TextView gestureTipTextView;
    public ImageView mIvSelectVideo;
    public ImageView mIvFastForward;
    public ImageView mIvBackOff;
    /** The unproxied address of the video; the screens keep it here to set the player up again. */
    public String originalUrl;

    private int speedIndex = 1;
    private final Handler dismissHandler = new Handler(Looper.getMainLooper());
    private final Runnable dismissControls = () -> {
        if (state == STATE_PLAYING) {
            changeUiToPlayingClear();
        } else if (state == STATE_PAUSE) {
            changeUiToPauseClear();
        }
    };

    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_std;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        backButton = findViewById(R.id.back);
        thumbImageView = findViewById(R.id.thumb);
        titleTextView = findViewById(R.id.title);
        bottomProgressBar = findViewById(R.id.bottom_progress);
        loadingProgressBar = findViewById(R.id.loading);
        speedTextView = findViewById(R.id.speed);
        gestureTipTextView = findViewById(R.id.gesture_tip);
        mIvSelectVideo = findViewById(R.id.select_video);
        mIvFastForward = findViewById(R.id.fast_forward);
        mIvBackOff = findViewById(R.id.back_off);
        thumbImageView.setOnClickListener(this);
        speedTextView.setOnClickListener(this);
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen, Class mediaInterfaceClass) {
        super.setUp(jzDataSource, screen, mediaInterfaceClass);
        titleTextView.setText(jzDataSource.title);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.thumb && state == STATE_NORMAL && jzDataSource != null) {
            startVideo();
        } else if (id == R.id.speed) {
            onSelectSpeed((speedIndex + 1) % SPEEDS.length);
        }
    }

    /** Plays at SPEEDS[speedIndex] and shows it on the speed button. */
    public void onSelectSpeed(int speedIndex) {
        this.speedIndex = speedIndex;
        if (mediaInterface != null) {
            mediaInterface.setSpeed(SPEEDS[speedIndex]);
        }
        speedTextView.setText(String.format(Locale.US, "%.2fX", SPEEDS[speedIndex]));
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (mediaInterface != null && speedIndex != 1) {
            mediaInterface.setSpeed(SPEEDS[speedIndex]);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            loadingProgressBar.setVisibility(what == MediaPlayer.MEDIA_INFO_BUFFERING_START ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        bottomProgressBar.setProgress(progress);
    }

    @Override
    public void onClickUiToggle() {
        if (bottomContainer.getVisibility() == View.VISIBLE) {
            if (state == STATE_PLAYING) changeUiToPlayingClear();
            else if (state == STATE_PAUSE) changeUiToPauseClear();
        } else {
            if (state == STATE_PLAYING) changeUiToPlayingShow();
            else if (state == STATE_PAUSE) changeUiToPauseShow();
        }
    }

    @Override
    public void changeUiToNormal() {
        setAllControls(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.INVISIBLE);
    }

    @Override
    public void changeUiToPreparing() {
        setAllControls(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE);
    }

    @Override
    public void changeUiToPlayingShow() {
        setAllControls(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.INVISIBLE);
        startDismissControlViewTimer();
    }

    @Override
    public void changeUiToPlayingClear() {
        setAllControls(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.GONE, View.GONE, View.VISIBLE);
    }

    @Override
    public void changeUiToPauseShow() {
        setAllControls(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.INVISIBLE);
        cancelDismissControlViewTimer();
    }

    @Override
    public void changeUiToPauseClear() {
        setAllControls(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.GONE, View.GONE, View.VISIBLE);
    }

    @Override
    public void changeUiToComplete() {
        setAllControls(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.INVISIBLE);
    }

    @Override
    public void changeUiToError() {
        setAllControls(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.GONE, View.GONE, View.INVISIBLE);
    }

    private void setAllControls(int top, int bottom, int start, int loading, int thumb, int bottomProgress) {
        topContainer.setVisibility(top);
        bottomContainer.setVisibility(bottom);
        startButton.setVisibility(start);
        // the start button shows pause while playing, play otherwise
        startButton.setSelected(state == STATE_PLAYING);
        loadingProgressBar.setVisibility(loading);
        thumbImageView.setVisibility(thumb);
        bottomProgressBar.setVisibility(bottomProgress);
    }

    public void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        dismissHandler.postDelayed(dismissControls, 2500);
    }

    public void cancelDismissControlViewTimer() {
        dismissHandler.removeCallbacks(dismissControls);
    }

    /** Shows where a horizontal drag would seek to, e.g. "01:05 / 10:00". */
    public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
        // The library opens a dialog with a seek bar here. This stub writes one line of text into
        // gestureTipTextView instead: deltaX only picks the arrow, and seekTimePosition and
        // totalTimeDuration are ignored.
        showGestureTip((deltaX > 0 ? ">> " : "<< ") + seekTime + " / " + totalTime);
    }

    public void showVolumeDialog(float deltaY, int volumePercent) {
        showGestureTip("音量 " + Math.max(0, Math.min(100, volumePercent)) + "%");
    }

    public void showBrightnessDialog(int brightnessPercent) {
        showGestureTip("亮度 " + Math.max(0, Math.min(100, brightnessPercent)) + "%");
    }

    private void showGestureTip(String text) {
        gestureTipTextView.setText(text);
        gestureTipTextView.setVisibility(View.VISIBLE);
    }

    public void dismissProgressDialog() {
        gestureTipTextView.setVisibility(View.GONE);
    }

    public void dismissVolumeDialog() {
        gestureTipTextView.setVisibility(View.GONE);
    }

    public void dismissBrightnessDialog() {
        gestureTipTextView.setVisibility(View.GONE);
    }

    @Override
    public void reset() {
        cancelDismissControlViewTimer();
        super.reset();
    }
}

/*
 * Drives one player view through its states. startVideo creates the media interface by reflection
 * from the class given to setUp, and that interface's callbacks, such as onPrepared, onError and
 * onCompletion, move the state along. Each onState method sets the state, starts or stops the 300
 * ms progress timer and calls a changeUiTo hook that is empty here. The static calls act on
 * CURRENT_JZVD, the player last started.
 */
package cn.jzvd;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the customised cn.jzvd player library (no registry serves the variant the project
 * is written against; see README). The core of a player view: it creates the JZMediaInterface
 * named in setUp, moves through the states normal, preparing, playing, pause, complete and error,
 * keeps the progress bar and times up to date, seeks, and enters and leaves fullscreen. Every
 * state change goes through the onState and changeUiTo hooks that subclasses override.
 */
public abstract class Jzvd extends FrameLayout implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener {

    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final int STATE_ERROR = 7;

    /** A finger has to move this far (px) before a drag counts as a gesture. */
    public static final int THRESHOLD = 80;

    /** The player that plays now; the static calls act on it. */
    public static Jzvd CURRENT_JZVD;

    public int state = STATE_NORMAL;
    public int screen = SCREEN_NORMAL;
    public JZDataSource jzDataSource;
    public Class mediaInterfaceClass;
    public JZMediaInterface mediaInterface;
    /** Where the next prepared playback starts (ms); 0 is the beginning. */
    public long seekToInAdvance;

    public ImageView startButton;
    public ImageView fullscreenButton;
    public SeekBar progressBar;
    public TextView currentTimeTextView;
    public TextView totalTimeTextView;
    public ViewGroup textureViewContainer;
    public ViewGroup topContainer;
    public ViewGroup bottomContainer;
    public TextureView textureView;

    protected Timer UPDATE_PROGRESS_TIMER;
    protected ProgressTimerTask mProgressTimerTask;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected AudioManager mAudioManager;
    protected boolean mTouchingProgressBar;
    protected float mDownX;
    protected float mDownY;
    protected boolean mChangeVolume;
    protected boolean mChangePosition;
    protected boolean mChangeBrightness;
    protected long mGestureDownPosition;
    protected int mGestureDownVolume;
    protected float mGestureDownBrightness;
    protected long mSeekTimePosition;

    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;
    private Surface surface;

    public Jzvd(Context context) {
        super(context);
        init(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    public void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        startButton = findViewById(R.id.start);
        fullscreenButton = findViewById(R.id.fullscreen);
        progressBar = findViewById(R.id.bottom_seek_progress);
        currentTimeTextView = findViewById(R.id.current);
        totalTimeTextView = findViewById(R.id.total);
        textureViewContainer = findViewById(R.id.surface_container);
        topContainer = findViewById(R.id.layout_top);
        bottomContainer = findViewById(R.id.layout_bottom);
        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        progressBar.setOnTouchListener(this);
        textureViewContainer.setOnTouchListener(this);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setUp(JZDataSource jzDataSource, int screen, Class mediaInterfaceClass) {
        this.jzDataSource = jzDataSource;
        this.screen = screen;
        this.mediaInterfaceClass = mediaInterfaceClass;
        onStateNormal();
    }

    /** Opens the data source in a new media interface and shows it on a fresh TextureView. */
    public void startVideo() {
        if (CURRENT_JZVD != null && CURRENT_JZVD != this) {
            CURRENT_JZVD.reset();
        }
        CURRENT_JZVD = this;
        releaseMedia();
        try {
            mediaInterface = (JZMediaInterface) mediaInterfaceClass.getConstructor(Jzvd.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        addTextureView();
        onStatePreparing();
        mediaInterface.prepare();
        if (surface != null) {
            mediaInterface.setSurface(surface);
        }
    }

    private void addTextureView() {
        textureViewContainer.removeAllViews();
        surface = null;
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (mediaInterface != null) mediaInterface.setSurface(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                surface = null;
                if (mediaInterface != null) mediaInterface.setSurface(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        textureViewContainer.addView(textureView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void releaseMedia() {
        if (mediaInterface != null) {
            mediaInterface.release();
        }
    }

    /** Called by the media interface when the source can play. */
    public void onPrepared() {
        if (seekToInAdvance != 0) {
            mediaInterface.seekTo(seekToInAdvance);
            seekToInAdvance = 0;
        }
        mediaInterface.start();
        onStatePlaying();
    }

    /** Called by the media interface: MEDIA_INFO_BUFFERING_START and _END of MediaPlayer. */
    public void onInfo(int what, int extra) {
    }

    /** Called by the media interface when playback fails; the media is released. */
    public void onError(int what, int extra, String errMsg) {
        onStateError();
        releaseMedia();
    }

    /** Called by the media interface at the end of the source. */
    public void onCompletion() {
        onStateAutoComplete();
    }

    /** Called by the media interface: the picture is fitted into the view, keeping its shape. */
    public void onVideoSizeChanged(int width, int height) {
        if (textureView == null || width == 0 || height == 0) return;
        int viewWidth = textureViewContainer.getWidth();
        int viewHeight = textureViewContainer.getHeight();
        if (viewWidth == 0 || viewHeight == 0) return;
        float scale = Math.min((float) viewWidth / width, (float) viewHeight / height);
        textureView.setLayoutParams(new FrameLayout.LayoutParams((int) (width * scale), (int) (height * scale), Gravity.CENTER));
    }

    public void onStateNormal() {
        state = STATE_NORMAL;
        cancelProgressTimer();
        changeUiToNormal();
    }

    public void onStatePreparing() {
        state = STATE_PREPARING;
        onProgress(0, 0, 0);
        changeUiToPreparing();
    }

    public void onStatePlaying() {
        state = STATE_PLAYING;
        startProgressTimer();
        changeUiToPlayingShow();
    }

    public void onStatePause() {
        state = STATE_PAUSE;
        cancelProgressTimer();
        changeUiToPauseShow();
    }

    public void onStateError() {
        state = STATE_ERROR;
        cancelProgressTimer();
        changeUiToError();
    }

    public void onStateAutoComplete() {
        state = STATE_AUTO_COMPLETE;
        cancelProgressTimer();
        progressBar.setProgress(100);
        currentTimeTextView.setText(totalTimeTextView.getText());
        changeUiToComplete();
    }

    public void changeUiToNormal() {
    }

    public void changeUiToPreparing() {
    }

    public void changeUiToPlayingShow() {
    }

    public void changeUiToPlayingClear() {
    }

    public void changeUiToPauseShow() {
    }

    public void changeUiToPauseClear() {
    }

    public void changeUiToComplete() {
    }

    public void changeUiToError() {
    }

    public void onClickUiToggle() {
    }

    /** Stops playback, frees the media and shows the player as before startVideo. */
    public void reset() {
        cancelProgressTimer();
        releaseMedia();
        textureViewContainer.removeAllViews();
        onStateNormal();
        if (CURRENT_JZVD == this) {
            CURRENT_JZVD = null;
        }
    }

    public long getCurrentPositionWhenPlaying() {
        if (mediaInterface == null || (state != STATE_PLAYING && state != STATE_PAUSE)) {
            return 0;
        }
        return mediaInterface.getCurrentPosition();
    }

    public long getDuration() {
        return mediaInterface == null ? 0 : mediaInterface.getDuration();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start) {
            if (state == STATE_PLAYING) {
                mediaInterface.pause();
                onStatePause();
            } else if (state == STATE_PAUSE) {
                mediaInterface.start();
                onStatePlaying();
            } else if (state != STATE_PREPARING && jzDataSource != null) {
                startVideo();
            }
        } else if (id == R.id.fullscreen) {
            if (screen == SCREEN_FULLSCREEN) {
                gotoScreenNormal();
            } else {
                gotoScreenFullscreen();
            }
        }
    }

    /** A tap on the picture shows or hides the controls. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a finger lifted on the picture is handled, and it counts as a tap. The library's
        // touch handler turns drags longer than THRESHOLD into seek, volume and brightness
        // changes. This stub never does that: it never sets mChangePosition, mChangeVolume or
        // mChangeBrightness, and never shows a gesture dialog.
        if (v.getId() == R.id.surface_container && event.getAction() == MotionEvent.ACTION_UP) {
            onClickUiToggle();
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            currentTimeTextView.setText(stringForTime(progress * getDuration() / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        cancelProgressTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        startProgressTimer();
        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            mediaInterface.seekTo(seekBar.getProgress() * getDuration() / 100);
        }
    }

    public void startProgressTimer() {
        cancelProgressTimer();
        UPDATE_PROGRESS_TIMER = new Timer();
        mProgressTimerTask = new ProgressTimerTask();
        UPDATE_PROGRESS_TIMER.schedule(mProgressTimerTask, 0, 300);
    }

    public void cancelProgressTimer() {
        if (UPDATE_PROGRESS_TIMER != null) UPDATE_PROGRESS_TIMER.cancel();
        if (mProgressTimerTask != null) mProgressTimerTask.cancel();
    }

    /** Shows the position and duration; the bar holds a percentage. */
    public void onProgress(int progress, long position, long duration) {
        if (!mTouchingProgressBar) {
            progressBar.setProgress(progress);
            currentTimeTextView.setText(stringForTime(position));
        }
        totalTimeTextView.setText(stringForTime(duration));
    }

    /** Moves this view over the whole activity in landscape; gotoScreenNormal puts it back. */
    public void gotoScreenFullscreen() {
        // The library also hides the status and navigation bars when it enters fullscreen. This
        // stub only moves the view into the activity's content frame and asks for sensor
        // landscape.
        Activity activity = getActivity();
        if (screen == SCREEN_FULLSCREEN || activity == null) return;
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalParent.removeView(this);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        screen = SCREEN_FULLSCREEN;
    }

    public void gotoScreenNormal() {
        Activity activity = getActivity();
        if (screen != SCREEN_FULLSCREEN || normalParent == null) return;
        ((ViewGroup) getParent()).removeView(this);
        normalParent.addView(this, normalIndex, normalParams);
        if (activity != null) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        screen = SCREEN_NORMAL;
    }

    /** The device was turned sideways (x is the sensor's sideways tilt) while playing. */
    public void autoFullscreen(float x) {
        if (state == STATE_PLAYING && screen == SCREEN_NORMAL && Math.abs(x) > 0) {
            gotoScreenFullscreen();
        }
    }

    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** 65000 -> "01:05", 3725000 -> "01:02:05". */
    public String stringForTime(long timeMs) {
        long seconds = Math.max(timeMs, 0) / 1000;
        long hours = seconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Pauses the current player (the screen went to the background). */
    public static void goOnPlayOnPause() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.state == STATE_PLAYING) {
            CURRENT_JZVD.mediaInterface.pause();
            CURRENT_JZVD.onStatePause();
        }
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.reset();
            CURRENT_JZVD = null;
        }
    }

    /** Leaves fullscreen if the current player is in it; true when the back press was used so. */
    public static boolean backPress() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.screen == SCREEN_FULLSCREEN) {
            CURRENT_JZVD.gotoScreenNormal();
            return true;
        }
        return false;
    }

    /** Reads the position every 300 ms and shows it on the main thread. */
    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            if (state == STATE_PLAYING || state == STATE_PAUSE) {
                post(() -> {
                    long position = getCurrentPositionWhenPlaying();
                    long duration = getDuration();
                    onProgress((int) (position * 100 / (duration == 0 ? 1 : duration)), position, duration);
                });
            }
        }
    }
}

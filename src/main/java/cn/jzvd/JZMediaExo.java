/*
 * Wraps one ExoPlayer per prepare call behind the JZMediaInterface calls that Jzvd makes, and
 * turns the player's listener callbacks into Jzvd's MediaPlayer-style events. prepare builds the
 * player from the data source url and registers this object as its listener. The control and query
 * methods act on that player; while the field is null, before prepare or after release, they do
 * nothing or return 0. The surface is kept in a field, so setSurface may come before or after
 * prepare: whichever runs second hands it to the player. The prepared and buffering flags, shared
 * between prepare's callbacks, tell the first ready state apart from the end of a later stall.
 */
package cn.jzvd;

import android.media.MediaPlayer;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.video.VideoSize;
import com.yz.base.util.KLog;

/**
 * 基于ExoPlayer的播放内核：m3u8按HLS播放，其它地址按普通文件播放。
 * 准备完成、缓冲、画面尺寸、播放完成和出错都回报给播放器（回调在主线程）。
 */
public class JZMediaExo extends JZMediaInterface implements Player.Listener {
    private ExoPlayer player;
    private Surface surface;
    private boolean prepared;
    private boolean buffering;

    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        String url = jzvd.jzDataSource.url;
        KLog.i("JZMediaExo", "prepare " + url);
        player = new ExoPlayer.Builder(jzvd.getContext()).build();
        DataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(jzvd.getContext());
        MediaItem mediaItem = MediaItem.fromUri(url);
        // The choice is a substring test on the whole url, query included: "a.mp4?f=m3u8" goes to
        // HlsMediaSource, while "b.mp4" goes to ProgressiveMediaSource.
        MediaSource mediaSource = url.contains("m3u8")
                ? new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
                : new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        player.addListener(this);
        player.setMediaSource(mediaSource);
        // surface is still null here if setSurface has not run yet; setSurface then attaches it
        // later.
        player.setVideoSurface(surface);
        player.prepare();
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // READY arrives after the initial load and again after each rebuffer. The first READY
        // reports onPrepared, and a later one reports BUFFERING_END only if a stall was reported.
        if (playbackState == Player.STATE_READY) {
            if (!prepared) {
                prepared = true;
                jzvd.onPrepared();
            } else if (buffering) {
                buffering = false;
                jzvd.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
            }
        } else if (playbackState == Player.STATE_BUFFERING && prepared) {
            buffering = true;
            jzvd.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        } else if (playbackState == Player.STATE_ENDED) {
            jzvd.onCompletion();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        KLog.e("JZMediaExo", error.getErrorCodeName() + " " + error.getMessage());
        // The ExoPlayer error code is passed as the first int, with 0 as the second.
        jzvd.onError(error.errorCode, 0, error.getMessage());
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        jzvd.onVideoSizeChanged(videoSize.width, videoSize.height);
    }

    @Override
    public void start() {
        if (player != null) player.play();
    }

    @Override
    public void pause() {
        if (player != null) player.pause();
    }

    @Override
    public void seekTo(long time) {
        if (player != null) player.seekTo(time);
    }

    @Override
    public void release() {
        if (player != null) {
            // The listener is removed before release, so late callbacks from this player never
            // reach jzvd. Nulling the field turns the other methods into no-ops and makes a second
            // release do nothing.
            player.removeListener(this);
            player.release();
            player = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        if (player == null) return 0;
        long duration = player.getDuration();
        // ExoPlayer reports C.TIME_UNSET, a negative value, while the duration is unknown, and
        // that value is clamped to 0.
        return duration < 0 ? 0 : duration;
    }

    @Override
    public void setSpeed(float speed) {
        // The one-argument PlaybackParameters keeps pitch at 1, so 2.0f plays twice as fast at
        // normal pitch.
        if (player != null) player.setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) player.setVideoSurface(surface);
    }
}

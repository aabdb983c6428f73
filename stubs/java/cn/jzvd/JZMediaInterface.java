package cn.jzvd;

import android.view.Surface;

/**
 * Stand-in for the customised cn.jzvd player library: the media engine a Jzvd drives. Jzvd
 * creates it by reflection through the (Jzvd) constructor; the engine reports back on the main
 * thread through Jzvd.onPrepared, onInfo, onVideoSizeChanged, onCompletion and onError.
 */
public abstract class JZMediaInterface {
    public final Jzvd jzvd;

    public JZMediaInterface(Jzvd jzvd) {
        this.jzvd = jzvd;
    }

    /** Opens jzvd.jzDataSource.url; Jzvd.onPrepared follows when it can play. */
    public abstract void prepare();

    public abstract void start();

    public abstract void pause();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setSpeed(float speed);

    public abstract void setSurface(Surface surface);
}

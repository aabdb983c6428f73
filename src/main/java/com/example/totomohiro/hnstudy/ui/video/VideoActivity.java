/*
 * Plays one video whose address, title and cover image come from the launching intent's extras,
 * using the Jzvd standard player with the ExoPlayer media backend. When the device is offline it
 * shows a toast and finishes before touching the player, which leaves mVideoPlayer null, and
 * onDestroy checks for that. The on-screen back arrow and the system back key both let Jzvd leave
 * fullscreen first, and close the activity only in normal screen mode. onDestroy resets, pauses
 * and releases the player, then releases every Jzvd video.
 */
package com.example.totomohiro.hnstudy.ui.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.jzvd.JZMediaExo;
import cn.jzvd.Jzvd;
import cn.jzvd.MyJzvdStd;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.yz.base.BaseActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.ToastUtil;

public class VideoActivity extends BaseActivity implements MyJzvdStd.OnVideoListener {
    private MyJzvdStd mVideoPlayer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(R.string.network_error1));
            finish();
            return;
        }
        mVideoPlayer = findViewById(R.id.video_player);
        //返回键
        mVideoPlayer.backButton.setOnClickListener(v -> {
            // In normal screen mode the back arrow closes the activity; in any other mode it asks
            // Jzvd to return to the normal screen instead.
            if (mVideoPlayer.getScreen() == Jzvd.SCREEN_NORMAL) {
                finish();
            } else {
                Jzvd.backPress();
            }
        });
        Bundle bundle = getIntent().getExtras();
        String url = null, title = null, imgUrl = null;
        if (bundle != null) {
            // A missing extra leaves url, title or imgUrl null, and url is passed to setUp as it
            // is.
            url = bundle.getString("url", null);
            title = bundle.getString("title");
            imgUrl = bundle.getString("imgUrl", null);
        }

        mVideoPlayer.originalUrl = url;
        mVideoPlayer.setUp(url, title, Jzvd.SCREEN_NORMAL, JZMediaExo.class);
        // The cover is fetched only when an image address was given, so a null or empty imgUrl
        // leaves thumbImageView untouched.
        if (!TextUtils.isEmpty(imgUrl)) {
            ShowImageUtils.showImageView(activity, imgUrl, mVideoPlayer.thumbImageView);
        }
        mVideoPlayer.setOnVideoListener(this);
        mVideoPlayer.backButton.setVisibility(View.VISIBLE);
        mVideoPlayer.setCourseSource(1);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress() returning true means the player has consumed the key, for example by
        // leaving fullscreen, so the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoPlayer != null) {
            // Each teardown step has its own try, so an exception from one step does not skip the
            // steps after it or the final releaseAllVideos call.
            try {
                mVideoPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                //暂停当前media player
                mVideoPlayer.mediaInterface.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //暂停后显示暂停的按钮图标
            try {
                mVideoPlayer.onStatePause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                //释放当前的media player
                mVideoPlayer.mediaInterface.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Jzvd.releaseAllVideos();
    }

    /**
     * This activity registers itself as the player's listener in initView, but every callback body
     * below is empty, so player events cause no action here.
     */
    @Override
    public void startVideo() {

    }

    @Override
    public void onSelectSpeed(int type) {

    }

    @Override
    public void onStartTrackingTouch() {

    }

    @Override
    public void onStopTrackingTouch(long currentPositionWhere) {

    }

    @Override
    public void onStateAutoComplete() {

    }

    @Override
    public void onStatePlaying() {

    }

    @Override
    public void onStatePause() {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onStateError() {

    }

    @Override
    public void onScreenFullscreen(int screen) {

    }
}

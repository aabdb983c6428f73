/*
 * Shows one lecture's details: the lecture id comes from the launching intent, initData asks the
 * presenter for the lecture while a loading dialog is shown, and the presenter answers through the
 * success or error callback, both of which dismiss that dialog. On success the title, cover
 * thumbnail, video player source and the description fragment's bundle are filled in; on error the
 * message is logged and toasted and the screen closes. The player's state callbacks only log, and
 * its forward and back buttons seek by 15 seconds through onClick. onPause pauses playback, and
 * onDestroy resets, pauses and releases the player before releasing all videos.
 */
package com.example.totomohiro.hnstudy.ui.lecture.details;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import cn.jzvd.JZMediaExo;
import cn.jzvd.Jzvd;
import cn.jzvd.MyJzvdStd2;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.MyViewPagerAdapter;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.lecture.details.desc.LectureDescFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.yz.base.BaseFragment;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.course.lecture.Lecture;

import java.util.ArrayList;
import java.util.List;

public class LectureDetailsActivity extends BaseMVPActivity<LectureDetailsContract.View, LectureDetailsPresenter>
        implements LectureDetailsContract.View, MyJzvdStd2.OnVideoListener, TabLayoutMediator.TabConfigurationStrategy,
        View.OnClickListener {
    private ProgressLoadingDialog mDialog;
    private MyJzvdStd2 mVideoPlayer;
    private TextView mTvTitle;
    private TabLayout mTabLayout;
    private final List<BaseFragment> listFragment = new ArrayList<>();
    private final LectureDescFragment mLectureDescFragment = new LectureDescFragment();

    /**
     * Stays 0 when the intent has no extras or no "lectureId" entry, and that 0 is then what
     * initData sends to the presenter.
     */
    private int mLectureId;

    @Override
    protected void getBundle(@NonNull Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mLectureId = extras.getInt("lectureId", 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lecture_details;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.vip_lecture_hall);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // mDialog is used in initData and in both presenter callbacks, so it has to be built here
        // before any of them run.
        mDialog = new ProgressLoadingDialog(activity);
        mVideoPlayer = findViewById(R.id.video_player);
        mTvTitle = findViewById(R.id.tv_title);
        mTabLayout = findViewById(R.id.tab_layout);

        ViewPager2 viewPager2 = findViewById(R.id.view_pager);
        listFragment.add(mLectureDescFragment);
        viewPager2.setAdapter(new MyViewPagerAdapter(listFragment, activity));
        //底部滚动在监听 不能滑动
        viewPager2.setUserInputEnabled(false);
        //设置缓存距离
        viewPager2.setOffscreenPageLimit(listFragment.size());

        // Only one page exists, so the tab strip is hidden and the tab callbacks below have
        // nothing visible to style.
        mTabLayout.setVisibility(View.GONE);

        mVideoPlayer.setOnVideoListener(this);
        mVideoPlayer.mIvSelectVideo.setVisibility(View.GONE);
        mVideoPlayer.mIvFastForward.setOnClickListener(this);
        mVideoPlayer.mIvBackOff.setOnClickListener(this);
    }

    /**
     * Each selection change clears the tab's custom view and inflates a fresh one in the selected
     * or unselected style.
     */
    private final TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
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

    /**
     * Inflated with no parent, so the tab sizes it. Only positions 0 and 1 get an icon; any other
     * position keeps the layout's default icon, while text colour and background still follow
     * isSelected.
     */
    private View initMyTab(boolean isSelected, int position, CharSequence text) {
        @SuppressLint("InflateParams")
        View tabView = LayoutInflater.from(activity).inflate(R.layout.item_course_details_tab, null, false);
        ImageView ivIcon = tabView.findViewById(R.id.iv_icon);
        TextView tvTitle = tabView.findViewById(R.id.tv_title);
        tvTitle.setText(text);
        if (isSelected) {
            switch (position) {
                case 0: {
                    ivIcon.setImageResource(R.mipmap.ic_my_course_desc_white);
                    break;
                }
                case 1: {
                    ivIcon.setImageResource(R.mipmap.ic_lecture_comment_select);
                    break;
                }
            }
            tvTitle.setTextColor(BaseUtil.getColor(R.color.ffffffff));
            tabView.setBackgroundResource(R.drawable.bg_rb_course_details_select);
        } else {
            switch (position) {
                case 0: {
                    ivIcon.setImageResource(R.mipmap.ic_my_course_desc_gray);
                    break;
                }
                case 1: {
                    ivIcon.setImageResource(R.mipmap.ic_lecture_comment_un_select);
                    break;
                }
            }
            tvTitle.setTextColor(BaseUtil.getColor(com.yz.base.R.color.ff666666));
            tabView.setBackgroundResource(R.drawable.bg_rb_course_details_un_select);
        }
        return tabView;
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            mPresenter.getLectureDetails(mLectureId);
        }
        // The dialog stays up until onGetLectureDetailsSuccess or onGetLectureDetailsError
        // dismisses it.
        mDialog.show();
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {

    }

    @Override
    public void onGetLectureDetailsSuccess(Lecture data) {
        // A null lecture leaves every view unchanged, but the dialog is still dismissed below.
        if (data != null) {
            String lectureName = data.getLectureName();
            mTvTitle.setText(lectureName);
            String lectureCoverUrl = data.getLectureCoverUrl();
            if (!TextUtils.isEmpty(lectureCoverUrl)) {
                ShowImageUtils.showImageView(activity, lectureCoverUrl, mVideoPlayer.thumbImageView);
            }
            mVideoPlayer.reset();
            // The playable address is a fixed base prefix joined to the lecture's relative path;
            // the same string goes to originalUrl and to setUp.
            String lectureUrl = "https://cdn.video-host.example/" + data.getLectureUrl();

            mVideoPlayer.originalUrl = lectureUrl;
            mVideoPlayer.setUp(lectureUrl, lectureName, Jzvd.SCREEN_NORMAL, JZMediaExo.class);

            Bundle bundle = new Bundle();
            bundle.putString("lectureDesc", data.getLectureDesc());
            // The fragment gets the description through a bundle under the key "lectureDesc".
            mLectureDescFragment.setBundle(bundle);
        }
        mDialog.dismiss();
    }

    @Override
    public void onGetLectureDetailsError(String msg) {
        mDialog.dismiss();
        KLog.e(msg);
        ToastUtil.show(msg);
        // A failed load closes the screen instead of leaving an empty player behind.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //正常播放中切换到后台，OnPause里面pause
        Jzvd.goOnPlayOnPause();
        // Any exception from pausing is printed and ignored, so onPause always finishes.
        try {
            mVideoPlayer.mediaInterface.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTabLayout.removeOnTabSelectedListener(mOnTabSelectedListener);
        // Reset, pause and release share one try, so a failure in one step skips the rest;
        // releaseAllVideos below runs either way.
        if (mVideoPlayer != null) {
            try {
                mVideoPlayer.reset();
                mVideoPlayer.mediaInterface.pause();
                mVideoPlayer.mediaInterface.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Jzvd.releaseAllVideos();
    }

    @Override
    public void startVideo() {
        KLog.d("startVideo");
    }

    @Override
    public void onStatePlaying() {
        KLog.d("onStatePlaying");
    }

    @Override
    public void onStatePause() {
        KLog.d("onStatePause");
    }

    @Override
    public void onStateAutoComplete() {
        KLog.d("onStateAutoComplete");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mVideoPlayer.mIvFastForward.getId()) {
            //快进15S
            long currentPositionWhenPlaying = mVideoPlayer.getCurrentPositionWhenPlaying();
            // Seeks only when more than 15 s remain. Example: duration 60000 ms at 40000 ms seeks
            // to 55000; at 50000 ms the remaining 10000 ms is too little and nothing happens.
            if ((mVideoPlayer.getDuration() - currentPositionWhenPlaying ) > 15000) {
                mVideoPlayer.mediaInterface.seekTo(currentPositionWhenPlaying + 15 * 1000);
            }
        } else if (id == mVideoPlayer.mIvBackOff.getId()) {
            //后退15S
            long currentPositionWhenPlaying = mVideoPlayer.getCurrentPositionWhenPlaying();
            // Example: at 20000 ms it seeks to 5000; at 15000 ms or earlier nothing happens.
            if (currentPositionWhenPlaying > 15000) {
                mVideoPlayer.mediaInterface.seekTo(currentPositionWhenPlaying - 15 * 1000);
            }
        }
    }
}

/*
 * Shows and plays trial videos for one trial id read from the launching Intent. initData asks the
 * presenter for that trial's details. A two-page ViewPager2 holds a content fragment and a
 * video-list fragment behind a TabLayout whose tabs are redrawn with custom views. When the list
 * fragment reports a choice through selectVideo, current playback is stopped and the player is set
 * up with the new URL. Player callbacks and the pause/stop helpers keep the list's playing marker
 * in step with the player.
 */
package com.example.totomohiro.hnstudy.ui.audition.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import cn.jzvd.JZMediaExo;
import cn.jzvd.Jzvd;
import cn.jzvd.MyJzvdStd2;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.MyViewPagerAdapter;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.audition.details.content.AuditionContentFragment;
import com.example.totomohiro.hnstudy.ui.audition.details.video.AuditionVideoFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.yz.base.BaseFragment;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.online.VideoOnline;
import com.yz.net.bean.online.VideoOnlineTrial;

import java.util.ArrayList;
import java.util.List;

public class AuditionDetailsActivity extends BaseMVPActivity<AuditionDetailsContract.View, AuditionDetailsPresenter> implements
        AuditionDetailsContract.View, TabLayoutMediator.TabConfigurationStrategy, AuditionVideoFragment.SelectVideoListener,
        MyJzvdStd2.OnVideoListener, View.OnClickListener {

    /**
     * Parallel to listString: index i of each describes the same page, and onConfigureTab reads
     * titles by that position.
     */
    private final List<BaseFragment> listFragment = new ArrayList<>();
    private final List<String> listString = new ArrayList<>();
    /**
     * Both fragments are created with the activity and kept, so setBundle can swap their arguments
     * later.
     */
    private final AuditionContentFragment mAuditionContentFragment = new AuditionContentFragment();
    private final AuditionVideoFragment mAuditionVideoFragment = new AuditionVideoFragment();
    private int trialId;
    private TextView mTvTitle;
    private TabLayout mTabLayout;
    private MyJzvdStd2 mVideoPlayer;
    /**
     * Tabs are restyled by replacing the whole custom view with a newly inflated one from
     * initMyTab, white when selected and gray otherwise.
     */
    private final TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            tab.setCustomView(null); // 第一步：先清除旧的自定义视图
            tab.setCustomView(initMyTab(true, tab.getPosition(), tab.getText())); // 第二步：设置选中后的样子
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            tab.setCustomView(null); // 第一步：先清除旧的自定义视图
            tab.setCustomView(initMyTab(false, tab.getPosition(), tab.getText())); // 第二步：设置未选中后的样子
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };
    /**
     * Bound to the looper of the thread constructing the activity; used only to post the delayed
     * video start.
     */
    private final Handler mHandler = new Handler(Looper.myLooper());
    private ProgressLoadingDialog mDialog;
    /**
     * Index of the current video in the list fragment; every setSelectPlaying call uses it.
     */
    private int selectPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audition_details;
    }

    @Override
    public void getDetailsSuccess(VideoOnlineTrial bean) {
        // Replaces the content fragment's bundle with one that also carries trialDetail, then
        // shows the trial title in the top bar.
        mDialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putString("trialDetail", bean.getTrialDetail());
        bundle.putInt("trialId", trialId);
        mAuditionContentFragment.setBundle(bundle);
        setTopBarTitle(bean.getTrialTitle());
    }

    @Override
    public void getDetailsError(String msg) {
        // A failed details load shows the message and closes the screen.
        mDialog.dismiss();
        KLog.e(msg);
        ToastUtil.show(msg);
        finish();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mDialog = new ProgressLoadingDialog(activity);
        mVideoPlayer = findViewById(R.id.video_player);
        mTvTitle = findViewById(R.id.tv_title);
        mTabLayout = findViewById(R.id.tab_layout);
        ViewPager2 mViewPager = findViewById(R.id.view_pager);

        mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener);

        listString.add(getString(R.string.details));
        Bundle bundle = new Bundle();
        bundle.putInt("trialId", trialId);
        mAuditionContentFragment.setBundle(bundle);
        listFragment.add(mAuditionContentFragment);

        listString.add(getString(R.string.video));
        mAuditionVideoFragment.setSelectVideoListener(this);
        mAuditionVideoFragment.setBundle(bundle);
        listFragment.add(mAuditionVideoFragment);

        MyViewPagerAdapter mViewPagerAdapter = new MyViewPagerAdapter(listFragment, activity);
        mViewPager.setAdapter(mViewPagerAdapter);
        // With swiping off, pages change only through tabs. The offscreen limit equals the page
        // count (2), so both fragments stay alive.
        mViewPager.setUserInputEnabled(false);
        mViewPager.setOffscreenPageLimit(listFragment.size());

        // autoRefresh is true, so tabs are rebuilt if the adapter's data changes. onConfigureTab
        // builds each tab, and attach must follow setAdapter.
        TabLayoutMediator mTabLayoutMediator = new TabLayoutMediator(mTabLayout, mViewPager, true, this);
        mTabLayoutMediator.attach();

        // Opens on the video tab, so the listener draws tab 1 selected and tab 0 unselected.
        mTabLayout.selectTab(mTabLayout.getTabAt(1));

        mVideoPlayer.setOnVideoListener(this);

        // The player's own select-video icon is hidden because the list fragment does the
        // selecting.
        mVideoPlayer.mIvSelectVideo.setVisibility(View.GONE);

        mVideoPlayer.mIvFastForward.setOnClickListener(this);
        mVideoPlayer.mIvBackOff.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // Without a presenter the details are never requested, and the dialog set up in initView
        // is not dismissed by a callback.
        if (mPresenter != null)
            mPresenter.getDetails(trialId);
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void getBundle(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // trialId stays 0 when the extra is missing or there are no extras.
            trialId = extras.getInt("trialId", 0);
        }
    }

    /**
     * Index 0, 1 and 2 pick the description, video and homework icons; any other index keeps the
     * layout's default icon. The view is inflated with no parent, and the tab supplies its layout
     * params.
     */
    private View initMyTab(boolean isSelected, int index, CharSequence text) {
        View tabView = LayoutInflater.from(activity).inflate(R.layout.item_course_details_tab, null, false);

        ImageView ivIcon = tabView.findViewById(R.id.iv_icon);
        TextView tvTitle = tabView.findViewById(R.id.tv_title);
        tvTitle.setText(text);
        if (isSelected) {
            switch (index) {
                case 0:
                    ivIcon.setImageResource(R.mipmap.ic_my_course_desc_white);
                    break;
                case 1:
                    ivIcon.setImageResource(R.mipmap.ic_my_course_video_white);
                    break;
                case 2:
                    ivIcon.setImageResource(R.mipmap.ic_my_course_homework_white);
                    break;
                default:
            }
            tvTitle.setTextColor(BaseUtil.getColor(R.color.ffffffff));
            tabView.setBackgroundResource(R.drawable.bg_rb_course_details_select);
        } else {
            switch (index) {
                case 0:
                    ivIcon.setImageResource(R.mipmap.ic_my_course_desc_gray);
                    break;
                case 1:
                    ivIcon.setImageResource(R.mipmap.ic_my_course_video_gray);
                    break;
                case 2:
                    ivIcon.setImageResource(R.mipmap.ic_my_course_homework_gray);
                    break;
                default:
            }
            tvTitle.setTextColor(BaseUtil.getColor(com.yz.base.R.color.ff666666));
            tabView.setBackgroundResource(R.drawable.bg_rb_course_details_un_select);
        }
        return tabView;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Jzvd's static pause hook runs first, then pause() also clears the list's playing marker.
        Jzvd.goOnPlayOnPause();

        pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the listener before releasing the player, then stop() and releaseAllVideos free
        // the media.
        mTabLayout.removeOnTabSelectedListener(mOnTabSelectedListener);

        stop();

        Jzvd.releaseAllVideos();
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        String text = this.listString.get(position);
        tab.setText(text);
        // Every tab starts with the unselected look; the selection listener redraws the selected
        // one.
        tab.setCustomView(initMyTab(false, position, text)); // 第一次未选中时的样子
    }

    /**
     * The first selectVideo call only prepares the player; later calls start playback.
     */
    private boolean isFirst = true;

    @Override
    public void selectVideo(VideoOnline bean, int selectPosition) {
        this.selectPosition = selectPosition;

        Bundle bundle = new Bundle();
        bundle.putInt("trialId", trialId);
        mAuditionContentFragment.setBundle(bundle);

        String name = bean.getOnlineTitle();
        mTvTitle.setText(name);

        // The previous media is paused, reset and released before the player is set up with the
        // new URL.
        stop();

        // The video's relative path is appended to a fixed host prefix.
        String url = "https://cdn.media-host.example/" + bean.getOnlineUrl();
        mVideoPlayer.originalUrl = url;
        mVideoPlayer.setUp(url, name, Jzvd.SCREEN_NORMAL, JZMediaExo.class);

        String coverUrl = bean.getOnlineCoverUrl();

        if (!TextUtils.isEmpty(coverUrl)) {
            ShowImageUtils.showImageView(activity, coverUrl, mVideoPlayer.thumbImageView);
        }


        KLog.e("isFirst=" + isFirst);
        // 首次进入只准备视频，之后切换视频时自动播放
        if (!isFirst) {
            // The start is posted 50 ms later instead of being called directly, and the list marks
            // this video as playing right away.
            mHandler.postDelayed(mVideoPlayer::startVideo, 50);

            mAuditionVideoFragment.setSelectPlaying(this.selectPosition, true);
        } else {
            mAuditionVideoFragment.setSelectPlaying(this.selectPosition, false);
        }

        isFirst = false;
    }

    @Override
    public void startVideo() {
        KLog.d("startVideo");
    }

    @Override
    public void onStatePlaying() {
        mAuditionVideoFragment.setSelectPlaying(this.selectPosition, true);
        KLog.d("onStatePlaying");
    }

    @Override
    public void onStatePause() {
        mAuditionVideoFragment.setSelectPlaying(this.selectPosition, false);
        KLog.d("onStatePause");
    }

    @Override
    public void onStateAutoComplete() {
        KLog.d("onStateAutoComplete");
        // On completion, shows a single-button dialog with the online string plus the saved user's
        // "teacher" value, or "" if none is stored.
        new WarnDialog(activity, getString(R.string.online) + SpUtil.getUser().getString("teacher", "")).showSingle().show();

    }

    @Override
    protected void onStop() {
        super.onStop();
        pause();
    }

    /**
     * Each player call has its own try block, so an exception there still lets the list marker be
     * cleared.
     */
    private void pause() {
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
        mAuditionVideoFragment.setSelectPlaying(this.selectPosition, false);
    }

    /**
     * Pause, reset and release are each guarded, so a failure in one still lets the next run.
     */
    private void stop() {
        try {
            if (mVideoPlayer != null) {
                pause();

                try {
                    mVideoPlayer.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (mVideoPlayer.mediaInterface != null) {
                        mVideoPlayer.mediaInterface.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        // Forward seeks 15 s only when more than 15000 ms remain. At 50 s of a 60 s video, 10 s
        // remain, so nothing happens.
        if (viewId == mVideoPlayer.mIvFastForward.getId()) {
            long currentPositionWhenPlaying = mVideoPlayer.getCurrentPositionWhenPlaying();
            if ((mVideoPlayer.getDuration() - currentPositionWhenPlaying) > 15 * 1000)
                mVideoPlayer.mediaInterface.seekTo(currentPositionWhenPlaying + (15 * 1000));
        } else if (viewId == mVideoPlayer.mIvBackOff.getId()) {
            // Back seeks 15 s only past the 15 s mark. At 10 s, nothing happens, instead of
            // seeking to a negative position.
            long currentPositionWhenPlaying = mVideoPlayer.getCurrentPositionWhenPlaying();
            if (currentPositionWhenPlaying > 15 * 1000)
                mVideoPlayer.mediaInterface.seekTo(currentPositionWhenPlaying - (15 * 1000));
        }
    }
}

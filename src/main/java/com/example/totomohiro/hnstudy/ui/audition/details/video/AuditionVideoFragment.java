/*
 * Shows the videos of one trial course as a list and tells a host, through SelectVideoListener,
 * which video was chosen. The trial id arrives through setBundle, initData asks the presenter for
 * that trial's videos, and getVideoListSuccess refills the shared mVideoOnline list that the
 * adapter renders, then selects the first entry. A row click clears every selected and playing
 * flag and reports the clicked item, while setSelectPlaying lets the host flag one entry
 * afterwards. Each change to the list or its flags is followed by notifyDataSetChanged so the rows
 * redraw.
 */
package com.example.totomohiro.hnstudy.ui.audition.details.video;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.audition.AuditionDetailsVideoAdapter;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yz.base.mvp.BaseMVPFragment;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.online.VideoOnline;

import java.util.ArrayList;
import java.util.List;

public class AuditionVideoFragment extends BaseMVPFragment<AuditionVideoContract.View,
        AuditionVideoPresenter> implements AuditionVideoContract.View, OnItemClickListener {

    private AuditionDetailsVideoAdapter mAuditionDetailsVideoAdapter;
    private SelectVideoListener mSelectVideoListener;

    /**
     * The same final list object is given to the adapter in initView and is only cleared and
     * refilled in place, never reassigned.
     */
    private final List<VideoOnline> mVideoOnline = new ArrayList<>();

    /**
     * Defaults to 0 and is set only by setBundle, so setBundle has to run before initData for the
     * request to carry a real id.
     */
    private int trialId;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_audition_video;
    }

    @Override
    protected void initView(View view) {
        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mAuditionDetailsVideoAdapter = new AuditionDetailsVideoAdapter(mVideoOnline);
        mAuditionDetailsVideoAdapter.setOnItemClickListener(this);
        Utils.setEmptyView(activity, mRecyclerView, mAuditionDetailsVideoAdapter);
        mRecyclerView.setAdapter(mAuditionDetailsVideoAdapter);
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            mPresenter.getVideoList(trialId);
        }
    }

    @Override
    public void setBundle(Bundle bundle) {
        if (bundle != null) {
            // getInt yields 0 when the key is absent; AuditionListActivity puts this same key when
            // a trial row is tapped.
            trialId = bundle.getInt("trialId");
        }
    }

    @Override
    public void getVideoListSuccess(PageInfo<VideoOnline> pageInfo) {
        // Clearing first means a null page or empty content leaves an empty list rather than the
        // previous videos.
        mVideoOnline.clear();
        if (pageInfo != null) {
            List<VideoOnline> list = pageInfo.getContent();
            if (list != null && !list.isEmpty()) {
                mVideoOnline.addAll(list);
            }
        }
        if (!mVideoOnline.isEmpty()) {
            // Every entry is reset before the first is marked, so one item starts selected and
            // none playing; the host hears about index 0 only when the list is non-empty.
            for (VideoOnline videoOnline : mVideoOnline) {
                videoOnline.setPlaying(false);
                videoOnline.setSelect(false);
            }
            VideoOnline videoOnline = mVideoOnline.get(0);
            videoOnline.setSelect(true);
            if (mSelectVideoListener != null) {
                mSelectVideoListener.selectVideo(videoOnline, 0);
            }
        }
        if (mAuditionDetailsVideoAdapter != null) {
            mAuditionDetailsVideoAdapter.notifyDataSetChanged();
        }
    }

    public void setSelectVideoListener(SelectVideoListener selectVideoListener) {
        this.mSelectVideoListener = selectVideoListener;
    }

    /**
     * Sets selected and playing on one entry without clearing the others; an out-of-range position
     * throws inside the try and is only printed, leaving all flags as they were.
     */
    public void setSelectPlaying(int position, boolean isPlaying) {
        try {
            mVideoOnline.get(position).setSelect(true);
            mVideoOnline.get(position).setPlaying(isPlaying);
            if (mAuditionDetailsVideoAdapter != null) {
                mAuditionDetailsVideoAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getVideoListError(String msg) {
        KLog.e(msg);
        ToastUtil.show(msg);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Clears every flag but does not mark the clicked row itself; the listener gets the item
        // and its index and can call setSelectPlaying to flag it.
        for (VideoOnline videoOnline : mVideoOnline) {
            videoOnline.setPlaying(false);
            videoOnline.setSelect(false);
        }
        if (mAuditionDetailsVideoAdapter != null) {
            mAuditionDetailsVideoAdapter.notifyDataSetChanged();
        }
        if (mSelectVideoListener != null) {
            mSelectVideoListener.selectVideo(mVideoOnline.get(position), position);
        }
    }

    public interface SelectVideoListener {

        void selectVideo(VideoOnline videoOnline, int position);
    }
}

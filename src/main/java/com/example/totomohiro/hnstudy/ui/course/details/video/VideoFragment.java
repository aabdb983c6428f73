/*
 * Shows one course's videos, picks the one to play, and tells a host about that pick and about
 * list loads through the two listener interfaces. setBundle supplies the course id, source and
 * last-watched video id; initData asks the presenter for the list. onGetVideoListSuccess fills the
 * shared list and then asks for watch progress, whose answer (onVideoPosition or
 * onVideoPositionError) makes the one automatic pick per load, guarded by isFirst. After that the
 * host drives highlighting through setSelectPosition and setSelectPlaying.
 */
package com.example.totomohiro.hnstudy.ui.course.details.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.course.CourseDetailsVideoListAdapter;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yz.base.mvp.BaseMVPFragment;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.base.util.click.AntiShake;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.CourseVideo;
import com.yz.net.bean.course.VideoPositionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频
 */
public class VideoFragment extends BaseMVPFragment<VideoContract.View, VideoPresenter> implements VideoContract.View, OnItemClickListener, OnRefreshListener {
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private final List<CourseVideo> mCourseVideoList = new ArrayList<>();
    private CourseDetailsVideoListAdapter mCourseDetailsVideoListAdapter;
    private ChangeVideoListener mChangeVideoListener;
    private GetVideoListListener mGetVideoListListener;
    /**
     * Course id from the bundle; initData sends it to the presenter, so setBundle must run first.
     */
    private long courseId = 0;
    /**
     * Read once when initView builds the adapter, so a later setBundle does not change the
     * adapter.
     */
    private int courseSource = 0;
    /**
     * Last-watched video id from the bundle; 0 means none, and the first video is picked instead.
     */
    private long courseVideoId = 0;
    /**
     * True once the automatic pick for the current load has happened; only onRefresh sets it back
     * to false.
     */
    private boolean isFirst = false;
    /**
     * Index remembered by setSelectPlaying and re-marked after each reload; -1 means no index has
     * been remembered.
     */
    private int mSelectPosition = -1;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_course_video;
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is built over mCourseVideoList itself, so list changes show after a notify
        // call and click positions index this list.
        mCourseDetailsVideoListAdapter = new CourseDetailsVideoListAdapter(mCourseVideoList, courseSource);
        mCourseDetailsVideoListAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mCourseDetailsVideoListAdapter);

        mSmartRefreshLayout = view.findViewById(R.id.smart_refresh_layout);
        Utils.setEmptyView(activity, mRecyclerView, mCourseDetailsVideoListAdapter);
        mSmartRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh starts disabled here, so onRefresh needs it switched on before it can
        // fire.
        mSmartRefreshLayout.setEnableRefresh(false);
    }

    @Override
    protected void initData() {
        if (mPresenter != null)
            mPresenter.getVideoList(courseId, "1");
    }

    @Override
    public void onGetVideoListSuccess(PageInfo<CourseVideo> pageInfo) {
        Utils.finishRefresh(mSmartRefreshLayout);
        // Cleared before the null checks, so a null page or empty content leaves an empty list.
        mCourseVideoList.clear();
        if (pageInfo != null) {
            List<CourseVideo> list = pageInfo.getContent();
            if (list != null && !list.isEmpty())
                mCourseVideoList.addAll(list);
        }
        if (mGetVideoListListener != null)
            mGetVideoListListener.onGetVideoList(mCourseVideoList);
        // With a presenter, the automatic pick waits for the progress reply; without one, the
        // first video is picked at once.
        if (mPresenter != null)
            mPresenter.getVideoListPosition(mCourseVideoList, null);
        else if (!mCourseVideoList.isEmpty() && !isFirst) {
            isFirst = true;
            CourseVideo courseVideo = mCourseVideoList.get(0);
            selectVideo(courseVideo, 0);
        }
        // A reload puts in new items with no selection, so the remembered index is marked again.
        // An index past the end (say 5 after the list shrinks to 3) is caught and logged.
        if (!mCourseVideoList.isEmpty() && mSelectPosition != -1) {
            try {
                mCourseVideoList.get(mSelectPosition).setSelect(true);
            } catch (Exception e) {
                KLog.e(e);
            }
        }
        mCourseDetailsVideoListAdapter.notifyDataSetChanged();
    }

    /**
     * 获取视频列表失败
     *
     * @param msg msg
     */
    @Override
    public void onGetVideoListError(String msg) {
        Utils.finishRefresh(mSmartRefreshLayout);
        mCourseVideoList.clear();
        mCourseDetailsVideoListAdapter.notifyDataSetChanged();
    }

    @Override
    public void setBundle(Bundle bundle) {
        if (bundle != null) {
            courseId = bundle.getLong("courseId");
            courseSource = bundle.getInt("courseSource");
            courseVideoId = bundle.getLong("lastCourseVideoId");
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (AntiShake.check(adapter))
            return;
        // Signed-out users go to login and videos with no URL show a toast, both inside
        // selectVideo, so the click only changes selection for a playable video.
        CourseVideo courseVideo = mCourseVideoList.get(position);
        selectVideo(courseVideo, position);
        mCourseDetailsVideoListAdapter.notifyDataSetChanged();
    }

    /**
     * Needs the user signed in, else it opens login. Needs a non-empty URL, else it shows a toast.
     * It clears every item's select and playing flags before marking one, so at most one item
     * stays selected. It does not notify the adapter; each caller does that.
     */
    private void selectVideo(CourseVideo courseVideo, int position) {
        if (SpUtil.isSign()) {
            if (!TextUtils.isEmpty(courseVideo.getVideoUrl())) {
                KLog.e("position=" + position);
                for (CourseVideo video : mCourseVideoList) {
                    video.setSelect(false);
                    video.setPlaying(false);
                }
                courseVideo.setSelect(true);
                if (mChangeVideoListener != null)
                    mChangeVideoListener.onChangeVideo(courseVideo, position);
            } else
                ToastUtil.show(activity.getString(R.string.videoNull));

        } else
            startActivity(LoginActivity.class);
    }

    /**
     * 选中position
     *
     * @param position position
     */
    public void setSelectPosition(int position) {
        // Only changes the highlight, not the host. An index out of range is caught after the
        // flags are already cleared, and then the adapter is not notified.
        try {
            for (CourseVideo video : mCourseVideoList) {
                video.setSelect(false);
                video.setPlaying(false);
            }
            CourseVideo courseVideo = mCourseVideoList.get(position);
            courseVideo.setSelect(true);
            mCourseDetailsVideoListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置选中视频状态播放或暂停
     *
     * @param selectPosition selectPosition
     * @param isPlaying      isPlaying
     */
    public void setSelectPlaying(int selectPosition, boolean isPlaying) {
        // Stored before the range check, so a bad index is kept and only caught again on the next
        // reload.
        mSelectPosition = selectPosition;
        KLog.e("selectPosition=" + mSelectPosition + "isPlaying=" + isPlaying);
        try {
            // Unlike setSelectPosition, this leaves other items' flags alone.
            mCourseVideoList.get(mSelectPosition).setSelect(true);
            mCourseVideoList.get(mSelectPosition).setPlaying(isPlaying);
            mCourseDetailsVideoListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ChangeVideoListener {
        /**
         * Gets the chosen item and its index in the fragment's list.
         */
        void onChangeVideo(CourseVideo courseVideo, int courseVideoIndex);
    }

    public interface GetVideoListListener {
        void onGetVideoList(List<CourseVideo> list);

        /**
         * Fired by onRefresh; the host is expected to reload the list.
         */
        void onRefreshVideoList();
    }

    @Override
    public void onVideoPosition(List<VideoPositionBean> list) {
        // Stays 0 when no item matches courseVideoId, so the first video is picked.
        int selectPosition = 0;
        if (list != null && !list.isEmpty() && !mCourseVideoList.isEmpty()) {
            // Each progress record is matched against every video by id and its four time and
            // ratio values are copied over; records with no matching video are ignored.
            for (VideoPositionBean videoPositionBean : list) {
                for (CourseVideo courseVideo : mCourseVideoList) {
                    if (videoPositionBean.getCourseVideoId() == courseVideo.getCourseVideoId()) {
                        courseVideo.setCurrentTime(videoPositionBean.getCurrentTime());
                        courseVideo.setLastCurrentTime(videoPositionBean.getLastCurrentTime());
                        courseVideo.setViewRatio(videoPositionBean.getViewRatio());
                        courseVideo.setTotalTime(videoPositionBean.getTotalTime());
                    }
                }
            }
            if (!isFirst) {
                isFirst = true;

                // Example: courseVideoId 42 found at index 3 gives selectPosition 3; that item is
                // selected and scrolled to the top.
                if (courseVideoId != 0) {
                    for (int i = 0; i < mCourseVideoList.size(); i++) {
                        CourseVideo courseVideo = mCourseVideoList.get(i);
                        if (courseVideo.getCourseVideoId() == (courseVideoId)) {
                            selectPosition = i;
                            courseVideo.setSelect(true);
                            if (mRecyclerView != null) {
                                mRecyclerView.scrollToPosition(selectPosition);
                            }
                            if (mRecyclerView != null) {
                                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                                if (linearLayoutManager != null) {
                                    // An offset of 0 puts the item at the top of the list, which
                                    // scrollToPosition alone does not promise.
                                    linearLayoutManager.scrollToPositionWithOffset(selectPosition, 0);
                                }
                            }
                            break;
                        }
                    }
                }
                // The list is not empty here, so index 0 is always valid.
                CourseVideo courseVideo = mCourseVideoList.get(selectPosition);
                selectVideo(courseVideo, selectPosition);
            }
            mCourseDetailsVideoListAdapter.notifyDataSetChanged();
        } else {
            // No progress data, or no videos: fall back to the first video if the list has any.
            if (!mCourseVideoList.isEmpty() && !isFirst) {
                isFirst = true;
                CourseVideo courseVideo = mCourseVideoList.get(0);
                selectVideo(courseVideo, 0);
            }
        }
        mCourseDetailsVideoListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVideoPositionError(String msg) {
        // Without progress data the first video is picked, once per load.
        if (!mCourseVideoList.isEmpty() && !isFirst) {
            isFirst = true;
            CourseVideo courseVideo = mCourseVideoList.get(0);
            selectVideo(courseVideo, 0);
        }
        mCourseDetailsVideoListAdapter.notifyDataSetChanged();
    }

    public void setCourseVideoId(long courseVideoId) {
        // Asks with only a video id and no list; the reply comes back through onVideoPosition or
        // onVideoPositionError.
        if (mPresenter != null)
            mPresenter.getVideoListPosition(null, courseVideoId);
    }

    /**
     * 刷新控件刷新数据
     *
     * @param refreshLayout smartRefreshLayout
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (mGetVideoListListener != null) {
            // Cleared so the next list load makes a new automatic pick.
            isFirst = false;
            mGetVideoListListener.onRefreshVideoList();
        }
    }

    public void setChangeVideoListener(ChangeVideoListener changeVideoListener) {
        this.mChangeVideoListener = changeVideoListener;
    }

    public void setGetVideoListListener(GetVideoListListener getVideoListListener) {
        this.mGetVideoListListener = getVideoListListener;
    }
}

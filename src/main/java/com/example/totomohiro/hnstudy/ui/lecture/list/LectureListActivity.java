/*
 * Shows a paged lecture list with pull-to-refresh and load-more. initView sets up the header, a
 * RecyclerView whose adapter reads mLectureList, and the refresh layout; initData asks the
 * presenter for page 1. Refresh resets pageNum to 1, load-more advances it, and
 * getLectureListSuccess clears the list on page 1, appends the page, and decides from the total
 * count or total pages whether to show the "no more" footer and turn load-more off. Tapping an
 * item opens the details screen with its lectureId when the network is connected.
 */
package com.example.totomohiro.hnstudy.ui.lecture.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.lecture.LectureListAdapter;
import com.example.totomohiro.hnstudy.ui.lecture.details.LectureDetailsActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.lecture.Lecture;

import java.util.ArrayList;
import java.util.List;

public class LectureListActivity extends BaseMVPActivity<LectureListContract.View, LectureListPresenter>
        implements LectureListContract.View, OnRefreshLoadMoreListener, OnItemClickListener {
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * The adapter is built over this same list, so changes made here show after
     * notifyDataSetChanged.
     */
    private final List<Lecture> mLectureList = new ArrayList<>();
    private LectureListAdapter mAdapter;
    /**
     * Inflated once, the first time the end is reached, then reused.
     */
    private View mFootView;

    /**
     * One-based page number shared by the request methods and both callbacks.
     */
    private int pageNum = 1;

    @Override
    protected void getBundle(@NonNull Intent intent) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lecture_list;
    }

    @Override
    protected String setTitle() {
        // No base title; initView sets up its own back button and title instead.
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setImageResource(R.mipmap.ic_back_white);
        ivBack.setOnClickListener(v -> finish());

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setTextColor(BaseUtil.getColor(R.color.ffffffff));
        tvTitle.setText(R.string.vip_lecture_hall);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mAdapter = new LectureListAdapter(mLectureList);
        mAdapter.setOnItemClickListener(this);
        // The empty view is set up before the adapter is attached to the RecyclerView.
        Utils.setEmptyView(activity, mRecyclerView, mAdapter);
        mRecyclerView.setAdapter(mAdapter);

        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            mPresenter.getLectureList(pageNum);
        }
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advanced before the request. The error callback steps it back.
        pageNum++;
        if (mPresenter != null) {
            mPresenter.getLectureList(pageNum);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNum = 1;
        if (mPresenter != null) {
            mPresenter.getLectureList(pageNum);
        }
    }

    @Override
    public void getLectureListSuccess(PageInfo<Lecture> data) {
        Utils.finishRefresh(mSmartRefreshLayout);
        // Page 1 replaces the list; later pages append to it.
        if (pageNum == 1) {
            mLectureList.clear();
        }

        // total count, falling back to total pages when it is missing or zero: without a count,
        // the list ends on the last page
        int totalCount = 0;
        if (data != null) {
            List<Lecture> content = data.getContent();
            if (content != null && !content.isEmpty()) {
                mLectureList.addAll(content);
            }
            Integer totalCountInt = data.getTotalCount();
            if (totalCountInt != null && totalCountInt > 0) {
                totalCount = totalCountInt;
            } else {
                Integer totalPages = data.getTotalPages();
                if (totalPages != null) {
                    // Example with no count and totalPages 3: on page 3 totalCount becomes the
                    // list size, so the end test below matches; on page 2 it becomes -1, which no
                    // size equals, so load-more stays on. If data is null or both totals are null,
                    // totalCount stays 0 and matches only an empty list.
                    totalCount = pageNum >= totalPages ? mLectureList.size() : -1;
                }
            }
        }

        // Example: totalCount 25 with 25 items loaded shows the footer and stops load-more; with
        // 20 loaded the footer is removed and load-more stays on.
        if (mLectureList.size() == totalCount) {
            if (mFootView == null) {
                mFootView = activity.getLayoutInflater().inflate(R.layout.layout_recycler_foot, (ViewGroup) mRecyclerView.getParent(), false);
                TextView tvFoot = mFootView.findViewById(R.id.tv_foot);
                tvFoot.setText(R.string.no_more_for_now);
            }
            mAdapter.setFooterView(mFootView);
            mSmartRefreshLayout.setEnableLoadMore(false);
        } else {
            if (mFootView != null) {
                mAdapter.removeFooterView(mFootView);
            }
            mSmartRefreshLayout.setEnableLoadMore(true);
        }
        // A full rebind covers clearing, appending and footer changes in one call.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getLectureListError(String msg) {
        // The refresh or load animation is stopped and the loaded items stay. A failed load-more
        // steps pageNum back, so the next one asks for the same page again.
        Utils.finishRefresh(mSmartRefreshLayout);
        if (pageNum > 1) {
            pageNum--;
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Without a connection only a toast is shown and the details screen is not opened.
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(R.string.base_no_network));
            return;
        }
        // The position indexes mLectureList directly, and the "lectureId" key must match what the
        // details screen reads in getBundle.
        int lectureId = mLectureList.get(position).getLectureId();
        Bundle bundle = new Bundle();
        bundle.putInt("lectureId", lectureId);
        startActivity(bundle, LectureDetailsActivity.class);
    }
}

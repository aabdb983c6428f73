/*
 * Shows the signed-in user's courses one page at a time, with pull-to-refresh and load-more.
 * pageNum is shared by every path: refresh sets it to 1, load-more raises it, a page-1 success
 * replaces the list, and an error steps it back. Each success compares the loaded count with the
 * server's total to show a "no more" footer and turn load-more off. Tapping a course opens its
 * details only when the network is up and the course is open to start.
 */
package com.example.totomohiro.hnstudy.ui.course.list;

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
import com.example.totomohiro.hnstudy.adapter.course.MyCourseListAdapter;
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.base.util.click.AntiShake;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.Course;

import java.util.ArrayList;
import java.util.List;

public class MyCourseListActivity extends BaseMVPActivity<MyCourseListContract.View, MyCourseListPresenter> implements MyCourseListContract.View, OnRefreshLoadMoreListener, OnItemClickListener {
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private final List<Course> mCourseList = new ArrayList<>();
    private MyCourseListAdapter mMyCourseListAdapter;
    /**
     * One-based number of the page last requested.
     */
    private int pageNum = 1;
    /**
     * Inflated on first need and reused afterwards, so the same view is added and removed.
     */
    private View mFootView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_course_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ImageView ivBack = findViewById(R.id.iv_back);
        TextView tvTitle = findViewById(R.id.tv_common_title);
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);

        ivBack.setImageResource(R.mipmap.ic_back_white);
        ivBack.setOnClickListener(v -> finish());
        tvTitle.setTextColor(BaseUtil.getColor(2131100539));
        tvTitle.setText(R.string.my_course);

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mMyCourseListAdapter = new MyCourseListAdapter(mCourseList);
        mMyCourseListAdapter.setOnItemClickListener(this);
        Utils.setEmptyView(activity, mRecyclerView, mMyCourseListAdapter);
        mRecyclerView.setAdapter(mMyCourseListAdapter);
    }

    @Override
    protected void initData() {
        if (mPresenter != null)
            mPresenter.getMyCourseList(pageNum);
    }

    @Override
    protected void getBundle(Intent intent) {

    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    public void getMyCourseListSuccess(PageInfo<Course> pageInfo) {
        Utils.finishRefresh(mSmartRefreshLayout);
        // Page 1 replaces the list; later pages append to it.
        if (pageNum == 1)
            mCourseList.clear();
        // Stays 0 when pageInfo is null, so an empty list then counts as fully loaded.
        int totalCount = 0;
        if (pageInfo != null) {
            List<Course> list = pageInfo.getContent();
            if (list != null && !list.isEmpty())
                mCourseList.addAll(list);
            Integer totalCountInt = pageInfo.getTotalCount();
            if (totalCountInt != null && totalCountInt > 0)
                totalCount = totalCountInt;
            else {
                // totalPages is used only when totalCount is missing or not positive: without a
                // count, the list ends on the last page.
                Integer totalPages = pageInfo.getTotalPages();
                if (totalPages != null)
                    totalCount = pageNum >= totalPages ? mCourseList.size() : -1;
            }
        }

        // Example: totalCount 25 with 25 loaded shows the footer; 20 loaded keeps load-more on. A
        // list larger than the total also keeps it on.
        if (mCourseList.size() == totalCount) {
            if (mFootView == null) {
                // The parent is passed only for layout params; false keeps the footer unattached
                // until setFooterView adds it.
                mFootView = activity.getLayoutInflater().inflate(R.layout.layout_recycler_foot, (ViewGroup) mRecyclerView.getParent(), false);
                TextView textView = mFootView.findViewById(R.id.tv_foot);
                textView.setText(R.string.no_more_for_now);
            }
            mMyCourseListAdapter.setFooterView(mFootView);
            mSmartRefreshLayout.setEnableLoadMore(false);
        } else {
            if (mFootView != null)
                mMyCourseListAdapter.removeFooterView(mFootView);
            mSmartRefreshLayout.setEnableLoadMore(true);
        }

        if (mMyCourseListAdapter != null)
            mMyCourseListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getMyCourseListError(String msg) {
        Utils.finishRefresh(mSmartRefreshLayout);
        KLog.e(msg);
        // A failed load-more steps pageNum back, so the next one asks for that page again.
        if (pageNum > 1)
            pageNum--;
        if (mMyCourseListAdapter != null)
            mMyCourseListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // pageNum advances before the request is sent; a failed request steps it back.
        pageNum++;
        if (mPresenter != null)
            mPresenter.getMyCourseList(pageNum);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Back to the first page; its success reply clears the old list.
        pageNum = 1;
        if (mPresenter != null)
            mPresenter.getMyCourseList(pageNum);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (AntiShake.check(adapter))
            return;
        // Checked before the list lookup, so no course is read offline.
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(2131820934));
            return;
        }
        Course course = mCourseList.get(position);
        // Only a begin_enable value of 1 opens details; any other value shows the not-started
        // toast.
        if (course.getBegin_enable() == 1) {
            Bundle bundle = new Bundle();
            bundle.putLong("courseId", course.getCourseId());
            bundle.putInt("courseSource", course.getCourseSource());
            bundle.putString("title", course.getCourseName());
            bundle.putString("courseCoverUrl", course.getCourseCoverUrl());
            startActivity(bundle, CourseDetailsActivity.class);
        } else
            ToastUtil.show(getString(R.string.this_course_has_not_started_yet));
    }
}

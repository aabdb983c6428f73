/*
 * Shows a paged list of live courses with pull-to-refresh and load-more, and sends taps to a
 * detail screen or a follow request. initView wires the views and adapter, initData asks the
 * presenter for page 1, and the refresh layout's callbacks move pageNum before each request. The
 * presenter answers through getLiveCourseListSuccess or getLiveCourseListError, which read the
 * same pageNum to decide whether to replace or append rows and whether the end was reached.
 * mCourseBeanList is the list given to the adapter; it is changed in place, and each change is
 * followed by a notify call.
 */
package com.example.totomohiro.hnstudy.ui.live.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.live.LiveCourseListAdapter;
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity;
import com.example.totomohiro.hnstudy.ui.live.details.LiveDetailsActivity;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.example.totomohiro.hnstudy.ui.search.SearchActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.base.util.click.AntiShake;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.Course;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播课
 */
public class LiveListActivity extends BaseMVPActivity<LiveListContract.View, LiveListPresenter> implements LiveListContract.View, View.OnClickListener, OnRefreshLoadMoreListener, OnItemClickListener, OnItemChildClickListener {

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;

    private final List<Course> mCourseBeanList = new ArrayList<>();
    private LiveCourseListAdapter mLiveCourseListAdapter;
    /**
     * Footer saying there is no more data. It is inflated the first time the end is reached and
     * reused afterwards, so removeFooterView is only called once it exists.
     */
    private View mFootView;

    private ProgressLoadingDialog mDialog;

    /* 当前页数 */
    private int pageNum = 1;


    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void getBundle(Intent intent) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_course_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mDialog = new ProgressLoadingDialog(activity);
        ImageView ivBack = findViewById(R.id.iv_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvSearch = findViewById(R.id.tv_search);
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);

        ivBack.setImageResource(R.mipmap.ic_back_white);
        tvTitle.setTextColor(BaseUtil.getColor(2131100539));
        tvTitle.setText(R.string.live_course);

        ivBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is built on mCourseBeanList, which the result callbacks clear, append to and
        // edit by position.
        mLiveCourseListAdapter = new LiveCourseListAdapter(mCourseBeanList);
        mLiveCourseListAdapter.setOnItemClickListener(this);
        mLiveCourseListAdapter.setOnItemChildClickListener(this);
        Utils.setEmptyView(activity, mRecyclerView, mLiveCourseListAdapter);
        mRecyclerView.setAdapter(mLiveCourseListAdapter);
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            // The first load asks for page 1, so the success handler clears the list before adding
            // rows.
            mPresenter.getLiveCourseList(pageNum);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.iv_back) { // 返回

            finish();

        } else if (id == R.id.tv_search) { // 搜索

            // Search needs a signed-in user; otherwise the login screen opens instead.
            startActivity(SpUtil.isSign() ? SearchActivity.class : LoginActivity.class);

        }

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

        // The page number moves forward before the request is made.
        pageNum++;
        if (mPresenter != null) {
            mPresenter.getLiveCourseList(pageNum);
        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

        // Going back to page 1 makes the success handler replace the list instead of appending to
        // it.
        pageNum = 1;
        if (mPresenter != null) {
            mPresenter.getLiveCourseList(pageNum);
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

        // When AntiShake.check returns true, the tap is ignored.
        if (AntiShake.check(adapter)) {
            return;
        }

        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(2131820934));
            return;
        }

        Course course = mCourseBeanList.get(position);
        // Courses whose live status is "w" open the live screen with only the id. Every other
        // status opens the course details screen, which also gets the source, name and cover URL.
        if ("w".equals(course.getLiveStatus())) {
            Bundle bundle = new Bundle();
            bundle.putLong("courseId", course.getCourseId());
            startActivity(bundle, LiveDetailsActivity.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("courseId", course.getCourseId());
            bundle.putInt("courseSource", course.getCourseSource());
            bundle.putString("title", course.getCourseName());
            bundle.putString("courseCoverUrl", course.getCourseCoverUrl());
            startActivity(bundle, CourseDetailsActivity.class);
        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

        int id = view.getId();
        if (id == R.id.tv_focus_on) { // 去关注

            Course course = mCourseBeanList.get(position);
            if (mPresenter != null) {
                // The position is passed along so setFocusSuccess can mark that same row as
                // followed and redraw only it.
                mPresenter.setFocus(course.getCourseId(), position);
            }

        }

    }

    @Override
    public void getLiveCourseListSuccess(PageInfo<Course> pageInfo) {

        mDialog.dismiss();

        Utils.finishRefresh(mSmartRefreshLayout);
        // Page 1 means a first load or a refresh, so the old rows are dropped; later pages are
        // appended.
        if (pageNum == 1) {
            mCourseBeanList.clear();
        }

        int total = 0;
        if (pageInfo != null) {
            List<Course> content = pageInfo.getContent();
            if (content != null && !content.isEmpty()) {
                mCourseBeanList.addAll(content);
            }
            // A positive totalCount wins. Otherwise totalPages is used: without a count, the list
            // ends on the last page.
            Integer totalCount = pageInfo.getTotalCount();
            if (totalCount != null && totalCount > 0) {
                total = totalCount;
            } else {
                Integer totalPages = pageInfo.getTotalPages();
                if (totalPages != null) {
                    // With no count, reaching the last page sets total to the list size, so the
                    // end check below matches. Before the last page, -1 can never equal a size, so
                    // load-more stays on. Example: with totalPages 3, pageNum 2 gives -1 and
                    // pageNum 3 gives the current size.
                    total = pageNum >= totalPages ? mCourseBeanList.size() : -1;
                }
            }
        }

        // End reached: show the footer and turn off load-more. Example: a totalCount of 25 and 25
        // rows after three pages match. If pageInfo is null or has neither count, total stays 0,
        // so only an empty list counts as the end.
        if (mCourseBeanList.size() == total) {
            if (mFootView == null) {
                // Inflated against the RecyclerView's parent for its layout params but not
                // attached; the adapter adds it as the footer.
                mFootView = activity.getLayoutInflater().inflate(R.layout.layout_recycler_foot, (ViewGroup) mRecyclerView.getParent(), false);
                TextView tvFoot = mFootView.findViewById(R.id.tv_foot);
                tvFoot.setText(R.string.no_more_for_now);
            }
            mLiveCourseListAdapter.setFooterView(mFootView);
            mSmartRefreshLayout.setEnableLoadMore(false);
        } else {
            // Not at the end, for example after a refresh: drop any footer left from an earlier
            // end and allow load-more again.
            if (mFootView != null) {
                mLiveCourseListAdapter.removeFooterView(mFootView);
            }
            mSmartRefreshLayout.setEnableLoadMore(true);
        }

        mLiveCourseListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getLiveCourseListError(String error) {
        mDialog.dismiss();
        Utils.finishRefresh(mSmartRefreshLayout);
        // A failed load-more steps the page number back, so the next one asks for that page again.
        if (pageNum > 1) {
            pageNum--;
        }
    }

    @Override
    public void setFocusSuccess(int position) {
        mDialog.dismiss();
        // Marks the row as followed with 1 and redraws only that position.
        mCourseBeanList.get(position).setIsFocus(1);
        mLiveCourseListAdapter.notifyItemChanged(position);
    }

    @Override
    public void setFocusError() {
        mDialog.dismiss();
    }

}

/*
 * Lists one status's courses in a pull-to-refresh RecyclerView and pages through results from
 * LearningPlanPresenter. status comes from setBundle, and pageNum carries the paging state:
 * refresh, onResume and some events set it to 1, load more raises it before the request, and
 * onError lowers it again. Each response callback clears mCourseList on page 1 or appends
 * otherwise, then decides from the totals whether load more stays enabled. Requests are made only
 * while SpUtil.isSign() is true. When signed out, the list is emptied or LoginActivity is opened.
 * EventBus events of type 1 to 3 reload or empty the list from outside.
 */
package com.example.totomohiro.hnstudy.ui.main.learning;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.course.LearningPlanAdapter;
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yz.base.mvp.BaseMVPFragment;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.base.util.click.AntiShake;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.course.WeekLatelyCourseBean;
import com.yz.net.bean.event.EventBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LearningPlanChildFragment extends BaseMVPFragment<LearningPlanContract.View
        , LearningPlanPresenter> implements LearningPlanContract.View, OnRefreshLoadMoreListener, OnItemClickListener {

    private SmartRefreshLayout mSmartRefreshLayout;

    private RecyclerView mRecyclerView;

    private LearningPlanAdapter mAdapter;

    /**
     * Backing list handed to mAdapter, and every change here is followed by notifyDataSetChanged.
     */
    private final List<Course> mCourseList = new ArrayList<>();

    /**
     * Page last requested, starting at 1. Response handlers read it when the reply arrives to
     * decide between replacing and appending.
     */
    private int pageNum = 1;

    /**
     * Empty until setBundle runs, and the owning screen passes "weekCourse", "0" or "1".
     */
    private String status = "";

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_learning_plan_child;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View view) {
        // EventBus throws when a subscriber registers twice, so this skips registration if
        // initView runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mSmartRefreshLayout = view.findViewById(R.id.smart_refresh_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);

        mAdapter = new LearningPlanAdapter(mCourseList,true);
        mAdapter.setOnItemClickListener(this);
        Utils.setEmptyView(activity, mRecyclerView, mAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setBundle(Bundle bundle) {
        status = bundle.getString("status", "");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (SpUtil.isSign()) {
            // Example: with pages 1 and 2 loaded, pageNum becomes 3 and page 3 is requested, and
            // its reply is appended because pageNum is no longer 1.
            pageNum = pageNum + 1;
            if (mPresenter != null) {
                mPresenter.getData(pageNum,status);
            }
        } else {
            // No request will end the load-more animation the gesture started, so it is finished
            // here before LoginActivity opens.
            Utils.finishRefresh(mSmartRefreshLayout);
            startActivity(LoginActivity.class);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (SpUtil.isSign()) {
            pageNum = 1;
            if (mPresenter != null) {
                mPresenter.getData(pageNum,status);
            }
        } else {
            Utils.finishRefresh(mSmartRefreshLayout);
            startActivity(LoginActivity.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts again from page 1, so coming back to the screen replaces any extra
        // pages loaded earlier.
        pageNum = 1;
        if (! SpUtil.isSign()) {
            mCourseList.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            if (mPresenter != null) {
                mPresenter.getData(pageNum,status);
            }
        }
    }

    @Override
    public void onGetDataSuccess(PageInfo<Course> pageInfo) {
        Utils.finishRefresh(mSmartRefreshLayout);

        // Page 1 replaces the list and later pages append to it.
        if (pageNum == 1) {
            mCourseList.clear();
        }
        int total = 0;
        if (pageInfo != null) {
            List<Course> courseList = pageInfo.getContent();
            if (courseList != null && !courseList.isEmpty()) {
                mCourseList.addAll(courseList);
            }

            Integer totalCount = pageInfo.getTotalCount();
            Integer totalPages = pageInfo.getTotalPages();
            // total prefers totalCount. Without a positive count, the list ends on the last page:
            // total is then the held count once pageNum reaches totalPages, else -1.
            if (totalCount != null && totalCount > 0) {
                total = totalCount;
            } else if (totalPages != null) {
                total = pageNum >= totalPages ? mCourseList.size() : -1;
            }
        }

        // Example: with totalCount 25 and pages of 10, the list holds 25 after page 3 and load
        // more is turned off. With totalCount 0 and totalPages 3, page 2 yields -1 and leaves load
        // more on, while page 3 yields the held count and turns it off. A null pageInfo leaves
        // total at 0, which turns load more off only when the list is empty.
        if (mCourseList.size() == total) {
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout.setEnableLoadMore(false);
            }
        } else {
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout.setEnableLoadMore(true);
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        try {
            // Only a first page scrolls back to the top, so appended pages keep the user's scroll
            // position.
            if (pageNum == 1) {
                if (! mCourseList.isEmpty()) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetWeekLatelyCoursesSuccess(WeekLatelyCourseBean weekLatelyCourseBean) {
        Utils.finishRefresh(mSmartRefreshLayout);

        if (pageNum == 1) {
            mCourseList.clear();
        }

        int total = 0;
        if (weekLatelyCourseBean != null) {
            List<Course> courseList = weekLatelyCourseBean.getWeekLatelyCourses();
            if (courseList != null && !courseList.isEmpty()) {
                mCourseList.addAll(courseList);
            }

            // The weekly reply carries its own course count, which serves as the total.
            total = weekLatelyCourseBean.getWeekLatelyCourseCount();
        }

        // Example: holding 10 of a count of 15 keeps load more on, while 15 of 15, or a null bean
        // leaving total at 0, turns it off. Refresh is switched back on with every reply.
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setEnableRefresh(true)
                    .setEnableLoadMore(mCourseList.size() < total);
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        try {
            if (pageNum == 1) {
                if (! mCourseList.isEmpty()) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {
        // A failed page 1 empties the list so the empty view shows. A failed later page keeps what
        // was already loaded and steps the page counter back, so the next load more asks for it
        // again.
        if (pageNum == 1) {
            mCourseList.clear();
        }
        if (pageNum > 1) {
            pageNum--;
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        Utils.finishRefresh(mSmartRefreshLayout);
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter,@NonNull View view, int position) {
        // Returns without action when AntiShake.check(adapter) is true, and returns with a toast
        // when the network is reported down.
        if (AntiShake.check(adapter)) {
            return;
        }
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(R.string.network_is_not_connected));
            return;
        }
        try {
            // An out-of-range position, or any failure while building the bundle, falls into the
            // catch and only prints the stack trace.
            Course course = mCourseList.get(position);
            // Only a course whose getBegin_enable() is 1 opens CourseDetailsActivity, carrying its
            // id, source, name and cover URL. Any other value shows the not-started message.
            if (course.getBegin_enable() == 1){
                Bundle bundle = new Bundle();
                bundle.putLong("courseId",course.getCourseId());
                bundle.putInt("courseSource",course.getCourseSource());
                bundle.putString("title",course.getCourseName());
                bundle.putString("courseCoverUrl",course.getCourseCoverUrl());
                startActivity(bundle, CourseDetailsActivity.class);
            }else {
                ToastUtil.show(getString(R.string.this_course_has_not_started_yet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //定义处理接收方法, 订阅事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean bean) {
        // Type 1 reloads page 1 and keeps items until the response arrives. Type 2 empties the
        // list without a request. Type 3 empties the list (the adapter is told), then reloads.
        switch (bean.getEventType()) {
            case 1: {
                pageNum = 1;
                if (mPresenter != null) {
                    mPresenter.getData(pageNum,status);
                }
                break;
            }
            case 2: {
                mCourseList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 3: {
                mCourseList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                pageNum = 1;
                if (mPresenter != null) {
                    mPresenter.getData(pageNum,status);
                }
                break;
            }
            default:
                break;
        }
    }
}

/*
 * Builds the course-center tab from three short lists: the user's own courses, live courses and
 * trial courses, each filled by its own request in loadData. loadData runs on every resume and on
 * pull-to-refresh. The first two requests go out only when SpUtil.isSign() is true; otherwise
 * those sections are emptied locally. Item clicks lead to detail screens or to login, and trial
 * courses can be opened while logged out.
 */
package com.example.totomohiro.hnstudy.ui.main.course;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.course.CourseKnowledgeAuditionCourseAdapter;
import com.example.totomohiro.hnstudy.adapter.course.CourseKnowledgeLiveCourseAdapter;
import com.example.totomohiro.hnstudy.adapter.course.CourseKnowledgeMyCourseAdapter;
import com.example.totomohiro.hnstudy.ui.audition.details.AuditionDetailsActivity;
import com.example.totomohiro.hnstudy.ui.audition.list.AuditionListActivity;
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity;
import com.example.totomohiro.hnstudy.ui.course.list.MyCourseListActivity;
import com.example.totomohiro.hnstudy.ui.live.details.LiveDetailsActivity;
import com.example.totomohiro.hnstudy.ui.live.list.LiveListActivity;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yz.base.BaseFragment;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.base.util.click.AntiShake;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.online.VideoOnlineTrial;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程中心（第三个主标签）：我的课程、直播课程、试听课程，各有“查看更多”进入对应列表
 */
public class CourseKnowledgeFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener, OnRefreshListener {

    /**
     * 每个分区显示的条数
     */
    private static final int PAGE_SIZE = 3;

    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Container of the my-course section; it is hidden whenever mMyCourseList ends up empty or its
     * request fails.
     */
    private View mClMyCourse;
    private CourseKnowledgeMyCourseAdapter mMyCourseAdapter;
    /**
     * This list was handed to mMyCourseAdapter when the adapter was built, so changes show only
     * after notifyDataSetChanged. onItemClick indexes it by adapter position, so it must stay in
     * step with what the adapter displays.
     */
    private final List<Course> mMyCourseList = new ArrayList<>();
    private CourseKnowledgeLiveCourseAdapter mLiveCourseAdapter;
    private CourseKnowledgeAuditionCourseAdapter mAuditionCourseAdapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_course_knowledge;
    }

    @Override
    protected void initView(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.smart_refresh_layout);
        mSmartRefreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is used; each section shows at most PAGE_SIZE items, so there is no
        // paging.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mClMyCourse = view.findViewById(R.id.cl_my_course);

        RecyclerView rvMyCourse = view.findViewById(R.id.rv_my_course);
        rvMyCourse.setLayoutManager(new LinearLayoutManager(activity));
        mMyCourseAdapter = new CourseKnowledgeMyCourseAdapter(mMyCourseList, true);
        mMyCourseAdapter.setOnItemClickListener(this);
        rvMyCourse.setAdapter(mMyCourseAdapter);

        RecyclerView rvLiveCourse = view.findViewById(R.id.rv_live_course);
        rvLiveCourse.setLayoutManager(new LinearLayoutManager(activity));
        mLiveCourseAdapter = new CourseKnowledgeLiveCourseAdapter();
        mLiveCourseAdapter.setOnItemClickListener(this);
        rvLiveCourse.setAdapter(mLiveCourseAdapter);

        RecyclerView rvAuditionCourse = view.findViewById(R.id.rv_audition_course);
        rvAuditionCourse.setLayoutManager(new LinearLayoutManager(activity));
        mAuditionCourseAdapter = new CourseKnowledgeAuditionCourseAdapter();
        mAuditionCourseAdapter.setOnItemClickListener(this);
        rvAuditionCourse.setAdapter(mAuditionCourseAdapter);

        view.findViewById(R.id.tv_my_course_see_all).setOnClickListener(this);
        view.findViewById(R.id.tv_live_see_more).setOnClickListener(this);
        view.findViewById(R.id.tv_audition_course_see_more).setOnClickListener(this);
    }

    /**
     * Left empty because loading happens in onResume, which also covers the first time the tab
     * shows.
     */
    @Override
    protected void initData() {
    }

    /**
     * Reloads whenever the tab shows, so logging in or out elsewhere is reflected.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void setBundle(Bundle bundle) {
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reloads all three sections. The refresh is finished by the my-course and trial
        // callbacks, not by the live one.
        loadData();
    }

    private void loadData() {
        // One body serves both logged-in POSTs and asks for page 1 with PAGE_SIZE items. The trial
        // request below is a GET, so it sends the same paging as string parameters.
        JSONObject root = new JSONObject();
        try {
            root.put("pageNum", 1);
            root.put("pageSize", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 未登录时不显示我的课程和直播课程
        if (SpUtil.isSign()) {
            HttpRequest.getInstance().postJson("https://service.learning.example/haip-biz/mycourse/list", root, new HttpCallback<PageInfo<Course>>() {
                @Override
                public void onSuccess(Result<PageInfo<Course>> result) {
                    // This callback and the trial callback both call finishRefresh, in whichever
                    // order the replies arrive; when logged out, only the trial one runs.
                    Utils.finishRefresh(mSmartRefreshLayout);
                    // Clearing first makes a refresh replace the items instead of appending. A
                    // null page or null content leaves the list empty and the section hidden.
                    mMyCourseList.clear();
                    if (result.getData() != null && result.getData().getContent() != null) {
                        mMyCourseList.addAll(result.getData().getContent());
                    }
                    mMyCourseAdapter.notifyDataSetChanged();
                    mClMyCourse.setVisibility(mMyCourseList.isEmpty() ? View.GONE : View.VISIBLE);
                }

                @Override
                public void onError(Result<PageInfo<Course>> result) {
                    Utils.finishRefresh(mSmartRefreshLayout);
                    // On error the old items stay in mMyCourseList; only the section is hidden.
                    mClMyCourse.setVisibility(View.GONE);
                }
            });
            HttpRequest.getInstance().postJson("https://service.learning.example/haip-biz/course/liveList", root, new HttpCallback<PageInfo<Course>>() {
                @Override
                public void onSuccess(Result<PageInfo<Course>> result) {
                    // content() copies the page, so the adapter never holds the response's own
                    // list.
                    mLiveCourseAdapter.setNewInstance(content(result.getData()));
                }

                @Override
                public void onError(Result<PageInfo<Course>> result) {
                    // A failed live request replaces the section's data with null, unlike the
                    // my-course error path, which only hides its section.
                    mLiveCourseAdapter.setNewInstance(null);
                }
            });
        } else {
            // When logged out, the user-specific sections are emptied without any request, so
            // courses loaded under an earlier login do not stay on screen.
            mMyCourseList.clear();
            mMyCourseAdapter.notifyDataSetChanged();
            mClMyCourse.setVisibility(View.GONE);
            mLiveCourseAdapter.setNewInstance(null);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "1");
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        // Trial courses load whether or not the user is logged in.
        HttpRequest.getInstance().get("https://service.learning.example/haip-biz/trial/list", params, new HttpCallback<PageInfo<VideoOnlineTrial>>() {
            @Override
            public void onSuccess(Result<PageInfo<VideoOnlineTrial>> result) {
                Utils.finishRefresh(mSmartRefreshLayout);
                mAuditionCourseAdapter.setNewInstance(content(result.getData()));
            }

            @Override
            public void onError(Result<PageInfo<VideoOnlineTrial>> result) {
                // On error the trial adapter keeps its previous items.
                Utils.finishRefresh(mSmartRefreshLayout);
            }
        });
    }

    private static <T> List<T> content(PageInfo<T> pageInfo) {
        // Returns null when the page or its content is missing; otherwise returns a new list
        // copied from the page, so three items give a fresh three-item list.
        return pageInfo == null || pageInfo.getContent() == null ? null : new ArrayList<>(pageInfo.getContent());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Returns early when AntiShake.check is true for this view id, and that tap is ignored.
        if (AntiShake.check(id)) {
            return;
        }
        if (id == R.id.tv_my_course_see_all) {
            // The two lists that need login send a logged-out user to the login screen instead;
            // the trial list opens for everyone.
            startActivity(SpUtil.isSign() ? MyCourseListActivity.class : LoginActivity.class);
        } else if (id == R.id.tv_live_see_more) {
            startActivity(SpUtil.isSign() ? LiveListActivity.class : LoginActivity.class);
        } else if (id == R.id.tv_audition_course_see_more) {
            startActivity(AuditionListActivity.class);
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (AntiShake.check(view)) {
            return;
        }
        // Checked before any routing, so even trial items need a network connection.
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(R.string.network_unavailable));
            return;
        }
        // Trial items are handled before the login check below, and they pass only their trialId.
        if (adapter.equals(mAuditionCourseAdapter)) {
            Bundle bundle = new Bundle();
            bundle.putInt("trialId", mAuditionCourseAdapter.getData().get(position).getTrialId());
            startActivity(bundle, AuditionDetailsActivity.class);
            return;
        }
        // From here the item is either a my-course or a live course, and both need login.
        if (!SpUtil.isSign()) {
            startActivity(LoginActivity.class);
            return;
        }
        // Each source is indexed by the adapter position, so each must match what its adapter
        // currently shows.
        Course course = adapter.equals(mMyCourseAdapter) ? mMyCourseList.get(position) : mLiveCourseAdapter.getData().get(position);
        // 未开播的直播课进入直播详情，其余进入课程详情；未开课的课程只提示
        if (adapter.equals(mLiveCourseAdapter) && "w".equals(course.getLiveStatus())) {
            // Only items from the live section are tested for status "w"; a my-course item with
            // that status still goes by begin_enable.
            Bundle bundle = new Bundle();
            bundle.putLong("courseId", course.getCourseId());
            startActivity(bundle, LiveDetailsActivity.class);
        } else if (course.getBegin_enable() == 1) {
            // begin_enable equal to 1 opens course details with the id, source, name and cover.
            Bundle bundle = new Bundle();
            bundle.putLong("courseId", course.getCourseId());
            bundle.putInt("courseSource", course.getCourseSource());
            bundle.putString("title", course.getCourseName());
            bundle.putString("courseCoverUrl", course.getCourseCoverUrl());
            startActivity(bundle, CourseDetailsActivity.class);
        } else {
            ToastUtil.show(getString(R.string.this_course_has_not_started_yet));
        }
    }
}

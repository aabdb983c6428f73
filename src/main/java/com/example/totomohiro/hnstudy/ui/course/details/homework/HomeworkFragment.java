/*
 * Lists a course's homework and opens the details screen for a tapped item. setBundle stores the
 * course id, and every onResume or pull to refresh runs getHomeworkList, which replaces the
 * contents of the list the adapter was built on. Load more is switched off because the list
 * request carries no page parameter. A tap copies the item's fields into intent extras for
 * HomeworkDetailsActivity.
 */
package com.example.totomohiro.hnstudy.ui.course.details.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.course.CourseDetailsHomeworkAdapter;
import com.example.totomohiro.hnstudy.ui.course.details.homework.details.HomeworkDetailsActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yz.base.BaseFragment;
import com.yz.base.util.ToastUtil;
import com.yz.base.util.click.AntiShake;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.homework.HomeWorkListBean;
import com.yz.net.callback.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程详情-作业：课程的作业列表，点击查看或提交作业
 */
public class HomeworkFragment extends BaseFragment implements OnItemClickListener, OnRefreshListener {

    private SmartRefreshLayout mSmartRefreshLayout;
    private CourseDetailsHomeworkAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so the list is cleared and refilled in place
     * rather than reassigned.
     */
    private final List<HomeWorkListBean> mHomeworkList = new ArrayList<>();
    /**
     * Stays 0 until setBundle runs, and a request made before then sends courseId 0.
     */
    private long courseId = 0;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_course_homework;
    }

    @Override
    protected void initView(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.smart_refresh_layout);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mAdapter = new CourseDetailsHomeworkAdapter(mHomeworkList);
        mAdapter.setOnItemClickListener(this);
        Utils.setEmptyView(activity, recyclerView, mAdapter);
        recyclerView.setAdapter(mAdapter);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void initData() {
    }

    /**
     * Reloads each time the tab shows, so a submitted answer's state is seen on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        getHomeworkList();
    }

    @Override
    public void setBundle(Bundle bundle) {
        if (bundle != null) {
            // Storing the id loads nothing; the next onResume or refresh uses it.
            courseId = bundle.getLong("courseId");
        }
    }

    private void getHomeworkList() {
        Map<String, String> params = new HashMap<>();
        params.put("courseId", String.valueOf(courseId));
        HttpRequest.getInstance().get("https://service.learning.example/haip-biz/homework/list", params, new HttpCallback<List<HomeWorkListBean>>() {
            @Override
            public void onSuccess(Result<List<HomeWorkListBean>> result) {
                // The refresh indicator is finished on both success and error, so it stops either
                // way.
                Utils.finishRefresh(mSmartRefreshLayout);
                mHomeworkList.clear();
                // A null data list leaves the list empty rather than keeping the old items.
                if (result.getData() != null) {
                    mHomeworkList.addAll(result.getData());
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Result<List<HomeWorkListBean>> result) {
                Utils.finishRefresh(mSmartRefreshLayout);
                // On error the previous items stay shown and only the message is toasted.
                ToastUtil.show(result.getMessage());
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getHomeworkList();
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Returns early when AntiShake.check is true for this adapter, so no screen is started for
        // that tap.
        if (AntiShake.check(adapter)) {
            return;
        }
        HomeWorkListBean bean = mHomeworkList.get(position);
        // 先进入查看页（type 1），在其中选择文本或图片作答
        Intent intent = new Intent(activity, HomeworkDetailsActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("homeworkId", bean.getHomeworkId());
        intent.putExtra("homeworkName", bean.getHomeworkName());
        intent.putExtra("homeworkDetail", bean.getHomeworkDetail());
        intent.putExtra("answerState", bean.getAnswerState());
        intent.putExtra("homeworkAnswerId", bean.getAnswerId());
        // isUpdate marks an existing answer: answerId 0 gives false, so a new answer is expected,
        // while any other id, such as 42, gives true.
        intent.putExtra("isUpdate", bean.getAnswerId() != 0);
        intent.putExtra("attach", bean.getAttach());
        startActivity(intent);
    }
}

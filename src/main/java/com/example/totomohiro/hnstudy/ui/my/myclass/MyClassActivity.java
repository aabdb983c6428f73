/*
 * Lists the student's classes in pages with pull-to-refresh and load-more, opens a web content
 * screen for a tapped class, and lets the user make a class the default after confirming. Refresh
 * and load-more set pageNum and ask the presenter; getMyClassListSuccess merges the reply into
 * listData and decides from its totals whether the end is reached. A confirmed switch calls
 * setDefaultClass with the clicked class id and studentId; its success reloads page 1 and posts an
 * event on the default EventBus. studentId comes from the launching intent or, failing that, from
 * the stored user.
 */
package com.example.totomohiro.hnstudy.ui.my.myclass;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.my.MyClassesAdapter;
import com.example.totomohiro.hnstudy.ui.web.content.WebContentActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.ClassBean;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.event.EventBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 我的班级
 */
public class MyClassActivity extends BaseMVPActivity<MyClassContract.View, MyClassPresenter> implements MyClassContract.View, OnItemClickListener, OnItemChildClickListener, OnRefreshLoadMoreListener {

    /**
     * Rows behind the adapter; click positions index this list directly.
     */
    private final List<ClassBean> listData = new ArrayList<>();

    private MyClassesAdapter myClassesAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Footer inflated once, when the end is first reached.
     */
    private View mFootView;

    /**
     * One-based page to request; 1 means the reply replaces the list.
     */
    private int pageNum = 1;

    /**
     * Sent with setDefaultClass; set from the intent in getBundle, else filled in initData.
     */
    private String studentId;

    @Override
    protected String setTitle() {
        return getString(R.string.my_class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_class;
    }

    @Override
    protected void getBundle(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Stays null when the extra is absent, leaving initData to fill it.
            studentId = bundle.getString("studentId");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        myClassesAdapter = new MyClassesAdapter(listData);
        myClassesAdapter.setOnItemClickListener(this);
        myClassesAdapter.setOnItemChildClickListener(this);
        Utils.setEmptyView(activity, mRecyclerView, myClassesAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(myClassesAdapter);
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            // The request goes out before the studentId fallback; getMyClass does not take it, so
            // the order does not matter here.
            mPresenter.getMyClass(pageNum);
        }

        if (TextUtils.isEmpty(studentId)) {
            // A missing stored id reads as 0 and becomes "0".
            studentId = String.valueOf(SpUtil.getUser().getLong("studentId", 0));
        }
    }

    /**
     * 成功回调
     *
     * @param pageInfo
     */
    @Override
    public void getMyClassListSuccess(PageInfo<ClassBean> pageInfo) {
        Utils.finishRefresh(mSmartRefreshLayout);
        // Page 1 replaces the rows, later pages append.
        if (pageNum == 1) {
            listData.clear();
        }

        // Remains 0 when the reply or both totals are missing, so the footer then appears only for
        // an empty list.
        int totalCount = 0;
        if (pageInfo != null) {
            List<ClassBean> content = pageInfo.getContent();
            if (content != null && !content.isEmpty()) {
                listData.addAll(content);
            }

            // 总数无效时以总页数代替: without a count, the list ends on the last page
            Integer count = pageInfo.getTotalCount();
            if (count != null && count > 0) {
                totalCount = count;
            } else if (pageInfo.getTotalPages() != null) {
                // Example: 4 total pages and page 2 give -1, which no size equals, so more can
                // load; page 4 gives the current size, ending the list.
                totalCount = pageNum >= pageInfo.getTotalPages() ? listData.size() : -1;
            }
        }

        // Example: totalCount 12 with 12 rows held sets the footer and disables load-more.
        if (listData.size() == totalCount) {
            if (mFootView == null) {
                // The parent gives layout params only; the adapter attaches the view itself.
                mFootView = activity.getLayoutInflater().inflate(R.layout.layout_recycler_foot, (ViewGroup) mRecyclerView.getParent(), false);
                TextView tvFoot = mFootView.findViewById(R.id.tv_foot);
                tvFoot.setText("暂没有其他班级了哦");
            }
            myClassesAdapter.setFooterView(mFootView);
            mSmartRefreshLayout.setEnableLoadMore(false);
        } else {
            if (mFootView != null) {
                // Removed when a later reply shows more rows remain.
                myClassesAdapter.removeFooterView(mFootView);
            }
            mSmartRefreshLayout.setEnableLoadMore(true);
        }
        // Full redraw, since rows may have been cleared as well as appended.
        myClassesAdapter.notifyDataSetChanged();
    }

    /**
     * 报错回调
     *
     * @param code
     * @param message
     */
    @Override
    public void error(int code, String message) {
        Utils.finishRefresh(mSmartRefreshLayout);
        // Code 2001 shows a warning built from the stored user name; its right button closes the
        // screen, and no toast is shown.
        if (code == 2001) {
            new WarnDialog(activity, SpUtil.getUser().getString("name", "") + getString(R.string.notClass))
                    .rightListener(this::finish).show();
            return;
        }

        ToastUtil.show(message);
    }

    /**
     * 设置默认班级成功回调
     */
    @Override
    public void setDefaultClassSuccess() {
        // Reloads from page 1 so the list reflects the new default class.
        pageNum = 1;
        if (mPresenter != null) {
            mPresenter.getMyClass(pageNum);
        }

        // Tells subscribers on the default EventBus, with an EventBean of type 3, that the default
        // changed.
        EventBus.getDefault().post(new EventBean(3));
    }
    
    /**
     * RecyclerView item点击回调
     *
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        ClassBean classBean = listData.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("title", classBean.getClassName());
        // The web screen gets the class name as title, type 2 and the class id.
        bundle.putInt("type", 2);
        bundle.putInt("id", classBean.getClassId());

        startActivity(bundle, WebContentActivity.class);
    }

    /**
     * RecyclerView内部的View的点击回调
     *
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Only the switch control in a row acts; other child clicks are ignored.
        if (view.getId() == R.id.tv_switch_to_this_class) {
            if (mPresenter != null) {
                // Switching waits for confirmation. The class is taken at the click, so a list
                // reloaded while the dialog is open does not change it. No dialog appears without
                // a presenter.
                String classId = String.valueOf(listData.get(position).getClassId());
                // The right button sends the request; its result comes back in
                // setDefaultClassSuccess or error.
                new WarnDialog(activity, "确定要切换成此班级吗？").leftTextColor(com.yz.base.R.color.ff2868d8)
                        .rightListener(() -> mPresenter.setDefaultClass(classId, studentId)).show();
            }
        }
    }

    /**
     * 加载更多回调
     *
     * @param refreshLayout
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Raised before the request so the reply is read as this page.
        pageNum++;
        if (mPresenter != null) {
            mPresenter.getMyClass(pageNum);
        }
    }

    /**
     * 下拉刷新回调
     *
     * @param refreshLayout
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the reply replace the current rows.
        pageNum = 1;
        if (mPresenter != null) {
            mPresenter.getMyClass(pageNum);
        }
    }
}

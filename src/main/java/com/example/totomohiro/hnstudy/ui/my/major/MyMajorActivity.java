/*
 * Shows the user's majors as a paged list with pull-to-refresh and load-more, and opens a web
 * content screen for a tapped row. Refresh and load-more set pageNum and ask the presenter for
 * that page. success merges the reply into listData, judges from its totals whether the end is
 * reached, and toggles the footer and load-more to match. error steps a later page back and shows
 * either a closing dialog or a toast, so pageNum always names the page the next reply belongs to.
 */
package com.example.totomohiro.hnstudy.ui.my.major;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.my.MyMajorAdapter;
import com.example.totomohiro.hnstudy.ui.web.content.WebContentActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.MajorBean;
import com.yz.net.bean.PageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 我的专业
 */
public class MyMajorActivity extends BaseMVPActivity<MyMajorContract.View, MyMajorPresenter> implements MyMajorContract.View, OnItemClickListener, OnRefreshLoadMoreListener {

    /**
     * Rows behind the adapter; click positions index this list, so it must stay in step with what
     * is displayed.
     */
    private final List<MajorBean> listData = new ArrayList<>();

    private MyMajorAdapter myMajorAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Footer inflated the first time the end is reached, then reused.
     */
    private View mFootView;

    /**
     * One-based page to request; 1 means a fresh load that replaces the list.
     */
    private int pageNum = 1;

    @Override
    protected String setTitle() {
        return getString(R.string.my_major);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_major;
    }

    @Override
    protected void getBundle(Intent intent) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        myMajorAdapter = new MyMajorAdapter(listData);
        Utils.setEmptyView(activity, mRecyclerView, myMajorAdapter);
        myMajorAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(myMajorAdapter);
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            // First load asks for page 1; the reply arrives in success or error.
            mPresenter.getMyMajor(pageNum);
        }
    }

    /**
     * 成功回调
     *
     * @param pageInfo
     */
    @Override
    public void success(PageInfo<MajorBean> pageInfo) {
        Utils.finishRefresh(mSmartRefreshLayout);
        // Page 1 replaces the rows, later pages append.
        if (pageNum == 1) {
            listData.clear();
        }

        // Stays 0 when the reply or both totals are missing, so the footer then shows only for an
        // empty list.
        int totalCount = 0;
        if (pageInfo != null) {
            List<MajorBean> content = pageInfo.getContent();
            if (content != null && !content.isEmpty()) {
                listData.addAll(content);
            }

            // 总数无效时以总页数代替: without a count, the list ends on the last page
            Integer count = pageInfo.getTotalCount();
            if (count != null && count > 0) {
                totalCount = count;
            } else if (pageInfo.getTotalPages() != null) {
                // Example: with 3 total pages, page 2 gives -1, which never equals a size, so
                // load-more stays on; page 3 gives the current size, so the end is reached.
                totalCount = pageNum >= pageInfo.getTotalPages() ? listData.size() : -1;
            }
        }

        // Example: totalCount 25 with 25 rows held sets the footer and turns load-more off; with
        // 20 rows load-more stays on.
        if (listData.size() == totalCount) {
            if (mFootView == null) {
                // The parent supplies layout params only; attach is false, since the adapter adds
                // the view as its footer.
                mFootView = activity.getLayoutInflater().inflate(R.layout.layout_recycler_foot, (ViewGroup) mRecyclerView.getParent(), false);
                TextView tvFoot = mFootView.findViewById(R.id.tv_foot);
                tvFoot.setText("暂没有其他专业了哦");
            }
            myMajorAdapter.setFooterView(mFootView);
            mSmartRefreshLayout.setEnableLoadMore(false);
        } else {
            if (mFootView != null) {
                // Taken away again when a later reply shows more rows remain.
                myMajorAdapter.removeFooterView(mFootView);
            }
            mSmartRefreshLayout.setEnableLoadMore(true);
        }

        // Redraws everything, since rows may have been cleared as well as appended.
        myMajorAdapter.notifyDataSetChanged();
    }

    /**
     * 报错回调
     *
     * @param code
     * @param message
     */
    @Override
    public void error(int code, String message) {
        // Ends the refresh or load-more spinner on failure too.
        Utils.finishRefresh(mSmartRefreshLayout);
        // A failed load-more steps the page back, so the next pull asks for the same page again.
        if (pageNum > 1) {
            pageNum--;
        }
        // Code 2001 shows a warning prefixed with the stored user name; its right button closes
        // the screen and no toast follows.
        if (code == 2001) {
            new WarnDialog(activity, SpUtil.getUser().getString("name", "") + getString(R.string.notClass))
                    .rightListener(this::finish).show();
            return;
        }

        ToastUtil.show(message);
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
        MajorBean majorBean = listData.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("title", majorBean.getMajorName());
        // The web screen gets the major name as title, type 1 and the major id.
        bundle.putInt("type", 1);
        bundle.putInt("id", majorBean.getMajorId());

        startActivity(bundle, WebContentActivity.class);
    }

    /**
     * 加载更多回调
     *
     * @param refreshLayout
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Raised before the request; error lowers it again if the page fails.
        pageNum++;
        if (mPresenter != null) {
            mPresenter.getMyMajor(pageNum);
        }
    }

    /**
     * 下拉刷新回调
     *
     * @param refreshLayout
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Back to page 1 so success clears the old rows.
        pageNum = 1;
        if (mPresenter != null) {
            mPresenter.getMyMajor(pageNum);
        }
    }
}

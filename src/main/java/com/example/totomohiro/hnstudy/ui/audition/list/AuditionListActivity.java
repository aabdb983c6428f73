/*
 * Shows a paged, pull-to-refresh list of trial courses and opens the details screen for the one
 * tapped. pageNum is the shared cursor: onRefresh resets it to 1, onLoadMore advances it, and both
 * ask the presenter for that page. getAuditionListSuccess adds the page, clearing first on page 1,
 * and decides from the page totals whether more can be loaded, while getAuditionListError steps
 * the cursor back. The adapter renders mVideoOnlineTrialList, and a no-more footer plus disabled
 * load-more mark the end.
 */
package com.example.totomohiro.hnstudy.ui.audition.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.audition.AuditionListAdapter;
import com.example.totomohiro.hnstudy.ui.audition.details.AuditionDetailsActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.online.VideoOnlineTrial;

import java.util.ArrayList;
import java.util.List;

public class AuditionListActivity extends BaseMVPActivity<AuditionListContract.View,
        AuditionListPresenter> implements AuditionListContract.View, OnRefreshLoadMoreListener,
        OnItemClickListener {

    /**
     * Final and shared with the adapter, so it is only cleared and appended to, never replaced.
     */
    private final List<VideoOnlineTrial> mVideoOnlineTrialList = new ArrayList<>();
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * One-based number of the last page requested, not the last received; it is advanced before
     * the request, so a failure has to undo it.
     */
    private int pageNum = 1;
    private AuditionListAdapter mAuditionListAdapter;
    /**
     * Inflated the first time the end is reached and then reused, so later end results attach the
     * same view.
     */
    private View mFootView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audition_list;
    }

    @Override
    protected void getBundle(Intent intent) {

    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ImageView backImage = findViewById(R.id.back_btn);
        backImage.setImageResource(R.mipmap.ic_back_white);
        backImage.setOnClickListener(v -> finish());
        TextView textView = findViewById(R.id.title_txt);
        textView.setTextColor(BaseUtil.getColor(R.color.white));
        textView.setText(R.string.audition_course);

        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mAuditionListAdapter = new AuditionListAdapter(mVideoOnlineTrialList);
        mAuditionListAdapter.setOnItemClickListener(this);
        Utils.setEmptyView(activity, mRecyclerView, mAuditionListAdapter);
        mRecyclerView.setAdapter(mAuditionListAdapter);
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            // The first load uses page 1, so its result replaces the list.
            mPresenter.getAuditionList(pageNum);
        }
    }

    @Override
    public void getAuditionListSuccess(PageInfo<VideoOnlineTrial> pageInfo) {
        Utils.finishRefresh(mSmartRefreshLayout);
        // Only a page-1 result clears, so a refresh replaces the list while a load-more result is
        // appended.
        if (pageNum == 1) {
            mVideoOnlineTrialList.clear();
        }
        int count = 0;
        if (pageInfo != null) {
            List<VideoOnlineTrial> list = pageInfo.getContent();
            if (list != null && !list.isEmpty()) {
                mVideoOnlineTrialList.addAll(list);
            }
            // The total prefers totalCount when positive, falls back to totalPages (without a
            // count, the list ends on the last page), and stays 0 when both are missing.
            Integer total = pageInfo.getTotalCount();
            if (total != null && total > 0) {
                count = total;
            } else {
                total = pageInfo.getTotalPages();
                if (total != null) {
                    count = pageNum >= total ? mVideoOnlineTrialList.size() : -1;
                }
            }
        }
        // The end is detected when the list size equals count. With totalCount 25 and pages of 10,
        // 10 and 5, the size reaches 25 after page 3 and the footer shows. With only totalPages 3,
        // count is -1 on pages 1 and 2, which no size matches, and equals the size on page 3. With
        // neither value, count 0 matches only an empty list, so an empty first page also shows the
        // footer.
        if (mVideoOnlineTrialList.size() == count) {
            if (mFootView == null) {
                mFootView = activity.getLayoutInflater().inflate(
                        R.layout.layout_recycler_foot,
                        (ViewGroup) mRecyclerView.getParent(),
                        false);
                TextView textView = mFootView.findViewById(R.id.tv_foot);
                textView.setText(R.string.no_more_for_now);
            }
            mAuditionListAdapter.setFooterView(mFootView);
            mSmartRefreshLayout.setEnableLoadMore(false);
        } else {
            // Removing the footer when more pages remain undoes an earlier end state, such as
            // after a refresh brings back a longer list.
            if (mFootView != null) {
                mAuditionListAdapter.removeFooterView(mFootView);
            }
            mSmartRefreshLayout.setEnableLoadMore(true);
        }
        if (mAuditionListAdapter != null) {
            mAuditionListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getAuditionListError(String msg) {
        // A failure stops the refresh indicator and steps a load-more's pageNum back, so the
        // next load-more asks for the failed page again. The list is unchanged.
        Utils.finishRefresh(mSmartRefreshLayout);
        if (pageNum > 1) {
            pageNum--;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Advanced before the request; getAuditionListError decrements it again if this page
        // fails.
        pageNum++;
        if (mPresenter != null) {
            mPresenter.getAuditionList(pageNum);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the success handler clear the list instead of appending to it.
        pageNum = 1;
        if (mPresenter != null) {
            mPresenter.getAuditionList(pageNum);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Without a connection the tap shows a toast and does not navigate.
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(R.string.network_not_connected));
            return;
        }
        Bundle bundle = new Bundle();
        // The key trialId is the same one AuditionVideoFragment.setBundle reads.
        bundle.putInt("trialId", mVideoOnlineTrialList.get(position).getTrialId());
        startActivity(bundle, AuditionDetailsActivity.class);
    }
}

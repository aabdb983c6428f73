/*
 * Shows a paged list of news items with pull-to-refresh and load-more. pageNum is the shared
 * state: initData and onRefresh request page 1, while onLoadMore bumps it and requests the next
 * page. getNewsListSuccess clears the list only for page 1 and appends otherwise. It then decides
 * whether the end is reached: if so it shows a footer and turns load-more off, otherwise it
 * removes the footer and turns load-more on. getNewsListError rolls pageNum back, and tapping an
 * item opens NewsDetailsActivity with that item's "cmsId".
 */
package com.example.totomohiro.hnstudy.ui.news;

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
import com.example.totomohiro.hnstudy.adapter.news.NewsAdapter;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.KLog;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.cms.Cms;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表
 */
public class NewsListActivity extends BaseMVPActivity<NewsContract.View, NewsPresenter> implements NewsContract.View, OnRefreshLoadMoreListener, OnItemClickListener {

    private SmartRefreshLayout mSmartRefreshLayout;
    private NewsAdapter mNewsAdapter;
    private RecyclerView mRecyclerView;
    private final List<Cms> mCmsList = new ArrayList<>();
    /**
     * Inflated lazily the first time the end of the list is reached, then reused for every later
     * end-of-list state.
     */
    private View mFootView;
    /**
     * One-based number of the page most recently requested; success and error handling both read
     * it.
     */
    private int pageNum = 1;

    @Override
    protected void getBundle(Intent intent) {

    }

    @Override
    protected String setTitle() {
        return "学院资讯";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        mNewsAdapter = new NewsAdapter(mCmsList);
        Utils.setEmptyView(activity, mRecyclerView, mNewsAdapter);
        mNewsAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mNewsAdapter);
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            mPresenter.getNewsList(pageNum);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Incremented before the request; getNewsListError undoes this if the load fails.
        pageNum += 1;
        if (mPresenter != null) {
            mPresenter.getNewsList(pageNum);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 is what makes getNewsListSuccess clear the old items instead of
        // appending.
        pageNum = 1;
        if (mPresenter != null) {
            mPresenter.getNewsList(pageNum);
        }
    }

    @Override
    public void getNewsListSuccess(PageInfo<Cms> pageInfo) {
        // Stops whichever animation is running, refresh or load-more, since both end up here.
        Utils.finishRefresh(mSmartRefreshLayout);

        // Page 1 replaces the list; later pages are appended to it.
        if(pageNum == 1){
            mCmsList.clear();
        }
        // Target list size that marks the end; -1 means the end is not reached, because a size is
        // never -1.
        int total = 0;
        if (pageInfo != null) {

            List<Cms> content = pageInfo.getContent();
            if (content != null && !content.isEmpty()) mCmsList.addAll(content);
            Integer totalCount = pageInfo.getTotalCount();
            // totalCount is preferred. When it is missing or 0, totalPages is used instead: without
            // a count, the list ends on the last page. A null page leaves total at 0.
            if(totalCount != null && totalCount > 0){
                total = totalCount;
            }else{
                Integer totalPages = pageInfo.getTotalPages();
                // Example with no count and totalPages 3: on page 2, total is -1 and load-more
                // stays on; on page 3, total equals the current size, so the end branch below
                // runs.
                if(totalPages != null) total = pageNum >= totalPages ? mCmsList.size() : -1;
            }
        }

        // Example: totalCount 25 with pages of 10 gives sizes 10, 20, then 25, and only the third
        // matches. A null page on page 1 leaves both values at 0, so an empty first load also
        // counts as the end.
        if (mCmsList.size() == total) {

            if (mFootView == null) {
                // Inflated against the RecyclerView's parent for layout parameters but not
                // attached, because the adapter adds it as a footer.
                mFootView = activity.getLayoutInflater().inflate(R.layout.layout_recycler_foot, (ViewGroup) mRecyclerView.getParent(), false);
                TextView tvFoot = mFootView.findViewById(R.id.tv_foot);
                tvFoot.setText("暂没有更多了哦");
                mFootView.setBackgroundResource(com.yz.base.R.color.fff2f4f9);
            }
            mNewsAdapter.setFooterView(mFootView);

            // With load-more off, no further page past the end can be requested.
            mSmartRefreshLayout.setEnableLoadMore(false);
        } else {

            // The footer exists only if an end was reached earlier, for example before a refresh
            // brought back more pages.
            if (mFootView != null) {
                mNewsAdapter.removeFooterView(mFootView);
            }

            mSmartRefreshLayout.setEnableLoadMore(true);
        }

        if (mNewsAdapter != null) mNewsAdapter.notifyDataSetChanged();
    }

    @Override
    public void getNewsListError(String error) {
        Utils.finishRefresh(mSmartRefreshLayout);
        // Errors are logged and the list is left unchanged. A failed load-more steps pageNum back,
        // so the next one asks for that page again.
        KLog.e(error);
        if (pageNum > 1) {
            pageNum--;
        }
    }

    /**
     * This screen only requests the list, so the details callbacks have nothing to do.
     */
    @Override
    public void getNewsDetailsSuccess(Cms news) {

    }

    @Override
    public void getNewsDetailsError(String error) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        Bundle bundle = new Bundle();
        // The position indexes mCmsList directly because the adapter is backed by that same list.
        bundle.putInt("cmsId", mCmsList.get(position).getCmsId());
        startActivity(bundle, NewsDetailsActivity.class);
    }
}

/*
 * Shows one news item with a list of related items below it. The item id comes from the "cmsId"
 * extra, and initData asks the presenter for both the item and the related list. The presenter
 * answers through the NewsContract.View callbacks. The details callbacks fill the header views and
 * the WebView. The list callbacks refill mCmsList, which the adapter reads. Tapping a related item
 * opens another instance of this same screen for that item's id.
 */
package com.example.totomohiro.hnstudy.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.news.NewsAdapter;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.cms.Cms;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯详情页
 */
public class NewsDetailsActivity extends BaseMVPActivity<NewsContract.View, NewsPresenter> implements NewsContract.View, OnItemClickListener {

    /**
     * Id of the item to show; it stays 0 when the intent carries no extras or no "cmsId" key.
     */
    private int mCmsId;
    private TextView mTvTitle, mTvCreateTime, mTvClicks, mTvDesc, mTvRecyclerTitle;
    private WebView mWebView;
    private NewsAdapter mNewsAdapter;
    /**
     * The adapter is built on this same list instance, so callbacks clear and refill it in place
     * and then notify the adapter instead of replacing it.
     */
    private final List<Cms> mCmsList = new ArrayList<>();

    @Override
    protected void getBundle(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Bundle.getInt returns 0 for a missing key, so 0 is what gets requested in that case.
            mCmsId = extras.getInt("cmsId");
        }
    }

    @Override
    protected String setTitle() {
        return "新闻资讯";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();
        mWebView = findViewById(R.id.web_view);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_news);
        // The WebView is configured here, before getNewsDetailsSuccess loads any content into it.
        Utils.setLoadDataWebViewSetting(activity, mWebView);
        mNewsAdapter = new NewsAdapter(mCmsList);
        // The footer carries the "no more" text from the start, because the related list is loaded
        // once and never paged.
        Utils.setFootView(activity, recyclerView, mNewsAdapter, getString(R.string.no_more_for_now));
        mNewsAdapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(mNewsAdapter);
        mTvTitle = findViewById(R.id.tv_title);
        mTvCreateTime = findViewById(R.id.tv_create_time);
        mTvClicks = findViewById(R.id.tv_clicks);
        mTvDesc = findViewById(R.id.tv_desc);
        mTvRecyclerTitle = findViewById(R.id.tv_recycler_title);
    }

    @Override
    protected void initData() {
        // With no presenter, nothing is requested and the header and list stay empty.
        if (mPresenter != null) {
            mPresenter.getNewsDetails(mCmsId);
            mPresenter.getRelatedSuggestionNews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources once the activity is torn down.
        mWebView.destroy();
    }

    @Override
    public void getNewsListSuccess(PageInfo<Cms> pageInfo) {
        // Clearing first makes a repeat response replace the related list instead of appending to
        // it.
        mCmsList.clear();
        if (pageInfo != null) {
            List<Cms> content = pageInfo.getContent();
            if (content != null && !content.isEmpty()) mCmsList.addAll(content);
        }
        if (mNewsAdapter != null) mNewsAdapter.notifyDataSetChanged();
        // The "related" heading shows only when there is something under it: a null page or empty
        // content leaves the list empty and hides it.
        mTvRecyclerTitle.setVisibility(mCmsList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void getNewsListError(String error) {
        mCmsList.clear();
        if (mNewsAdapter != null) mNewsAdapter.notifyDataSetChanged();
        mTvRecyclerTitle.setVisibility(View.GONE);
    }

    @Override
    public void getNewsDetailsSuccess(Cms cms) {
        mTvTitle.setText(cms.getCmsTitle());
        // Keeps only the date part of the creation time, as year-month-day.
        mTvCreateTime.setText(DateTimeUtils.timeFormat("yyyy-MM-dd", cms.getCreateTime()));
        mTvClicks.setText(String.valueOf(cms.getClicks()));
        mTvDesc.setText(cms.getCmsDesc());
        // The item's HTML body goes into the WebView through the shared helper rather than as
        // plain text.
        BaseUtil.loadDataWithBaseURLAddHead(mWebView, cms.getCmsContent());
    }

    @Override
    public void getNewsDetailsError(String error) {
        // After a details error the header fields are hidden, so no empty labels remain; the
        // WebView and the related list are left as they are.
        ToastUtil.show(error);
        mTvTitle.setVisibility(View.GONE);
        mTvCreateTime.setVisibility(View.GONE);
        mTvClicks.setVisibility(View.GONE);
        mTvDesc.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        // Navigation is refused while offline, so a new details screen is not opened with nothing
        // to load.
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(2131820934));
            return;
        }
        Bundle bundle = new Bundle();
        // The position indexes mCmsList directly because the adapter is backed by that same list.
        bundle.putInt("cmsId", mCmsList.get(position).getCmsId());
        startActivity(bundle, NewsDetailsActivity.class);
    }
}

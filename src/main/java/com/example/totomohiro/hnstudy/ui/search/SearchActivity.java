/*
 * Runs a course search screen with a search box, a history tag cloud, a hot-word tag cloud and a
 * paged result list inside a pull-to-refresh layout. Past queries are kept as one comma-joined
 * string. That string is read from the "search" preferences in initData and written back in
 * onDestroy, and a newest-first copy of it feeds the history tags. Enter, a tag click, refresh and
 * load-more each set pageNum and call the presenter's search. The presenter then answers through
 * onSearchSuccess or onSearchError, which merge pages, hide the tag panels and decide whether more
 * pages may load. Tag clouds are rebuilt by posting message 1 or 2 to a main-thread handler, and
 * tapping a result opens a live or course details screen depending on the course's fields.
 */
package com.example.totomohiro.hnstudy.ui.search;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.course.CourseKnowledgeMyCourseAdapter;
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity;
import com.example.totomohiro.hnstudy.ui.live.details.LiveDetailsActivity;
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
import com.yz.net.bean.search.SearchWordBean;
import com.yz.widget.flowlayout.FlowLayout;
import com.yz.widget.flowlayout.TagAdapter;
import com.yz.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页
 */
public class SearchActivity extends BaseMVPActivity<SearchContract.View, SearchPresenter> implements SearchContract.View, View.OnKeyListener, View.OnClickListener, TagFlowLayout.OnTagClickListener, OnRefreshLoadMoreListener, TextWatcher, OnItemClickListener {

    /**
     * Preferences named "search"; its "record" key holds the comma-joined history. It is assigned
     * in initData and written again in onDestroy.
     */
    private SharedPreferences mSearchSp;

    /**
     * Page last requested from the presenter, starting at 1. A new query resets it to 1 and
     * load-more raises it.
     */
    private int pageNum = 1;

    /**
     * Queries shown as history tags, newest first, since every entry is inserted at index 0.
     */
    private List<String> mHistoricalSearchRecordList;
    private List<String> mHotSearchRecordList;

    private EditText mEtSearch;
    private TextView mTvHotSearch, mTvHistoricalSearchTitle, mTvHotSearchTitle, mTvHistoricalSearch;
    private TagFlowLayout mTflHotSearch, mTflHistoricalSearch;

    /**
     * Full history in the form "a,b,c,", with a comma after each query. This is the exact value
     * saved under "record", and it keeps every appended query even though only the last ten reach
     * the tag list at start.
     */
    private final StringBuffer mSbRecord = new StringBuffer();

    private LayoutInflater mInflater;

    private RecyclerView mRecyclerView;
    private CourseKnowledgeMyCourseAdapter mAdapter;
    private List<Course> mCourseList;

    private SmartRefreshLayout mSmartRefreshLayout;

    private ProgressLoadingDialog mDialog;

    private InputMethodManager mInputMethodManager;

    private ImageView mIvDeleteHistory, mIvClearSearch;

    /**
     * Message 1 rebuilds the history tags and message 2 the hot tags. Each message installs a new
     * TagAdapter over the list as it is at that moment, so callers change the list first and then
     * send the message.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mTflHistoricalSearch.setAdapter(new TagAdapter<String>(mHistoricalSearchRecordList) {

                        @Override
                        public View getView(FlowLayout parent, int position, String bean) {
                            // Each tag is a new TextView inflated from item_search_record, so
                            // mInflater must already be set; the field only keeps the most recent
                            // one.
                            mTvHistoricalSearch = (TextView) mInflater.inflate(R.layout.item_search_record, parent, false);
                            mTvHistoricalSearch.setText(bean);
                            return mTvHistoricalSearch;
                        }
                    });
                    break;
                case 2:
                    mTflHotSearch.setAdapter(new TagAdapter<String>(mHotSearchRecordList) {

                        @Override
                        public View getView(FlowLayout parent, int position, String bean) {
                            mTvHotSearch = (TextView) mInflater.inflate(R.layout.item_search_record, parent, false);
                            mTvHotSearch.setText(bean);
                            return mTvHotSearch;
                        }
                    });
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void getBundle(Intent intent) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // The lists, inflater and tag layouts created here are later used by the handler and by
        // initData's message.
        mCourseList = new ArrayList<>();
        mHistoricalSearchRecordList = new ArrayList<>();
        mHotSearchRecordList = new ArrayList<>();

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mIvDeleteHistory = findViewById(R.id.iv_delete_history);
        mIvDeleteHistory.setOnClickListener(this);

        mEtSearch = findViewById(R.id.et_search);
        mEtSearch.setOnKeyListener(this);

        mTflHistoricalSearch = findViewById(R.id.tfl_historical_search);
        mTflHistoricalSearch.setOnTagClickListener(this);

        mTflHotSearch = findViewById(R.id.tfl_hot_search);
        mTflHotSearch.setOnTagClickListener(this);

        mRecyclerView = findViewById(R.id.recycler_view);

        mInflater = LayoutInflater.from(activity);

        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        mAdapter = new CourseKnowledgeMyCourseAdapter(mCourseList, false);

        // The project's Utils helpers give the adapter the search-empty layout as its empty view,
        // plus a footer.
        Utils.setEmptyView(activity, mRecyclerView, mAdapter, R.layout.layout_search_empty);
        Utils.setFootView(activity, mRecyclerView, mAdapter, null);
        mAdapter.setOnItemClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);

        mDialog = new ProgressLoadingDialog(activity);

        mTvHotSearchTitle = findViewById(R.id.tv_hot_search_title);

        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mIvClearSearch = findViewById(R.id.iv_clear_search);
        mTvHistoricalSearchTitle = findViewById(R.id.tv_historical_search_title);

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        // Results stay hidden, with the tag panels showing, until a search succeeds.
        mSmartRefreshLayout.setVisibility(View.GONE);
        mIvClearSearch.setOnClickListener(this);

        // Each text change toggles the clear button in afterTextChanged.
        mEtSearch.addTextChangedListener(this);
    }

    @Override
    protected void initData() {

        mSearchSp = SpUtil.getSp("search");

        String record = mSearchSp.getString("record", null);

        if (!TextUtils.isEmpty(record)) {

            // The stored history is copied into mSbRecord so that later appends and the save in
            // onDestroy extend it instead of replacing it.
            mSbRecord.append(record);

            String[] split = mSbRecord.toString().split(",");

            for (int i = 0; i < split.length; i++) {

                // Only the last ten stored entries, the newest, are shown; each goes in at index 0,
                // so the list is the reverse of stored order. Example: "a,b,c," splits to
                // [a, b, c] (split drops the trailing empty piece) and the list becomes [c, b, a].
                // Empty pieces from ",," are skipped.
                if (i >= split.length - 10 && !TextUtils.isEmpty(split[i])) {
                    mHistoricalSearchRecordList.add(0, split[i]);
                }
            }
            // A delay of 0 posts the rebuild to the main queue instead of building the tags
            // inline.
            mHandler.sendEmptyMessageDelayed(1, 0);
        }

        // Hot words arrive later through onSearchWordSuccess.
        if (mPresenter != null)
            mPresenter.getSearchWord();
    }

    @Override
    public void onSearchSuccess(PageInfo<Course> courseList) {

        // Ends any refresh animation and closes the loading dialog before the results are merged.
        Utils.finishRefresh(mSmartRefreshLayout);

        mDialog.dismiss();

        // Page 1 replaces the list, later pages append to it.
        if (pageNum == 1) mCourseList.clear();

        // total is the number of items the list can reach. It stays 0 when courseList is null or
        // neither count is usable, which turns load-more off below.
        int total = 0;

        if (null != courseList) {

            List<Course> list = courseList.getContent();

            if (list != null && !list.isEmpty()) {

                mCourseList.addAll(list);
            }

            Integer totalPages;

            Integer totalCount = courseList.getTotalCount();

            // A positive totalCount is preferred; totalPages is used only when totalCount is
            // missing or zero: without a count, the list ends on the last page.
            if (totalCount != null && totalCount > 0)
                total = totalCount;
            else {
                totalPages = courseList.getTotalPages();

                if (null != totalPages) {
                    // Example: page 2 of 3 gives Integer.MAX_VALUE, so load-more stays on; page 3
                    // gives the current size, so size < total is false.
                    total = pageNum >= totalPages ? mCourseList.size() : Integer.MAX_VALUE;
                }
            }
        }

        mAdapter.notifyDataSetChanged();

        // Any answer, even an empty one, hides the history and hot panels and shows the result
        // list.
        mIvDeleteHistory.setVisibility(View.GONE);
        mTvHistoricalSearchTitle.setVisibility(View.GONE);
        mTflHistoricalSearch.setVisibility(View.GONE);
        mTvHotSearchTitle.setVisibility(View.GONE);
        mTflHotSearch.setVisibility(View.GONE);
        mSmartRefreshLayout.setVisibility(View.VISIBLE);

        int size = mCourseList.size();

        if (size == 0) {
            ToastUtil.show("没有搜索到对应内容");
            // With no items both pull gestures are disabled, but a new query from Enter or a tag
            // still works.
            mSmartRefreshLayout.setEnableRefresh(false).setEnableLoadMore(false);
        } else {
            // Load more stays enabled while fewer items are loaded than total. Example:
            // total 25 with 20 loaded keeps it on; at 25 it turns off.
            mSmartRefreshLayout.setEnableRefresh(true).setEnableLoadMore(size < total);
        }

        try {
            // Scrolls to the top only for a fresh first page, so appended pages keep their scroll
            // position.
            if (pageNum == 1 && !mCourseList.isEmpty()) {
                mRecyclerView.scrollToPosition(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSearchError(String message) {

        Utils.finishRefresh(mSmartRefreshLayout);

        // Dismisses the loading dialog shown when the request was sent.
        mDialog.dismiss();
        ToastUtil.show(message);
        // A failed load-more steps pageNum back, so the next one asks for that page again.
        if (pageNum > 1) pageNum--;
    }

    @Override
    public void onSearchWordSuccess(List<SearchWordBean> searchWord) {

        // Hot words are appended to the list. A null or empty answer still posts message 2, which
        // installs an adapter over the list as it stands.
        if (searchWord != null && !searchWord.isEmpty()) {

            for (SearchWordBean word : searchWord) {

                mHotSearchRecordList.add(word.getWord());
            }
        }
        mHandler.sendEmptyMessageDelayed(2, 0);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // The whole mSbRecord string, including queries added during this visit, is saved under
        // "record".
        mSearchSp.edit().putString("record", mSbRecord.toString()).apply();

        // Drops pending tag-rebuild messages so that none of them run after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // The clear button is shown only while BaseUtil.getText returns a non-empty string.
        int visibility = BaseUtil.getText(mEtSearch).isEmpty() ? View.GONE : View.VISIBLE;

        mIvClearSearch.setVisibility(visibility);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Acts only on the key-down of Enter, so one press searches once; the method returns false
        // either way, leaving the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (mInputMethodManager.isActive()) {

                mInputMethodManager.hideSoftInputFromWindow(mEtSearch.getApplicationWindowToken(), 0);
            }

            final String text = BaseUtil.getText(mEtSearch);

            if (!TextUtils.isEmpty(text)) {

                boolean isNewRecord = true;

                // An exact, case-sensitive match against the history list marks the query as
                // already recorded.
                for (String record : mHistoricalSearchRecordList) {

                    if (record.equals(text)) {
                        isNewRecord = false;
                        break;
                    }
                }

                if (isNewRecord) {

                    // A new query goes into both stores: the end of mSbRecord, which is
                    // oldest-first, and the front of the list, which is newest-first.
                    mSbRecord.append(text).append(",");
                    mHistoricalSearchRecordList.add(0, text);
                }

                mHandler.sendEmptyMessageDelayed(1, 0);

                // A new query starts from page 1, so onSearchSuccess clears the old results.
                pageNum = 1;

                if (mPresenter != null) mPresenter.search(text, pageNum);

                mDialog.show();
            } else
                ToastUtil.show("请输入搜索内容");
        }
        return false;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.iv_back || id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.iv_delete_history) {
            // Empties the buffer, the saved value and the list, then rebuilds the history tags as
            // an empty cloud.
            mSbRecord.delete(0, mSbRecord.length());
            mSearchSp.edit().putString("record", "").apply();
            mHistoricalSearchRecordList.clear();
            mHandler.sendEmptyMessageDelayed(1, 0);
        } else if (id == R.id.iv_clear_search) {
            // Returns to the tag panels and resets paging; the result list keeps its items but is
            // hidden.
            pageNum = 1;
            mEtSearch.setText("");
            mIvDeleteHistory.setVisibility(View.VISIBLE);
            mTvHistoricalSearchTitle.setVisibility(View.VISIBLE);
            mTflHistoricalSearch.setVisibility(View.VISIBLE);
            mTvHotSearchTitle.setVisibility(View.VISIBLE);
            mTflHotSearch.setVisibility(View.VISIBLE);
            mSmartRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTagClick(View view, int position, FlowLayout parent) {

        // The parent layout's id decides which list the position indexes into; any other parent
        // leaves word empty.
        int id = parent.getId();

        String word = "";

        pageNum = 1;

        if (id == R.id.tfl_historical_search) {
            word = mHistoricalSearchRecordList.get(position);
        } else if (id == R.id.tfl_hot_search) {

            word = mHotSearchRecordList.get(position);
        }

        // The tag's text is put in the box with the cursor at its end and then searched from page
        // 1. Tag searches are not added to the history.
        mEtSearch.setText(word);
        mEtSearch.setSelection(word.length());

        if (mPresenter != null) mPresenter.search(word, pageNum);

        mDialog.show();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

        // Pull-to-refresh reruns the current box text from page 1; with an empty box both gestures
        // are turned off instead.
        String text = BaseUtil.getText(mEtSearch);

        if (text.isEmpty()) {

            ToastUtil.show("请输入搜索内容");
            mSmartRefreshLayout.setEnableRefresh(false).setEnableLoadMore(false);
        } else {

            pageNum = 1;

            if (mPresenter != null) mPresenter.search(text, pageNum);

            mDialog.show();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

        String text = BaseUtil.getText(mEtSearch);

        if (text.isEmpty()) {

            ToastUtil.show("请输入搜索内容");
            mSmartRefreshLayout.setEnableRefresh(false).setEnableLoadMore(false);
        } else {

            // pageNum is raised before the request is sent, and onSearchError lowers it again if
            // the request fails.
            pageNum++;

            if (mPresenter != null) mPresenter.search(text, pageNum);

            mDialog.show();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

        // When AntiShake.check returns true, the tap is ignored.
        if (AntiShake.check(adapter)) {
            return;
        }

        // Without a network connection a toast is shown and no screen is opened.
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(2131820934));
            return;
        }

        Course course = mCourseList.get(position);

        // A live status of "w" opens live details with only the course id. Otherwise a
        // begin_enable of 1 opens course details with the id, source, name and cover URL, and any
        // other value shows the not-started message.
        if ("w".equals(course.getLiveStatus())) {

            Bundle bundle = new Bundle();
            bundle.putLong("courseId", course.getCourseId());
            startActivity(bundle, LiveDetailsActivity.class);

        } else if (course.getBegin_enable() == 1) {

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

/*
 * Shows the current user's shares as a paged list. Pull-to-refresh asks the presenter for page 1
 * and replaces the list, and load-more asks for the next page and appends it. pageNo records the
 * last page requested and is stepped back when a request fails. A long press confirms deletion,
 * and a successful delete reloads from page 1. The presenter is created in initData, and every
 * list and refresh callback goes through it.
 */
package com.example.totomohiro.hnstudy.ui.my.share;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.share.ShareRecyclerAdapter;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.ShareListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MyShareListActivity extends BaseActivity implements MyShareView, ShareRecyclerAdapter.OnSelectListener, OnRefreshLoadMoreListener {

    /**
     * The adapter holds this same list instance, so results are written into it in place and then
     * followed by notifyDataSetChanged rather than replacing the field.
     */
    private final List<ShareListBean> listShareData = new ArrayList<>();
    private ShareRecyclerAdapter shareRecyclerAdapter;
    private MySharePersenter mySharePersenter;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Last page requested: reset to 1 by refresh and delete, raised before each load-more request,
     * and lowered again by onShareListError.
     */
    private int pageNo = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_share_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.tvPageMainBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvPageMainNavTitle)).setText("我的分享");
        RecyclerView shareRecycler = findViewById(R.id.shareRecycler);
        shareRecyclerAdapter = new ShareRecyclerAdapter(activity, listShareData, 1);
        shareRecycler.setLayoutManager(new LinearLayoutManager(activity));
        shareRecycler.setAdapter(shareRecyclerAdapter);
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        shareRecyclerAdapter.setOnSelectListener(this);
    }

    @Override
    protected void initData() {
        mySharePersenter = new MySharePersenter(new MyShareInteractor(), this);
        try {
            mySharePersenter.getShareList("1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    public void onShareListSuccess(PageInfo<ShareListBean> shareListBeanPageInfo) {
        Utils.finishRefresh(mSmartRefreshLayout);
        // Any replace result resets paging. For example, after pages 1 to 3 have been loaded and
        // pageNo is 3, a refresh clears all rows, loads page 1 and leaves pageNo at 1.
        pageNo = 1;
        listShareData.clear();
        if (shareListBeanPageInfo != null) {
            List<ShareListBean> tempList = shareListBeanPageInfo.getContent();
            if (tempList != null && !tempList.isEmpty()) {
                listShareData.addAll(tempList);
            }
        }
        shareRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Used for both refresh and load-more. After a failed refresh, pageNo is already 1, so only
     * the toast and the refresh stop take effect.
     */
    @Override
    public void onShareListError(String msg) {
        ToastUtil.show(msg);
        Utils.finishRefresh(mSmartRefreshLayout);
        // A failed load-more steps the page back, so the next pull asks for the same page again.
        if (pageNo > 1) {
            pageNo--;
        }
    }

    /**
     * Appends without touching pageNo. An empty or null page leaves the rows unchanged but keeps
     * the raised pageNo, so after an empty page 2 the next load-more asks for page 3.
     */
    @Override
    public void onShareListAddSuccess(PageInfo<ShareListBean> shareListBeanPageInfo) {
        Utils.finishRefresh(mSmartRefreshLayout);
        List<ShareListBean> tempList;
        if (shareListBeanPageInfo != null) {
            tempList = shareListBeanPageInfo.getContent();
            if (tempList != null && !tempList.isEmpty()) {
                listShareData.addAll(tempList);
            }
        }
        shareRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteSuccess(Result<String> result) {
        // Reloads page 1 so the deleted row disappears, and any further pages already loaded are
        // dropped along with it.
        pageNo = 1;
        try {
            mySharePersenter.getShareList("1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void itemClickLongListener(View view, int position) {
        // The row is taken at the long press, so a list reloaded while the dialog is open does not
        // change it. Its id is sent as a string under the key "shareId".
        String shareId = String.valueOf(listShareData.get(position).getShareId());
        new WarnDialog(activity, "确定删除此条分享?").rightListener(() -> {
            Map<String, String> map = new HashMap<>();
            map.put("shareId", shareId);
            mySharePersenter.deleteShare(map);
        }).show();
    }

    @Override
    public void itemClickListener(View view, int position) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised before the request. From pageNo 1 this asks for "2", and if that
        // fails the error handler puts pageNo back to 1.
        ++pageNo;
        try {
            mySharePersenter.getAddShareList(String.valueOf(pageNo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNo = 1;
        try {
            mySharePersenter.getShareList("1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

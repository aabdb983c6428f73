/*
 * Receives the results MySharePersenter forwards: list pages to replace or append, and delete
 * outcomes. Both list requests share one error callback.
 */
package com.example.totomohiro.hnstudy.ui.my.share;

import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.ShareListBean;

/**
 * 我的分享
 */
public interface MyShareView {

    void onShareListSuccess(PageInfo<ShareListBean> shareListBeanPageInfo);

    void onShareListError(String msg);

    /**
     * 加载更多
     */
    void onShareListAddSuccess(PageInfo<ShareListBean> shareListBeanPageInfo);

    void onDeleteSuccess(Result<String> result);

    void onDeleteError(String msg);
}

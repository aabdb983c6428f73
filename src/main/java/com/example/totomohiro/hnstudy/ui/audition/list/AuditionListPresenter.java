/*
 * Fetches the page of the trial list named by pageNum and hands the PageInfo to the view. Unlike
 * the details and video presenters, it also shows the error as a toast itself.
 */
package com.example.totomohiro.hnstudy.ui.audition.list;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.online.VideoOnlineTrial;
import com.yz.net.callback.HttpCallback;

import java.util.HashMap;
import java.util.Map;

public class AuditionListPresenter extends BasePresenterImpl<AuditionListContract.View> implements AuditionListContract.Presenter {

    @Override
    public void getAuditionList(int pageNum) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        // Only pageNum varies between calls; every request asks for 10 items.
        params.put("pageSize", "10");
        HttpRequest.getInstance().get("https://service.learning.example/haip-biz/trial/list", params, new HttpCallback<PageInfo<VideoOnlineTrial>>() {
            @Override
            public void onSuccess(Result<PageInfo<VideoOnlineTrial>> result) {
                if (mView != null) {
                    mView.getAuditionListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<VideoOnlineTrial>> result) {
                // The toast runs before the view check, so the message is shown even when mView is
                // null.
                ToastUtil.show(result.getMessage());
                if (mView != null) {
                    mView.getAuditionListError(result.getMessage());
                }
            }
        });
    }
}

/*
 * Connects the share screen to MyShareInteractor. Each call hands the interactor a callback that
 * turns the result into one MyShareView method. The two list methods send the same request and
 * differ only in which success callback they fire, and both report failure through
 * onShareListError. The view and interactor are fixed at construction, and the view is called with
 * no null check, so it has to stay usable until every pending request has answered.
 */
package com.example.totomohiro.hnstudy.ui.my.share;

import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.ShareListBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;

import java.util.Map;

public class MySharePersenter {

    private final MyShareInteractor interactor;
    private final MyShareView view;

    public MySharePersenter(MyShareInteractor interactor, MyShareView view) {
        this.interactor = interactor;
        this.view = view;
    }

    /**
     * 第一页，替换列表
     */
    public void getShareList(String pageNo) throws JSONException {
        // A JSONException, or a NumberFormatException from a non-numeric pageNo, surfaces from the
        // interactor before the callback is registered.
        interactor.getShareList(pageNo, new HttpCallback<PageInfo<ShareListBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<ShareListBean>> result) {
                view.onShareListSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<ShareListBean>> result) {
                view.onShareListError(result.getMessage());
            }
        });
    }

    /**
     * 后续页，追加到列表
     */
    public void getAddShareList(String pageNo) throws JSONException {
        interactor.getShareList(pageNo, new HttpCallback<PageInfo<ShareListBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<ShareListBean>> result) {
                // This uses the same request as getShareList, but the page goes to the append
                // callback. Example: pageNo "2" brings items that extend the list loaded with "1".
                view.onShareListAddSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<ShareListBean>> result) {
                view.onShareListError(result.getMessage());
            }
        });
    }

    /**
     * @param map shareId
     */
    public void deleteShare(Map<String, String> map) {
        interactor.deleteShare(map, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                // The whole Result is passed, so the view can read the server message itself.
                view.onDeleteSuccess(result);
            }

            @Override
            public void onError(Result<String> result) {
                view.onDeleteError(result.getMessage());
            }
        });
    }
}

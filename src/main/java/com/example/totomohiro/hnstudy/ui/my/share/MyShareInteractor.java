/*
 * Builds the two share requests and passes the caller's callback straight to HttpRequest, leaving
 * all result handling to the presenter.
 */
package com.example.totomohiro.hnstudy.ui.my.share;

import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.ShareListBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 我的分享的网络请求
 */
public class MyShareInteractor {

    public void getShareList(String pageNo, HttpCallback<PageInfo<ShareListBean>> callback) throws JSONException {
        JSONObject param = new JSONObject();
        // pageNo arrives as text, so a non-numeric value throws NumberFormatException here, before
        // any request is sent.
        param.put("pageNum", Integer.parseInt(pageNo));
        param.put("pageSize", 10);
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/share/myList", param, callback);
    }

    public void deleteShare(Map<String, String> map, HttpCallback<String> callback) {
        // Sent through postMap with the caller's map as it is, unlike the JSON list request.
        HttpRequest.getInstance().postMap("https://service.example/haip-biz/share/delete", map, callback);
    }
}

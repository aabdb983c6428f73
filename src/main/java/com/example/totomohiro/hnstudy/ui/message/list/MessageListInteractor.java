/*
 * Sends the message-center requests: a paged list, marking one notice read, and deleting one
 * notice. Each posts JSON and hands the parsed result to the caller's callback.
 */
package com.example.totomohiro.hnstudy.ui.message.list;

import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.message.MessageBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONObject;

/**
 * 消息中心的网络请求
 */
public class MessageListInteractor {

    public void getMessageList(JSONObject data, HttpCallback<PageInfo<MessageBean>> callback) {
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/notice/list", data, callback);
    }

    public void readMessage(int noticeId, HttpCallback<MessageBean> callback) {
        // The notice id travels in the query string, so the JSON body is empty.
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/notice/read?noticeId=" + noticeId, new JSONObject(), callback);
    }

    public void deleteMessage(int noticeId, HttpCallback<String> callback) {
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/notice/delete?noticeId=" + noticeId, new JSONObject(), callback);
    }
}

/*
 * Callbacks the message-center screen implements for MessageListPersenter. Each request has a
 * success method and an error method, and errors arrive as the server's message text.
 */
package com.example.totomohiro.hnstudy.ui.message.list;

import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.message.MessageBean;

/**
 * 消息中心
 */
public interface MessageListView {

    void onInfoSuccess(MessageBean messageBean);

    void onInfoError(String error);

    void onGetMessageListSuccess(PageInfo<MessageBean> pageInfo);

    void onGetMessageListError(String error);

    void onReadSuccess(MessageBean messageBean);

    void onReadError(String error);

    void onDeleteSuccess(Result<String> data);

    void onDeleteError(String error);
}

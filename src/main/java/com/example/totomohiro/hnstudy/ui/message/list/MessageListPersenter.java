/*
 * Relays each message-center request from the view to MessageListInteractor and routes the answer
 * back. On success it passes the data on; on error it passes only the server message. It holds
 * nothing but the two collaborators given to its constructor, and nothing here orders or cancels
 * overlapping calls.
 */
package com.example.totomohiro.hnstudy.ui.message.list;

import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.message.MessageBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONObject;

public class MessageListPersenter {

    private final MessageListInteractor interactor;
    private final MessageListView view;

    public MessageListPersenter(MessageListInteractor interactor, MessageListView view) {
        this.interactor = interactor;
        this.view = view;
    }

    /**
     * @param data pageNum and pageSize (0: all)
     */
    public void getMessageList(JSONObject data) {
        // The data object is passed through unchanged, so the caller must fill in pageNum and
        // pageSize.
        interactor.getMessageList(data, new HttpCallback<PageInfo<MessageBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<MessageBean>> result) {
                view.onGetMessageListSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<MessageBean>> result) {
                view.onGetMessageListError(result.getMessage());
            }
        });
    }

    public void readMessage(int noticeId) {
        interactor.readMessage(noticeId, new HttpCallback<MessageBean>() {
            @Override
            public void onSuccess(Result<MessageBean> result) {
                view.onReadSuccess(result.getData());
            }

            @Override
            public void onError(Result<MessageBean> result) {
                view.onReadError(result.getMessage());
            }
        });
    }

    public void deleteMessage(int noticeId) {
        interactor.deleteMessage(noticeId, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                // Unlike the other success paths, the whole Result goes to the view rather than
                // just its data, so the view gets the server message as well.
                view.onDeleteSuccess(result);
            }

            @Override
            public void onError(Result<String> result) {
                view.onDeleteError(result.getMessage());
            }
        });
    }
}

/*
 * Lists notices in a SlideRecyclerView and lets the user open or delete them. The list is loaded
 * through MessageListPersenter on every onResume, and a loading dialog stays up until the success
 * or error callback dismisses it. A successful delete triggers the same reload. The adapter shares
 * the messageData list, so callbacks change that list in place and then notify the adapter. An
 * empty-state layout is shown whenever the list ends up empty.
 */
package com.example.totomohiro.hnstudy.ui.message.list;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.message.MessageListAdapter;
import com.example.totomohiro.hnstudy.ui.message.details.MessageDetailsActivity;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.message.MessageBean;
import com.yz.widget.SlideRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends BaseActivity implements MessageListView, MessageListAdapter.OnSelectListener {

    /**
     * The adapter holds this same list instance, so it must be cleared and refilled, never
     * reassigned.
     */
    private final List<MessageBean> messageData = new ArrayList<>();
    private MessageListAdapter messageListAdapter;
    private LinearLayout mLlEmpty;
    private MessageListPersenter messageListPersenter;
    private ProgressLoadingDialog mDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected String setTitle() {
        return "消息中心";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();

        SlideRecyclerView recyclerView = findViewById(R.id.recyclerMessage);
        mLlEmpty = findViewById(R.id.ll_empty_message);
        mDialog = new ProgressLoadingDialog(activity);
        messageListAdapter = new MessageListAdapter(messageData, activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(messageListAdapter);

        messageListAdapter.setOnSelectListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new presenter is created on every resume, so coming back from the details screen
        // reloads the list.
        messageListPersenter = new MessageListPersenter(new MessageListInteractor(), this);
        JSONObject data = new JSONObject();
        try {
            data.put("pageNum", 1);
            // onDeleteSuccess builds the same page query (pageNum 1, pageSize 0); keep the two in
            // step.
            data.put("pageSize", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDialog.show();
        messageListPersenter.getMessageList(data);
    }

    @Override
    public void onInfoSuccess(MessageBean messageBean) {

    }

    @Override
    public void onInfoError(String error) {

    }

    @Override
    public void onGetMessageListSuccess(PageInfo<MessageBean> pageInfo) {
        mDialog.dismiss();
        // The list is cleared before the response is checked. A null page or null or empty content
        // therefore shows the empty-state layout instead of old rows.
        messageData.clear();
        if (pageInfo != null) {
            List<MessageBean> data = pageInfo.getContent();
            if (data != null && !data.isEmpty()) {
                messageData.addAll(data);
            }
        }
        messageListAdapter.notifyDataSetChanged();
        mLlEmpty.setVisibility(messageData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGetMessageListError(String error) {
        mDialog.dismiss();
        ToastUtil.show(error);
        // On error the previous rows stay, and the empty layout only shows if nothing had been
        // loaded before.
        mLlEmpty.setVisibility(messageData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReadSuccess(MessageBean messageBean) {

    }

    @Override
    public void onReadError(String error) {

    }

    /**
     * After a successful delete, the dialog shown in itemDeleteListener stays up until the
     * reload's success or error callback dismisses it.
     */
    @Override
    public void onDeleteSuccess(Result<String> data) {
        JSONObject param = new JSONObject();
        try {
            param.put("pageNum", 1);
            param.put("pageSize", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        messageListPersenter.getMessageList(param);
    }

    @Override
    public void onDeleteError(String error) {
        // A failed delete dismisses the dialog and leaves the list as it was.
        mDialog.dismiss();
        ToastUtil.show(error);
    }

    @Override
    public void itemClickListener(View view, int position) {
        // position indexes messageData directly; this matches the adapter's rows because both use
        // the same list.
        MessageBean item = messageData.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("title", item.getTitle());
        bundle.putString("time", DateTimeUtils.timeFormat("yyyy-MM-dd", item.getCreateTime()));
        bundle.putString("content", item.getContent());
        bundle.putString("files", item.getFiles());
        startActivity(bundle, MessageDetailsActivity.class);

        // readMessage is sent after the details screen is started. Its callbacks do nothing here,
        // so the row only changes at the next reload in onResume.
        messageListPersenter.readMessage(item.getNoticeId());
    }

    @Override
    public void itemDeleteListener(View view, int position) {
        // The deleted row stays in the list until the reload after onDeleteSuccess replaces the
        // contents.
        messageListPersenter.deleteMessage(messageData.get(position).getNoticeId());
        mDialog.show();
    }
}

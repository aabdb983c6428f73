/*
 * Shows one notice passed in through Intent extras: its title, its time, HTML content loaded into
 * a WebView and an optional attachment button. The files extra is kept in a field so that the
 * button's click handler can pass it to HttpRequest's download.
 */
package com.example.totomohiro.hnstudy.ui.message.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yz.base.BaseActivity;
import com.yz.base.util.BaseUtil;
import com.yz.net.HttpRequest;

public class MessageDetailsActivity extends BaseActivity implements View.OnClickListener{

    private TextView titleText,timeText,filesBtn;
    private WebView webView;
    private String files;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_details;
    }

    @Override
    protected String setTitle() {
        return "通知详情";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        filesBtn = findViewById(R.id.filesBtn);
        filesBtn.setOnClickListener(this);
        timeText = findViewById(R.id.timeText);
        titleText = findViewById(R.id.titleText);
        webView = findViewById(R.id.web_view);
        Utils.setLoadDataWebViewSetting(activity,webView);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras, nothing is filled in and files stays null.
        if (bundle != null){
            files = bundle.getString("files");
            // The button is only made visible for a non-empty files string and is never hidden
            // here, so its initial hidden state depends on the layout.
            if (!TextUtils.isEmpty(files)){
                filesBtn.setVisibility(View.VISIBLE);
            }
            titleText.setText(bundle.getString("title"));
            timeText.setText(bundle.getString("time"));
            BaseUtil.loadDataWithBaseURLAddHead(webView, bundle.getString("content"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed when the screen is destroyed so that it releases its resources.
        webView.destroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.filesBtn: // 附件下载
                // The stored files string is passed to download unchanged, with this activity and
                // a null third argument.
                HttpRequest.getInstance().download(files, activity, null);
                break;
            default:
                break;
        }
    }
}

/*
 * Shows a course attachment given its stored path from the launching intent. The file name label
 * is the last path segment, and the open button starts a download of the same path with no
 * callback. When the extension is pdf, initData also downloads the file at once and renders it in
 * the PDF view. Any other type hides the PDF view and waits for the button.
 */
package com.example.totomohiro.hnstudy.ui.course.details.appendix.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.yz.base.BaseActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.callback.DownloadCallback;

import java.io.File;
import java.io.IOException;

/**
 * 附件详情：PDF下载后直接显示，压缩包等其他文件下载后交给其他应用打开。
 * Extras: appendix_url (stored path, the CDN is prefixed by the download), appendix_title.
 */
public class CourseAppendixDetailsActivity extends BaseActivity {

    private PDFView mPdfView;
    private TextView mTvFileName;
    private String appendixUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_appendix_details;
    }

    @Override
    protected String setTitle() {
        String title = getIntent().getStringExtra("appendix_title");
        return title == null ? "" : title;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        appendixUrl = getIntent().getStringExtra("appendix_url");
        mPdfView = findViewById(R.id.pdf_view);
        mTvFileName = findViewById(R.id.tv_file_name);
        // lastIndexOf returns -1 when there is no slash, so the +1 gives 0 and the whole path is
        // shown; "files/doc/guide.pdf" shows "guide.pdf".
        mTvFileName.setText(appendixUrl == null ? "" : appendixUrl.substring(appendixUrl.lastIndexOf("/") + 1));
        findViewById(R.id.bt_open).setOnClickListener(v -> HttpRequest.getInstance().download(appendixUrl, activity, null));
    }

    @Override
    protected void initData() {
        // With no path the PDF view keeps its layout visibility and nothing is downloaded.
        if (TextUtils.isEmpty(appendixUrl)) {
            return;
        }
        boolean isPdf = "pdf".equals(BaseUtil.getFileExtension(appendixUrl));
        mPdfView.setVisibility(isPdf ? View.VISIBLE : View.GONE);
        if (!isPdf) {
            // 非PDF文件：点击打开按钮下载并用其他应用打开
            return;
        }
        HttpRequest.getInstance().download(appendixUrl, activity, new DownloadCallback() {
            @Override
            public void onDownloadSuccess(File file) {
                // The download callback is moved onto the UI thread before the PDF view is
                // touched; any Throwable from loading is logged, so an unreadable file does not
                // close the screen.
                runOnUiThread(() -> {
                    try {
                        mPdfView.fromFile(file).onError(KLog::e).load();
                    } catch (Throwable e) {
                        KLog.e(e);
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed(IOException e) {
                // A failed download shows the exception message as a toast, also posted to the UI
                // thread.
                runOnUiThread(() -> ToastUtil.show(e.getMessage()));
            }
        });
    }
}

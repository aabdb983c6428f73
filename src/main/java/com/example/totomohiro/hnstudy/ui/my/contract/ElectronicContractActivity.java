/*
 * Displays an electronic contract PDF and, for an unsigned contract, offers a top-bar button that
 * leads to the signature screen. getBundle reads the PDF reference and the sign flag. The download
 * starts only in onRequestPermissionsResult, after the permission request made in initView. The
 * presenter reports back through onDownloadSuccess, and the file is loaded into the PDFView once
 * the reported progress reaches 100.
 */
package com.example.totomohiro.hnstudy.ui.my.contract;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.my.apply.autograph.AutographActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;

import java.io.File;

/**
 * 电子合同页
 */
public class ElectronicContractActivity extends BaseMVPActivity<ElectronicContractContract.View, ElectronicContractPresenter>
        implements View.OnClickListener, ElectronicContractContract.View {
    private String contractPdf;
    /**
     * initView reads this field, so getBundle must run first for the signature button to follow
     * the extra; a missing extra leaves it at 0.
     */
    private int mIsSign; // 是否签名：0 未签名
    private PDFView mPdfView;
    /**
     * Stops the download from starting more than once when several permission results arrive.
     */
    private boolean isDownloading;

    public ElectronicContractActivity() {
        super();
        isDownloading = false;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.electronic_contract);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mPdfView = findViewById(R.id.pdf_view);
        BaseUtil.requestPermissions();
        if (mIsSign == 0) {
            getTopBarView().setTopBarTvRightClick(getString(R.string.signature), this);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_electronic_contract;
    }

    @Override
    protected void getBundle(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            contractPdf = extras.getString("contractPdf");
            mIsSign = extras.getInt("isSign", 0);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_top_bar_right){
            Intent intent = new Intent(activity, AutographActivity.class);
            intent.putExtra("type", 3);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onDownloadError(String msg) {
        KLog.e("onDownloadError: " + msg);
        ToastUtil.show(msg);
    }

    @Override
    public void onDownloadSuccess(String path, int progress) {
        // Partial progress reports and empty paths are ignored; only a non-empty path with
        // progress exactly 100 loads the file.
        if (TextUtils.isEmpty(path) || progress != 100) {
            return;
        }

        // The PDFView setup is posted to the UI thread, so it still runs there if the download
        // callback arrives on another thread.
        runOnUiThread(() -> {
            try {
                if (mPdfView != null) {
                    mPdfView.fromFile(new File(path))
                            .swipeHorizontal(false)
                            .pageSnap(true)
                            .onError(KLog::e)
                            .onPageError((page, t) -> KLog.e("page error: " + page, t))
                            .autoSpacing(true)
                            .pageFling(true)
                            .onLoad(nbPages -> KLog.e(nbPages + " pages loaded"))
                            .load();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The download starts on the first permission result, whatever grantResults holds, and any
        // later result returns here.
        if (isDownloading) return;

        if (mPresenter != null) {
            mPresenter.downloadContract(contractPdf, activity);
            isDownloading = true;
        }
    }
}

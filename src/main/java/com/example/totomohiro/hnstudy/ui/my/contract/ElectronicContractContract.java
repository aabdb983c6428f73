/*
 * Pairs the contract screen's callbacks with the presenter call that starts a contract PDF
 * download for a given activity. Both interfaces are package-private, so only this package
 * implements or calls them.
 */
package com.example.totomohiro.hnstudy.ui.my.contract;

import androidx.appcompat.app.AppCompatActivity;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;

/**
 * description：电子合同契约类
 */
public class ElectronicContractContract {

    interface View extends BaseView {
        /**
         * 下载失败
         */
        void onDownloadError(String msg);

        /**
         * 下载进度，progress 为 100 时 path 是下载好的合同文件
         */
        void onDownloadSuccess(String path, int progress);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * 下载合同PDF（不以http开头时从CDN下载）
         */
        void downloadContract(String contractPdf, AppCompatActivity activity);
    }
}

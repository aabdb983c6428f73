/*
 * Downloads a contract through the shared HttpRequest and turns its three download callbacks into
 * the two view callbacks. Progress is reported through onDownloadSuccess with an empty path. A new
 * main-thread Handler is created on each call.
 */
package com.example.totomohiro.hnstudy.ui.my.contract;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.callback.DownloadCallback;

import java.io.File;
import java.io.IOException;

public class ElectronicContractPresenter extends BasePresenterImpl<ElectronicContractContract.View> implements ElectronicContractContract.Presenter {

    @Override
    public void downloadContract(String contractPdf, AppCompatActivity activity) {
        // The download reports on the OkHttp thread; progress and errors are handed to the screen
        // on the main thread, the finished file as it comes (the screen posts the rendering).
        Handler handler = new Handler(Looper.getMainLooper());
        HttpRequest.getInstance().download(contractPdf, activity, new DownloadCallback() {
            @Override
            public void onDownloadFailed(IOException e) {
                // mView is checked inside the posted task when it runs on the main thread, not at
                // the moment the failure arrives.
                handler.post(() -> {
                    if (mView != null) {
                        mView.onDownloadError(e.getMessage());
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {
                handler.post(() -> {
                    if (mView != null) {
                        // An empty path marks an update that carries progress only.
                        mView.onDownloadSuccess("", progress);
                    }
                });
            }

            @Override
            public void onDownloadSuccess(File file) {
                if (mView != null) {
                    // Completion is reported with the file's path and progress fixed at 100,
                    // whatever the last progress value was.
                    mView.onDownloadSuccess(file.getPath(), 100);
                }
            }
        });
    }
}

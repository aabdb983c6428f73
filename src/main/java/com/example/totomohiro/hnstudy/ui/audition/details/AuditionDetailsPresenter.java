/*
 * Loads one trial's details with a GET request carrying trialId and reports the outcome to the
 * attached view. Both callbacks check mView first, so a reply that arrives while no view is
 * attached is dropped.
 */
package com.example.totomohiro.hnstudy.ui.audition.details;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.online.VideoOnlineTrial;
import com.yz.net.callback.HttpCallback;

import java.util.HashMap;
import java.util.Map;

public class AuditionDetailsPresenter extends BasePresenterImpl<AuditionDetailsContract.View> implements AuditionDetailsContract.Presenter {

    @Override
    public void getDetails(int trialId) {
        Map<String, String> params = new HashMap<>();
        // params holds strings only, so the id is sent as its decimal text: 12 becomes "12".
        params.put("trialId", String.valueOf(trialId));
        HttpRequest.getInstance().get("https://service.learning.example/haip-biz/trial/info", params, new HttpCallback<VideoOnlineTrial>() {
            @Override
            public void onSuccess(Result<VideoOnlineTrial> result) {
                if (mView != null) {
                    // result.getData() is passed on without a check, so the view gets whatever the
                    // response carried.
                    mView.getDetailsSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<VideoOnlineTrial> result) {
                // The screen shows the message and closes.
                if (mView != null) {
                    mView.getDetailsError(result.getMessage());
                }
            }
        });
    }
}

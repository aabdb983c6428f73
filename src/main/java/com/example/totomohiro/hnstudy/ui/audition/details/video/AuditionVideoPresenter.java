/*
 * Requests the videos of one trial as a single page and passes the PageInfo, or the error message,
 * to the view. Each callback checks mView first, so a late reply with no view attached is dropped.
 */
package com.example.totomohiro.hnstudy.ui.audition.details.video;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.online.VideoOnline;
import com.yz.net.callback.HttpCallback;

import java.util.HashMap;
import java.util.Map;

public class AuditionVideoPresenter extends BasePresenterImpl<AuditionVideoContract.View> implements AuditionVideoContract.Presenter {

    @Override
    public void getVideoList(int trialId) {
        Map<String, String> params = new HashMap<>();
        // The int id is sent as its decimal string, for example 7 as "7".
        params.put("trialId", String.valueOf(trialId));
        // One page holds every video of a trial.
        params.put("pageNum", "1");
        params.put("pageSize", "100");
        HttpRequest.getInstance().get("https://service.learning.example/haip-biz/trial/videoList", params, new HttpCallback<PageInfo<VideoOnline>>() {
            @Override
            public void onSuccess(Result<PageInfo<VideoOnline>> result) {
                if (mView != null) {
                    // The whole PageInfo goes to the view unchanged; reading its list is left to
                    // the view.
                    mView.getVideoListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<VideoOnline>> result) {
                if (mView != null) {
                    mView.getVideoListError(result.getMessage());
                }
            }
        });
    }
}

/*
 * Pairs the trial details screen with its presenter. The view receives the loaded
 * VideoOnlineTrial, or an error message, in reply to getDetails(trialId).
 */
package com.example.totomohiro.hnstudy.ui.audition.details;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.online.VideoOnlineTrial;

/**
 * description：试听课详情契约类
 */
public class AuditionDetailsContract {

    interface View extends BaseView {
        void getDetailsSuccess(VideoOnlineTrial bean);

        void getDetailsError(String msg);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * 获取试听课详情
         */
        void getDetails(int trialId);
    }
}

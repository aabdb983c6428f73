/*
 * Pairs the trial video list screen with its presenter. getVideoList(trialId) answers through
 * getVideoListSuccess with a PageInfo of VideoOnline, or through getVideoListError with a message.
 */
package com.example.totomohiro.hnstudy.ui.audition.details.video;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.online.VideoOnline;

/**
 * description：试听课视频列表契约类
 */
public class AuditionVideoContract {

    interface View extends BaseView {
        void getVideoListSuccess(PageInfo<VideoOnline> pageInfo);

        void getVideoListError(String msg);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * 获取试听课的视频
         */
        void getVideoList(int trialId);
    }
}

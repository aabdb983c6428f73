/*
 * Pairs the trial list screen with its presenter. getAuditionList(pageNum) returns one PageInfo of
 * VideoOnlineTrial, or an error message, to the view.
 */
package com.example.totomohiro.hnstudy.ui.audition.list;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.online.VideoOnlineTrial;

/**
 * description：试听课列表契约类
 */
public class AuditionListContract {

    interface View extends BaseView {
        void getAuditionListSuccess(PageInfo<VideoOnlineTrial> pageInfo);

        void getAuditionListError(String msg);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * 获取试听课列表
         */
        void getAuditionList(int pageNum);
    }
}

/*
 * The contract for the major, class and school intro screen. Each presenter call takes that item's
 * id, and the view gets back a title with an HTML body, or an error message.
 */
package com.example.totomohiro.hnstudy.ui.web.content;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;

/**
 * description：专业、班级、院校介绍契约类
 */
public class WebContentContract {

    interface View extends BaseView {
        /**
         * @param info 介绍（HTML）
         */
        void getContent(String title, String info);

        void onError(String error);
    }

    interface Presenter extends BasePresenter<View> {
        void getMajorInfo(int id);

        void getClassInfo(int id);

        void getSchoolInfo(int id);
    }
}

/*
 * Declares the view callbacks and the single paged request for the user's schools;
 * MySchoolPresenter implements Presenter.
 */
package com.example.totomohiro.hnstudy.ui.my.school;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.SchoolBean;

/**
 * description：我的院校契约类
 */
public class MySchoolContract {

    interface View extends BaseView {
        /**
         * Receives one page of schools as the server returned it.
         */
        void onSuccess(PageInfo<SchoolBean> pageInfo);

        /**
         * code 2001：未加入班级
         */
        void onError(int code, String message);
    }

    interface Presenter extends BasePresenter<View> {
        void getMySchool(int pageNum);
    }
}

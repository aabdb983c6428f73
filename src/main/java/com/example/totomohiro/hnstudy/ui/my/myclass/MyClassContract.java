/*
 * Declares the view callbacks and presenter requests for listing the user's classes page by page
 * and for switching the default class. MyClassPresenter implements Presenter and drives View.
 */
package com.example.totomohiro.hnstudy.ui.my.myclass;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.ClassBean;
import com.yz.net.bean.PageInfo;

/**
 * description：我的班级契约类
 */
public class MyClassContract {

    interface View extends BaseView {
        void getMyClassListSuccess(PageInfo<ClassBean> pageInfo);

        /**
         * code 2001：未加入班级
         */
        void error(int code, String message);

        /**
         * Carries no data. The presenter shows the server's message as a toast before calling
         * this.
         */
        void setDefaultClassSuccess();
    }

    interface Presenter extends BasePresenter<View> {
        void getMyClass(int pageNum);

        /**
         * 切换默认班级
         */
        void setDefaultClass(String classId, String studentId);
    }
}

/*
 * Pairs the student-info screen's callbacks with its presenter, so ApplyStudentPresenter can
 * report the fetched Student or an error message.
 */
package com.example.totomohiro.hnstudy.ui.my.apply;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.user.Student;

/**
 * description：学员信息契约类
 */
public class ApplyStudentContract {

    interface View extends BaseView {
        void getStudentInfoSuccess(Student data);

        void getStudentInfoError(String message);
    }

    interface Presenter extends BasePresenter<View> {
        void getStudentInfo();
    }
}

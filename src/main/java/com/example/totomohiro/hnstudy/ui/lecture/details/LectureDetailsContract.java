/*
 * Declares the contract for lecture details: the presenter loads one lecture by id, and the view
 * receives the lecture or the error message.
 */
package com.example.totomohiro.hnstudy.ui.lecture.details;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.course.lecture.Lecture;

/**
 * description：讲座详情契约类
 */
public class LectureDetailsContract {

    interface View extends BaseView {
        void onGetLectureDetailsSuccess(Lecture data);

        void onGetLectureDetailsError(String msg);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * 获取讲座详情
         */
        void getLectureDetails(int lectureId);
    }
}

/*
 * Declares the contract for the lecture list, loaded one numbered page at a time, with the page
 * data or an error message reported to the view.
 */
package com.example.totomohiro.hnstudy.ui.lecture.list;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.lecture.Lecture;

/**
 * description：讲堂列表契约类
 */
public class LectureListContract {

    interface View extends BaseView {
        void getLectureListSuccess(PageInfo<Lecture> data);

        void getLectureListError(String msg);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * 获取讲座列表
         */
        void getLectureList(int pageNum);
    }
}

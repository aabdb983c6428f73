/*
 * Declares the contract for the user's course list, loaded one numbered page at a time, with the
 * page or an error message reported to the view.
 */
package com.example.totomohiro.hnstudy.ui.course.list;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.Course;

/**
 * description：我的课程契约类
 */
public class MyCourseListContract {

    interface View extends BaseView {
        void getMyCourseListSuccess(PageInfo<Course> pageInfo);

        void getMyCourseListError(String msg);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * 我的课程（每页10条）
         */
        void getMyCourseList(int pageNum);
    }
}

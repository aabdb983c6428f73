/*
 * Declares the live-course list contract: the presenter fetches pages of live courses and follows
 * one course, and the view is told the outcome of each.
 */
package com.example.totomohiro.hnstudy.ui.live.list;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.Course;

/**
 * description：直播课列表契约类
 */
public class LiveListContract {

    interface View extends BaseView {
        void getLiveCourseListSuccess(PageInfo<Course> pageInfo);

        void getLiveCourseListError(String error);

        /**
         * 关注成功，position 为列表中的位置
         */
        void setFocusSuccess(int position);

        /**
         * Takes no message; LiveListPresenter has already shown the server's message as a toast
         * before calling it.
         */
        void setFocusError();
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * 获取直播课列表
         */
        void getLiveCourseList(int pageNum);

        /**
         * 关注直播课
         */
        void setFocus(long courseId, int position);
    }
}

/*
 * Declares the learning-plan contract: a paged course query filtered by status, a query for the
 * past week's courses built from a caller-supplied JSON body, and a single error callback shared
 * by both.
 */
package com.example.totomohiro.hnstudy.ui.main.learning;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.course.WeekLatelyCourseBean;

import org.json.JSONObject;

/**
 * description：学习计划契约类
 */
public class LearningPlanContract {

    interface View extends BaseView {
        /**
         * 在学或已完成的课程（一页）
         */
        void onGetDataSuccess(PageInfo<Course> pageInfo);

        /**
         * 最近一周在学的课程
         */
        void onGetWeekLatelyCoursesSuccess(WeekLatelyCourseBean weekLatelyCourseBean);

        /**
         * The only error callback: the view gets a message but is not told which of the two
         * requests failed.
         */
        void onError(String message);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * @param status "weekCourse" 最近在学，"0" 在学，"1" 已完成
         */
        void getData(int pageNum, String status);

        /**
         * 最近一周在学的课程，root 带 pageNum 和 pageSize
         */
        void getWeekCourse(JSONObject root);
    }
}

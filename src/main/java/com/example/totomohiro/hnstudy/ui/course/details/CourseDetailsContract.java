/*
 * Declares the view and presenter contract for the course details screen. The presenter loads one
 * course by id and reports either the course or an error message to the view. It also sends video
 * progress and video operation logs, which have no view callback.
 */
package com.example.totomohiro.hnstudy.ui.course.details;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.course.Course;

import org.json.JSONObject;

/**
 * description：课程详情契约类
 */
public class CourseDetailsContract {

    interface View extends BaseView {
        void onGetCourseDetailsSuccess(Course course);

        void onGetCourseDetailsError(String error);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * 课程详情（封面、详情、进度、上次观看的视频、证书、附件）
         */
        void getCourseDetails(long courseId);

        /**
         * 保存视频观看进度，时间均为毫秒
         */
        void upVideoCurrentTime(long courseVideoId, long currentTime, long totalTime, long watchTime);

        /**
         * 保存视频操作记录（1继续播放 2倍速 3拖动）
         */
        void insertVideoLog(JSONObject log);
    }
}

/*
 * Implements the course details contract with three independent HTTP calls through the HttpRequest
 * singleton. getCourseDetails sends the course id as a query parameter and forwards the returned
 * Course or the server message to the view, and only while mView is non-null. The two reporting
 * methods post JSON and never call the view: success is ignored and failure only logs the message.
 */
package com.example.totomohiro.hnstudy.ui.course.details;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.KLog;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.Course;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * description：课程详情，观看进度与观看记录只上报，失败时仅记录日志
 */
public class CourseDetailsPresenter extends BasePresenterImpl<CourseDetailsContract.View> implements CourseDetailsContract.Presenter {

    @Override
    public void getCourseDetails(long courseId) {
        Map<String, String> params = new HashMap<>();
        params.put("courseId", String.valueOf(courseId));
        // result.getData() is passed on without a check, so the view must handle a null Course.
        HttpRequest.getInstance().get("https://service.learning.example/haip-biz/course/details", params, new HttpCallback<Course>() {
            @Override
            public void onSuccess(Result<Course> result) {
                if (mView != null) {
                    mView.onGetCourseDetailsSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<Course> result) {
                if (mView != null) {
                    mView.onGetCourseDetailsError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void upVideoCurrentTime(long courseVideoId, long currentTime, long totalTime, long watchTime) {
        JSONObject root = new JSONObject();
        try {
            // All four values are put as JSON numbers, in the milliseconds the contract asks for.
            root.put("courseVideoId", courseVideoId);
            root.put("currentTime", currentTime);
            root.put("totalTime", totalTime);
            root.put("watchTime", watchTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.learning.example/haip-biz/course-video-log/saveProgress", root, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
            }

            @Override
            public void onError(Result<String> result) {
                KLog.e("saveProgress: " + result.getMessage());
            }
        });
    }

    @Override
    public void insertVideoLog(JSONObject log) {
        // The caller builds the whole log body, and it is posted as given with no fields added
        // here.
        HttpRequest.getInstance().postJson("https://service.learning.example/haip-biz/course-video-log/insert", log, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
            }

            @Override
            public void onError(Result<String> result) {
                KLog.e("insertVideoLog: " + result.getMessage());
            }
        });
    }
}

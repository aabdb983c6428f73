/*
 * Implements the video contract with two JSON POST requests through the HttpRequest singleton,
 * each reporting to the view only while mView is non-null. getVideoList asks for one large page of
 * a course's videos. getVideoListPosition sends an array of video ids, built from either a video
 * list or a single id, to fetch the saved positions.
 */
package com.example.totomohiro.hnstudy.ui.course.details.video;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.CourseVideo;
import com.yz.net.bean.course.VideoPositionBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * description：课程视频列表与观看进度
 */
public class VideoPresenter extends BasePresenterImpl<VideoContract.View> implements VideoContract.Presenter {

    @Override
    public void getVideoList(long courseId, String pageNum) {
        JSONObject root = new JSONObject();
        try {
            root.put("courseId", courseId);
            // pageNum is put as a string, so the body carries it as a JSON string while pageSize
            // is a number.
            root.put("pageNum", pageNum);
            // 视频列表不分页加载，一次取完
            root.put("pageSize", 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.learning.example/haip-biz/course-video/list", root, new HttpCallback<PageInfo<CourseVideo>>() {
            @Override
            public void onSuccess(Result<PageInfo<CourseVideo>> result) {
                if (mView != null) {
                    mView.onGetVideoListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<CourseVideo>> result) {
                if (mView != null) {
                    mView.onGetVideoListError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getVideoListPosition(List<CourseVideo> list, Long courseVideoId) {
        JSONArray ids = new JSONArray();
        // A non-null list always wins, even when empty: an empty list sends an empty id array and
        // courseVideoId is ignored. With videos 11 and 12 the array is [11,12]; with a null list
        // and id 7 it is [7]; with both null it is [].
        if (list != null) {
            for (CourseVideo courseVideo : list) {
                ids.put(courseVideo.getCourseVideoId());
            }
        } else if (courseVideoId != null) {
            // longValue unboxes the id so that it is put as a JSON number.
            ids.put(courseVideoId.longValue());
        }
        JSONObject root = new JSONObject();
        try {
            root.put("courseVideoIds", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.learning.example/haip-biz/course-video-log/position", root, new HttpCallback<List<VideoPositionBean>>() {
            @Override
            public void onSuccess(Result<List<VideoPositionBean>> result) {
                if (mView != null) {
                    // The position list is passed on as returned, which may be null.
                    mView.onVideoPosition(result.getData());
                }
            }

            @Override
            public void onError(Result<List<VideoPositionBean>> result) {
                if (mView != null) {
                    mView.onVideoPositionError(result.getMessage());
                }
            }
        });
    }
}

/*
 * Implements the lecture details contract with one GET that sends the lecture id as a query
 * parameter. It forwards the returned Lecture or the server message to the view, and only while
 * mView is non-null.
 */
package com.example.totomohiro.hnstudy.ui.lecture.details;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.lecture.Lecture;
import com.yz.net.callback.HttpCallback;

import java.util.HashMap;
import java.util.Map;

public class LectureDetailsPresenter extends BasePresenterImpl<LectureDetailsContract.View> implements LectureDetailsContract.Presenter {

    @Override
    public void getLectureDetails(int lectureId) {
        Map<String, String> params = new HashMap<>();
        params.put("lectureId", String.valueOf(lectureId));
        HttpRequest.getInstance().get("https://service.learning.example/haip-biz/lecture/info", params, new HttpCallback<Lecture>() {
            @Override
            public void onSuccess(Result<Lecture> result) {
                if (mView != null) {
                    // The data is passed without a null check, so the view must handle a missing
                    // lecture.
                    mView.onGetLectureDetailsSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<Lecture> result) {
                if (mView != null) {
                    mView.onGetLectureDetailsError(result.getMessage());
                }
            }
        });
    }
}

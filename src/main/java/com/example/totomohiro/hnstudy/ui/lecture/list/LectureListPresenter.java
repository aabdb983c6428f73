/*
 * Implements the lecture list contract with one GET whose query carries the page number and a
 * fixed page size of 10, both as strings. It forwards the page or the server message to the view
 * while mView is non-null.
 */
package com.example.totomohiro.hnstudy.ui.lecture.list;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.lecture.Lecture;
import com.yz.net.callback.HttpCallback;

import java.util.HashMap;
import java.util.Map;

public class LectureListPresenter extends BasePresenterImpl<LectureListContract.View> implements LectureListContract.Presenter {

    @Override
    public void getLectureList(int pageNum) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "10");
        HttpRequest.getInstance().get("https://service.learning.example/haip-biz/lecture/list", params, new HttpCallback<PageInfo<Lecture>>() {
            @Override
            public void onSuccess(Result<PageInfo<Lecture>> result) {
                if (mView != null) {
                    // The page data reaches the view without a null check, so the view must handle
                    // a null page.
                    mView.getLectureListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<Lecture>> result) {
                if (mView != null) {
                    mView.getLectureListError(result.getMessage());
                }
            }
        });
    }
}

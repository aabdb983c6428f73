/*
 * Backs the live-course list screen by sending paging and follow requests through the shared
 * HttpRequest singleton and passing each answer back to the view. Every callback checks mView
 * before using it, so a reply that arrives with no view attached is dropped except for its toast.
 * No state is kept between calls.
 */
package com.example.totomohiro.hnstudy.ui.live.list;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.Course;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveListPresenter extends BasePresenterImpl<LiveListContract.View> implements LiveListContract.Presenter {

    @Override
    public void getLiveCourseList(int pageNum) {
        JSONObject root = new JSONObject();
        try {
            root.put("pageNum", pageNum);
            // The page size is fixed at ten items; the view only chooses pageNum.
            root.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.learning.example/haip-biz/course/liveList", root, new HttpCallback<PageInfo<Course>>() {
            @Override
            public void onSuccess(Result<PageInfo<Course>> result) {
                if (mView != null) {
                    // getData() is passed on as it is, so the view has to handle a null page.
                    mView.getLiveCourseListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<Course>> result) {
                // The toast appears even when no view is attached; the view then gets the same
                // message text.
                ToastUtil.show(result.getMessage());
                if (mView != null) {
                    mView.getLiveCourseListError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void setFocus(long courseId, int position) {
        // Same call as the follow button of the home page's live banner.
        HttpRequest.getInstance().postJson("https://service.app.example/haip-biz/course/setFocus?courseId=" + courseId, new JSONObject(), new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                ToastUtil.show(result.getMessage());
                if (mView != null) {
                    // position is echoed back unchanged so the view knows which row was followed;
                    // the reply's own data is not used.
                    mView.setFocusSuccess(position);
                }
            }

            @Override
            public void onError(Result<String> result) {
                ToastUtil.show(result.getMessage());
                if (mView != null) {
                    mView.setFocusError();
                }
            }
        });
    }
}

/*
 * Implements the course list contract with one JSON POST carrying the requested page number and a
 * fixed page size of 10. It hands the returned page or the server message to the view while mView
 * is non-null.
 */
package com.example.totomohiro.hnstudy.ui.course.list;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.Course;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：我的课程，所有状态与来源的课程
 */
public class MyCourseListPresenter extends BasePresenterImpl<MyCourseListContract.View> implements MyCourseListContract.Presenter {

    @Override
    public void getMyCourseList(int pageNum) {
        JSONObject root = new JSONObject();
        try {
            // The page number is sent unchanged; the caller chooses which page to ask for.
            root.put("pageNum", pageNum);
            root.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.learning.example/haip-biz/mycourse/list", root, new HttpCallback<PageInfo<Course>>() {
            @Override
            public void onSuccess(Result<PageInfo<Course>> result) {
                if (mView != null) {
                    // The page data is not checked, so a null PageInfo reaches the view.
                    mView.getMyCourseListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<Course>> result) {
                if (mView != null) {
                    mView.getMyCourseListError(result.getMessage());
                }
            }
        });
    }
}

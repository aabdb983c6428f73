/*
 * Posts the school-list request as JSON with a fixed page size of 10. It hands the returned page,
 * or the failure code and message, to the attached view, and skips the view whenever mView is
 * null.
 */
package com.example.totomohiro.hnstudy.ui.my.school;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.SchoolBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MySchoolPresenter extends BasePresenterImpl<MySchoolContract.View> implements MySchoolContract.Presenter {

    @Override
    public void getMySchool(int pageNum) {
        JSONObject param = new JSONObject();
        try {
            param.put("pageNum", pageNum);
            // Only the page number varies between calls; each page holds at most 10 schools.
            param.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/school/list", param, new HttpCallback<PageInfo<SchoolBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<SchoolBean>> result) {
                if (mView != null) {
                    mView.onSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<SchoolBean>> result) {
                if (mView != null) {
                    // The code is passed through unchanged so the view can react to 2001
                    // differently from other failures.
                    mView.onError(result.getCode(), result.getMessage());
                }
            }
        });
    }
}

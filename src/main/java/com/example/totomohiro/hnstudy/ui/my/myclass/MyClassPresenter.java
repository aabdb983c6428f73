/*
 * Sends the class-list and set-default-class requests as JSON posts through the shared HttpRequest
 * singleton and forwards each outcome to the attached view. Both requests report failure through
 * the same error(code, message) callback, so the view can tell them apart only by the code. Every
 * callback checks mView first, because mView can be null when the response arrives.
 */
package com.example.totomohiro.hnstudy.ui.my.myclass;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.ClassBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MyClassPresenter extends BasePresenterImpl<MyClassContract.View> implements MyClassContract.Presenter {

    @Override
    public void getMyClass(int pageNum) {
        JSONObject param = new JSONObject();
        try {
            param.put("pageNum", pageNum);
            // The page size is fixed at 10, so the caller chooses only the page number.
            param.put("pageSize", 10);
        } catch (JSONException e) {
            // The catch only logs the exception. The keys are literals and the values are an int
            // and strings, so the request is sent either way.
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/classes/list", param, new HttpCallback<PageInfo<ClassBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<ClassBean>> result) {
                if (mView != null) {
                    // The PageInfo is passed on as the server returned it; no paging or merging of
                    // pages happens here.
                    mView.getMyClassListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<ClassBean>> result) {
                if (mView != null) {
                    // The server code is forwarded unchanged, which lets the view treat 2001
                    // differently from other failures.
                    mView.error(result.getCode(), result.getMessage());
                }
            }
        });
    }

    @Override
    public void setDefaultClass(String classId, String studentId) {
        JSONObject param = new JSONObject();
        try {
            param.put("classId", classId);
            param.put("studentId", studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/classes/setDefault", param, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                // The server's message is toasted even when no view is attached, and before the
                // view is told.
                ToastUtil.show(result.getMessage());
                if (mView != null) {
                    mView.setDefaultClassSuccess();
                }
            }

            @Override
            public void onError(Result<String> result) {
                if (mView != null) {
                    mView.error(result.getCode(), result.getMessage());
                }
            }
        });
    }
}

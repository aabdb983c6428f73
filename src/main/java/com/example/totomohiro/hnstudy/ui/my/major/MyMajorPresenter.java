/*
 * Requests one page of majors with a fixed page size. It forwards the page, or the failure's code
 * and message, to the attached view, and drops the result when mView is null.
 */
package com.example.totomohiro.hnstudy.ui.my.major;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.MajorBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMajorPresenter extends BasePresenterImpl<MyMajorContract.View> implements MyMajorContract.Presenter {

    @Override
    public void getMyMajor(int pageNum) {
        JSONObject param = new JSONObject();
        try {
            // pageNum is sent as given and pageSize is fixed at 10. For example, getMyMajor(2)
            // posts {"pageNum":2,"pageSize":10}. Callers that page further must track pageNum
            // themselves.
            param.put("pageNum", pageNum);
            param.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/major/list", param, new HttpCallback<PageInfo<MajorBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<MajorBean>> result) {
                if (mView != null) {
                    mView.success(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<MajorBean>> result) {
                if (mView != null) {
                    // Unlike the other presenters here, the result code is forwarded along with
                    // the message.
                    mView.error(result.getCode(), result.getMessage());
                }
            }
        });
    }
}

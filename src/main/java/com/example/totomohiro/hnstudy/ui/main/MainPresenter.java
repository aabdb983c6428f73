/*
 * Fetches the student record for the main screen with a GET that has no parameters and forwards it
 * to the view when one is attached.
 */
package com.example.totomohiro.hnstudy.ui.main;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.KLog;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.user.Student;
import com.yz.net.callback.HttpCallback;

import java.util.HashMap;

public class MainPresenter extends BasePresenterImpl<MainContract.View> implements MainContract.Presenter {

    @Override
    public void getInfoBind() {
        // The same call as the Mine tab's; an unbound or logged-out user only gets an error, which
        // is logged.
        HttpRequest.getInstance().get("https://service.example/haip-biz/student/info", new HashMap<>(), new HttpCallback<Student>() {
            @Override
            public void onSuccess(Result<Student> result) {
                if (mView != null) {
                    // result.getData() is forwarded without a check, so the view gets whatever the
                    // reply held, including null.
                    mView.getInfoBindSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<Student> result) {
                // Errors never reach the view, so it keeps whatever student state it last showed.
                KLog.e(result.getMessage());
            }
        });
    }
}

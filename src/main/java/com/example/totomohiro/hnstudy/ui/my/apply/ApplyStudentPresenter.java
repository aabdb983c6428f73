/*
 * Fetches the student record with a GET that carries no query parameters, then forwards the
 * Student or the error message to the attached view.
 */
package com.example.totomohiro.hnstudy.ui.my.apply;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.user.Student;
import com.yz.net.callback.HttpCallback;

import java.util.HashMap;

public class ApplyStudentPresenter extends BasePresenterImpl<ApplyStudentContract.View> implements ApplyStudentContract.Presenter {

    @Override
    public void getStudentInfo() {
        HttpRequest.getInstance().get("https://service.example/haip-biz/student/info", new HashMap<>(), new HttpCallback<Student>() {
            @Override
            public void onSuccess(Result<Student> result) {
                // mView comes from BasePresenterImpl; when it is null no view method runs and the
                // answer is dropped.
                if (mView != null) {
                    mView.getStudentInfoSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<Student> result) {
                if (mView != null) {
                    mView.getStudentInfoError(result.getMessage());
                }
            }
        });
    }
}

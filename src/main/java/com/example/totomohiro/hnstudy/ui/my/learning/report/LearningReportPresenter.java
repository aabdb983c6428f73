/*
 * Fetches the learning report's term list, and one term's report, as POST requests through the
 * shared HttpRequest. It forwards the data or the error message to the attached view. The report
 * request carries the term as its only body field, while the term list request sends an empty
 * object. When mView is null at response time, the result is dropped.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.report;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.study.studyData.LearnDaysBean;
import com.yz.net.bean.study.studyData.LearnReportBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class LearningReportPresenter extends BasePresenterImpl<LearningReportContract.View> implements LearningReportContract.Presenter {

    @Override
    public void getLearnDays() {
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/app/learnReport/halfYears", new JSONObject(), new HttpCallback<List<LearnDaysBean>>() {
            @Override
            public void onSuccess(Result<List<LearnDaysBean>> result) {
                if (mView != null) {
                    mView.onGetLearnDaysSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<List<LearnDaysBean>> result) {
                if (mView != null) {
                    mView.onGetLearnDaysError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getLearnReport(String halfYear) {
        // For example, getLearnReport("X") posts {"halfYear":"X"}. The string is passed through
        // without any check, so an empty term goes to the server as given.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("halfYear", halfYear);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/app/learnReport/info", jsonObject, new HttpCallback<LearnReportBean>() {
            @Override
            public void onSuccess(Result<LearnReportBean> result) {
                if (mView != null) {
                    mView.onGetLearnReportSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<LearnReportBean> result) {
                if (mView != null) {
                    mView.onGetLearnReportError(result.getMessage());
                }
            }
        });
    }
}

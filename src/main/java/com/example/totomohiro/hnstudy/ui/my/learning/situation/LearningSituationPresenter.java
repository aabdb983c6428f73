/*
 * Loads the learning-situation summary and four chart series, all by POST to paths under the
 * shared URL base. The four chart methods differ only in their path segment and the view callbacks
 * they call. postPeriod builds the body they share. Every callback checks mView before forwarding,
 * so a result that arrives while it is null is dropped. The requests are independent and may
 * finish in any order.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.situation;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.study.studyData.LearnSituationTimeDataBean;
import com.yz.net.bean.study.studyData.LearnStituationBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class LearningSituationPresenter extends BasePresenterImpl<LearningSituationContract.View> implements LearningSituationContract.Presenter {
    /**
     * Ends with a slash so each method can append a bare path segment; without it, the segment
     * would run into the last part of the path.
     */
    private static final String URL = "https://service.example/haip-biz/app/learnSituation/";

    @Override
    public void getLearnSituationTimeData() {
        // The summary is the only request here sent with an empty body.
        HttpRequest.getInstance().postJson(URL + "timeData", new JSONObject(), new HttpCallback<LearnSituationTimeDataBean>() {
            @Override
            public void onSuccess(Result<LearnSituationTimeDataBean> result) {
                if (mView != null) {
                    mView.getLearnSituationTimeDataSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<LearnSituationTimeDataBean> result) {
                if (mView != null) {
                    mView.getLearnSituationTimeDataError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getWatchTimeAanalysis(String period) {
        // Each chart method passes its own anonymous callback, so postPeriod does not need to know
        // which view method receives the list.
        postPeriod("watchTime", period, new HttpCallback<List<LearnStituationBean>>() {
            @Override
            public void onSuccess(Result<List<LearnStituationBean>> result) {
                if (mView != null) {
                    mView.getWatchTimeAanalysisSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<List<LearnStituationBean>> result) {
                if (mView != null) {
                    mView.getWatchTimeAanalysisError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getLearnDaysAanalysis(String period) {
        // Same shape as getWatchTimeAanalysis; only the path segment and the two view methods
        // differ.
        postPeriod("learnDays", period, new HttpCallback<List<LearnStituationBean>>() {
            @Override
            public void onSuccess(Result<List<LearnStituationBean>> result) {
                if (mView != null) {
                    mView.getLearnDaysAanalysisSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<List<LearnStituationBean>> result) {
                if (mView != null) {
                    mView.getLearnDaysAanalysisError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getWatchLiveTimesAanalysis(String period) {
        // The watchLiveTimes segment selects the series that feeds the live-attendance callbacks.
        postPeriod("watchLiveTimes", period, new HttpCallback<List<LearnStituationBean>>() {
            @Override
            public void onSuccess(Result<List<LearnStituationBean>> result) {
                if (mView != null) {
                    mView.getWatchLiveTimesAanalysisSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<List<LearnStituationBean>> result) {
                if (mView != null) {
                    mView.getWatchLiveTimesAanalysisError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getFinishNumAanalysis(String period) {
        // The finishNum segment selects the series that feeds the finished-course callbacks.
        postPeriod("finishNum", period, new HttpCallback<List<LearnStituationBean>>() {
            @Override
            public void onSuccess(Result<List<LearnStituationBean>> result) {
                if (mView != null) {
                    mView.getFinishNumAanalysisSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<List<LearnStituationBean>> result) {
                if (mView != null) {
                    mView.getFinishNumAanalysisError(result.getMessage());
                }
            }
        });
    }

    /**
     * One chart's points for the period ("daily", "monthly" or "yearly").
     */
    private void postPeriod(String path, String period, HttpCallback<List<LearnStituationBean>> callback) {
        // Example: getLearnDaysAanalysis("monthly") arrives here with path learnDays and posts
        // {"type":"monthly"} to URL plus learnDays.
        JSONObject jsonObject = new JSONObject();
        try {
            // The period goes under the key type, not period.
            jsonObject.put("type", period);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The caller's callback is passed through untouched, so its mView checks run when the
        // response arrives.
        HttpRequest.getInstance().postJson(URL + path, jsonObject, callback);
    }
}

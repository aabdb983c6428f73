/*
 * Sends the three requests behind the learning-data screen and passes each result to the attached
 * view. Each method posts a JSON body through HttpRequest. In each callback the view call is
 * skipped when mView is null, so a response that arrives after the view detaches is dropped.
 * getStudyLog is the only request with fields in its body; the learn-info and achievement requests
 * send an empty object.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.data;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.KLog;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.study.AchievementInfoBean;
import com.yz.net.bean.study.LearnInfoBean;
import com.yz.net.bean.study.StudyLogBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningDataPresenter extends BasePresenterImpl<LearningDataContract.View> implements LearningDataContract.Presenter {
    @Override
    public void getLearningData() {
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/app/learn/info", new JSONObject(), new HttpCallback<LearnInfoBean>() {
            @Override
            public void onSuccess(Result<LearnInfoBean> result) {
                if (mView != null) {
                    mView.onLearningDataSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<LearnInfoBean> result) {
                if (mView != null) {
                    mView.onLearningDataError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getStudyLog() {
        // The requested range runs from getPastDate(6) to today's date in yyyy-MM-dd, and the
        // activity matches the returned dates against its day labels.
        String beginDate = DateTimeUtils.getPastDate(6);
        String endDate = DateTimeUtils.formatCurrentDate("yyyy-MM-dd");
        KLog.d("beginDate", beginDate + "," + endDate);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("beginDate", beginDate);
            jsonObject.put("endDate", endDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/course-video-log/study-log", jsonObject, new HttpCallback<StudyLogBean>() {
            @Override
            public void onSuccess(Result<StudyLogBean> result) {
                if (mView != null) {
                    mView.getStudyLogSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<StudyLogBean> result) {
                if (mView != null) {
                    mView.getStudyLogError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getAchievementInfo() {
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/app/achievement/info", new JSONObject(), new HttpCallback<AchievementInfoBean>() {

            @Override
            public void onSuccess(Result<AchievementInfoBean> result) {
                if (mView != null) {
                    mView.getAchievementInfoSuccess(result.getData());
                }
            }

            // Achievement errors are dropped: the view gets no call, so the total-time text is not
            // updated.
            @Override
            public void onError(Result<AchievementInfoBean> result) {
            }
        });
    }
}

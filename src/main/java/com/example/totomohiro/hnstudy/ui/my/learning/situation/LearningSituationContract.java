/*
 * Pairs the learning-situation screen with five presenter requests: one summary of totals and four
 * chart series, each taken over a period. Every request has its own success and error callback, so
 * the screen can load, or fail, each chart separately.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.situation;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.study.studyData.LearnSituationTimeDataBean;
import com.yz.net.bean.study.studyData.LearnStituationBean;

import java.util.List;

/**
 * description：学习情况契约类
 */
public class LearningSituationContract {

    /**
     * Each chart callback receives the list of points returned for the requested period; the error
     * callbacks receive only the message.
     */
    interface View extends BaseView {
        /**
         * 今日学习、累计观看、连续学习、课程完成等合计
         */
        void getLearnSituationTimeDataSuccess(LearnSituationTimeDataBean learnSituationTimeDataBean);

        void getLearnSituationTimeDataError(String error);

        /**
         * 最近学习时长
         */
        void getWatchTimeAanalysisSuccess(List<LearnStituationBean> learnStituationBeans);

        void getWatchTimeAanalysisError(String error);

        /**
         * 累计学习天数
         */
        void getLearnDaysAanalysisSuccess(List<LearnStituationBean> learnStituationBeans);

        void getLearnDaysAanalysisError(String error);

        /**
         * 累计参加直播
         */
        void getWatchLiveTimesAanalysisSuccess(List<LearnStituationBean> learnStituationBeans);

        void getWatchLiveTimesAanalysisError(String error);

        /**
         * 累计完成课程
         */
        void getFinishNumAanalysisSuccess(List<LearnStituationBean> learnStituationBeans);

        void getFinishNumAanalysisError(String error);
    }

    /**
     * period is "daily", "monthly" or "yearly".
     */
    interface Presenter extends BasePresenter<View> {
        /**
         * Takes no period, unlike the chart requests below it.
         */
        void getLearnSituationTimeData();

        /**
         * The period string is forwarded unchanged into the request body.
         */
        void getWatchTimeAanalysis(String period);

        void getLearnDaysAanalysis(String period);

        void getWatchLiveTimesAanalysis(String period);

        void getFinishNumAanalysis(String period);
    }
}

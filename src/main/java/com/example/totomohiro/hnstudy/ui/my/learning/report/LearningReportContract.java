/*
 * Pairs the learning-report screen's callbacks with two presenter requests: the list of half-year
 * terms, and a report for one term given as a halfYear string.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.report;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.study.studyData.LearnDaysBean;
import com.yz.net.bean.study.studyData.LearnReportBean;

import java.util.List;

/**
 * description：学习报告契约类
 */
public class LearningReportContract {

    interface View extends BaseView {
        void onGetLearnReportSuccess(LearnReportBean learnReportBean);

        void onGetLearnReportError(String message);

        /**
         * 学期列表
         */
        void onGetLearnDaysSuccess(List<LearnDaysBean> learnDaysBeans);

        void onGetLearnDaysError(String message);
    }

    interface Presenter extends BasePresenter<View> {
        void getLearnDays();

        void getLearnReport(String halfYear);
    }
}

/*
 * Pairs the learning-data screen's callbacks with three independent presenter requests: overall
 * counts, the recent study log, and total study time. The total-time request has only a success
 * callback, so the view has no method for its failures.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.data;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.study.AchievementInfoBean;
import com.yz.net.bean.study.LearnInfoBean;
import com.yz.net.bean.study.StudyLogBean;

/**
 * description：学习数据契约类
 */
public class LearningDataContract {

    interface View extends BaseView {
        /**
         * 笔记、课程、课时和连续学习天数
         */
        void onLearningDataSuccess(LearnInfoBean data);

        void onLearningDataError(String error);

        /**
         * 近七天学习时长
         */
        void getStudyLogSuccess(StudyLogBean studyLogBean);

        void getStudyLogError(String msg);

        /**
         * 总学习时长
         */
        void getAchievementInfoSuccess(AchievementInfoBean achievementInfoBean);
    }

    interface Presenter extends BasePresenter<View> {
        void getLearningData();

        void getStudyLog();

        void getAchievementInfo();
    }
}

/*
 * Declares the contract for the homework details screen. The presenter fetches a saved answer,
 * uploads answer images, and submits or updates an answer. The view gets each result, and all
 * failures share one error callback.
 */
package com.example.totomohiro.hnstudy.ui.course.details.homework.details;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.Result;
import com.yz.net.bean.homework.AnswerDetailBean;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * description：作业详情契约类
 */
public class HomeworkDetailsContract {

    interface View extends BaseView {
        /**
         * 图片上传成功，返回保存路径
         */
        void upImgSuccess(List<String> urls);

        /**
         * Receives the server's message text rather than any returned data.
         */
        void insertOrUpdateHomeworkSuccess(String message);

        void onError(String msg);

        /**
         * Gets the whole Result, not only its data.
         */
        void getAnswerSuccess(Result<AnswerDetailBean> result);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * 已提交的答案、评分与评语
         */
        void getAnswer(int homeworkAnswerId);

        /**
         * 上传答案图片
         */
        void upImgList(List<File> files);

        /**
         * 提交或修改答案
         *
         * @param type       1提交 2修改
         * @param answerJson 文本答案，题目为键；图片答案时为空
         * @param fileUrls   图片答案路径，"a|b|"
         */
        void insertOrUpdateHomework(int type, int homeworkId, JSONObject answerJson, String fileUrls, int homeworkAnswerId);
    }
}

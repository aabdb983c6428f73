/*
 * Implements the homework details contract with three HTTP requests through the HttpRequest
 * singleton. Each success and each failure reaches the view only while mView is non-null, and all
 * three failures share the view's onError with the server message. Image upload and answer
 * submission are separate calls; the paths delivered by upImgSuccess are the kind of value the
 * fileUrls parameter of insertOrUpdateHomework takes.
 */
package com.example.totomohiro.hnstudy.ui.course.details.homework.details;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.homework.AnswerDetailBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description：作业详情：查看答案、上传图片、提交或修改答案
 */
public class HomeworkDetailsPresenter extends BasePresenterImpl<HomeworkDetailsContract.View> implements HomeworkDetailsContract.Presenter {

    @Override
    public void getAnswer(int homeworkAnswerId) {
        Map<String, String> params = new HashMap<>();
        // The answer id goes as the answerId query parameter, as its decimal string.
        params.put("answerId", String.valueOf(homeworkAnswerId));
        HttpRequest.getInstance().get("https://service.learning.example/haip-biz/homework/answer", params, new HttpCallback<AnswerDetailBean>() {
            @Override
            public void onSuccess(Result<AnswerDetailBean> result) {
                if (mView != null) {
                    mView.getAnswerSuccess(result);
                }
            }

            @Override
            public void onError(Result<AnswerDetailBean> result) {
                if (mView != null) {
                    mView.onError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void upImgList(List<File> files) {
        // The whole file list goes in one uploadMany call, and the returned paths, which may be
        // null, go straight to the view.
        HttpRequest.getInstance().uploadMany(files, new HttpCallback<List<String>>() {
            @Override
            public void onSuccess(Result<List<String>> result) {
                if (mView != null) {
                    mView.upImgSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<List<String>> result) {
                if (mView != null) {
                    mView.onError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void insertOrUpdateHomework(int type, int homeworkId, JSONObject answerJson, String fileUrls, int homeworkAnswerId) {
        JSONObject root = new JSONObject();
        try {
            root.put("homeworkId", homeworkId);
            // The text answer is sent as a JSON string inside the body, not as a nested object; a
            // null answer becomes an empty string.
            root.put("answerDetail", answerJson == null ? "" : answerJson.toString());
            // org.json removes a key whose value is null, so a null fileUrls leaves answerUrl out
            // of the body.
            root.put("answerUrl", fileUrls);
            // Only type 2 adds answerId and selects the update endpoint; any other type, including
            // 1, inserts a new answer.
            if (type == 2) {
                root.put("answerId", homeworkAnswerId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = type == 2 ? "https://service.learning.example/haip-biz/homework/answer/update"
                : "https://service.learning.example/haip-biz/homework/answer/insert";
        HttpRequest.getInstance().postJson(url, root, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                if (mView != null) {
                    // Success passes the server message, not data, to the view.
                    mView.insertOrUpdateHomeworkSuccess(result.getMessage());
                }
            }

            @Override
            public void onError(Result<String> result) {
                if (mView != null) {
                    mView.onError(result.getMessage());
                }
            }
        });
    }
}

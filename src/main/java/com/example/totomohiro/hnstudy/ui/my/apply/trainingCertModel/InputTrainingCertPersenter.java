package com.example.totomohiro.hnstudy.ui.my.apply.trainingCertModel;

import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.apply.TrainingCertListBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class InputTrainingCertPersenter {

    private final InputTrainingCertInteractor interactor;
    private final InputTrainingCertView view;

    public InputTrainingCertPersenter(InputTrainingCertInteractor interactor, InputTrainingCertView view) {
        this.interactor = interactor;
        this.view = view;
    }

    public void getTrainingCertList(String studentId) throws JSONException {
        interactor.getList(studentId, new HttpCallback<PageInfo<TrainingCertListBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<TrainingCertListBean>> result) {
                view.onGetTrainingCertListSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<TrainingCertListBean>> result) {
                view.onGetTrainingCertListError(result.getMessage());
            }
        });
    }

    public void saveLanguageInfo(JSONObject jsonObject) {
        interactor.save(jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                view.onSaveSuccess(result.getMessage());
            }

            @Override
            public void onError(Result<String> result) {
                view.onSaveError(result.getMessage());
            }
        });
    }

    public void upDataLanguageInfo(JSONObject jsonObject) {
        interactor.update(jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                view.onUpdateSuccess(result.getMessage());
            }

            @Override
            public void onError(Result<String> result) {
                view.onUpdateError(result.getMessage());
            }
        });
    }

    public void deleteEducation(Map<String, String> map) {
        interactor.delete(map, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                view.onDeleteSuccess(result.getMessage());
            }

            @Override
            public void onError(Result<String> result) {
                view.onDeleteError(result.getMessage());
            }
        });
    }
}

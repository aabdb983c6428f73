package com.example.totomohiro.hnstudy.ui.my.apply.honorInfoModel;

import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.apply.HonorInfoListBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class InputHonorInfoPersenter {

    private final InputHonorInfoInteractor interactor;
    private final InputHonorInfoView view;

    public InputHonorInfoPersenter(InputHonorInfoInteractor interactor, InputHonorInfoView view) {
        this.interactor = interactor;
        this.view = view;
    }

    public void getHonorInfo(String studentId) throws JSONException {
        interactor.getList(studentId, new HttpCallback<PageInfo<HonorInfoListBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<HonorInfoListBean>> result) {
                view.getHonorInfoSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<HonorInfoListBean>> result) {
                view.getHonorInfoError(result.getMessage());
            }
        });
    }

    public void saveHonorInfo(JSONObject jsonObject) {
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

    public void upDataHonorInfo(JSONObject jsonObject) {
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

    public void delHonorInfo(Map<String, String> map) {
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

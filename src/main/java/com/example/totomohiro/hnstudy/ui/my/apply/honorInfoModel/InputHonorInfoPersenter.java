/*
 * Serves the honours screens. It loads the student's honour rows and reports either the rows or
 * the error message. Save, update and delete go to the shared presenter, whose answers reach the
 * same view through ApplyEditView.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.honorInfoModel;

import com.example.totomohiro.hnstudy.ui.my.apply.ApplyInfoPersenter;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.apply.HonorInfoListBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class InputHonorInfoPersenter extends ApplyInfoPersenter<HonorInfoListBean> {

    /**
     * The same object passed to the parent as editView, kept here with its honour-specific type.
     */
    private final InputHonorInfoView view;

    public InputHonorInfoPersenter(InputHonorInfoInteractor interactor, InputHonorInfoView view) {
        super(interactor, view);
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
                // A failed load reaches the view with the server message text.
                view.getHonorInfoError(result.getMessage());
            }
        });
    }

    /**
     * Public names for the protected save, update and delete of the parent presenter.
     */
    public void saveHonorInfo(JSONObject jsonObject) {
        save(jsonObject);
    }

    public void upDataHonorInfo(JSONObject jsonObject) {
        update(jsonObject);
    }

    public void delHonorInfo(Map<String, String> map) {
        delete(map);
    }
}

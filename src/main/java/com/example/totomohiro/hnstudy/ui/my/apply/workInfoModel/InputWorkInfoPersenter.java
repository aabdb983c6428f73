/*
 * Connects the work-history screen to the network. The industry dictionary is loaded through the
 * personal-info interactor's static lookup, and the student's work records through this
 * presenter's own interactor. Each result is forwarded to a matching view callback. Save, update
 * and delete are passed to the base presenter unchanged. The two loads are independent, and
 * nothing here orders them.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.workInfoModel;

import com.example.totomohiro.hnstudy.ui.my.apply.ApplyInfoPersenter;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.apply.StudentWorkListBean;
import com.yz.net.callback.HttpCallback;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputStudentInfoInteractor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class InputWorkInfoPersenter extends ApplyInfoPersenter<StudentWorkListBean> {

    private final InputWorkInfoView view;

    public InputWorkInfoPersenter(InputWorkInfoInteractor interactor, InputWorkInfoView view) {
        super(interactor, view);
        this.view = view;
    }

    public void getIndustryList() throws JSONException {
        // Borrows the dictionary request from the personal-info module with the key "industry". A
        // failure forwards nothing, so the view gets no callback in that case.
        InputStudentInfoInteractor.getDict("industry", new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                view.onIndustrySuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<Dict>> result) {
                
            }
        });
    }

    public void getWorkInfo(String studentId) throws JSONException {
        interactor.getList(studentId, new HttpCallback<PageInfo<StudentWorkListBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<StudentWorkListBean>> result) {
                view.getWorkInfoSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<StudentWorkListBean>> result) {
                // Only the message reaches the view; the code of the failed result is not passed
                // on.
                view.getWorkInfoError(result.getMessage());
            }
        });
    }

    public void onSaveWork(JSONObject jsonObject) {
        save(jsonObject);
    }

    public void onUpDataWork(JSONObject jsonObject) {
        update(jsonObject);
    }

    public void onDelWork(Map<String, String> map) {
        delete(map);
    }
}

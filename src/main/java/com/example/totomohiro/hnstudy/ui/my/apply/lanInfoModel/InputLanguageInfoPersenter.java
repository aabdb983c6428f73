/*
 * Serves the foreign-language screens. It loads three dictionaries for the language, test-type and
 * level choices, loads the student's language rows, and forwards save, update and delete to the
 * shared presenter. The three dictionary requests are sent one after another without waiting for
 * answers. Each answer calls its own view method, and nothing here ties the three together, so a
 * screen cannot take one list's arrival as a sign that another has arrived.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.lanInfoModel;

import com.example.totomohiro.hnstudy.ui.my.apply.ApplyInfoPersenter;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.apply.LanguageInfoListBean;
import com.yz.net.callback.HttpCallback;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputStudentInfoInteractor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class InputLanguageInfoPersenter extends ApplyInfoPersenter<LanguageInfoListBean> {

    /**
     * The same object the parent holds as editView, kept here with its language-specific type.
     */
    private final InputLanguageInfoView view;

    public InputLanguageInfoPersenter(InputLanguageInfoInteractor interactor, InputLanguageInfoView view) {
        super(interactor, view);
        this.view = view;
    }

    /**
     * 语种、考试类型、等级
     */
    public void getLanSelectList() {
        // Each type string selects a different list from the same dictionary request:
        // language_type, then foreign_test_type, then language_level.
        InputStudentInfoInteractor.getDict("language_type", new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                view.onLanguageTypeSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<Dict>> result) {
                
            }
        });
        InputStudentInfoInteractor.getDict("foreign_test_type", new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                view.onForeignTestTypSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<Dict>> result) {
                
            }
        });
        InputStudentInfoInteractor.getDict("language_level", new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                view.onLevelSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<Dict>> result) {
                
            }
        });
    }

    public void getLanguageInfo(String studentId) throws JSONException {
        // getList declares JSONException because it builds its body with put; a failed load sends
        // the server message to getLanguageInfoError.
        interactor.getList(studentId, new HttpCallback<PageInfo<LanguageInfoListBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<LanguageInfoListBean>> result) {
                view.getLanguageInfoSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<LanguageInfoListBean>> result) {
                view.getLanguageInfoError(result.getMessage());
            }
        });
    }

    /**
     * Public names for the protected save, update and delete of ApplyInfoPersenter.
     */
    public void saveLanguageInfo(JSONObject jsonObject) {
        save(jsonObject);
    }

    public void upDataLanguageInfo(JSONObject jsonObject) {
        update(jsonObject);
    }

    public void delLanguageInfo(Map<String, String> map) {
        delete(map);
    }
}

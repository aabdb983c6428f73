/*
 * Serves the education screens. It loads the education dictionary and the student's education
 * rows, and it forwards save, update and delete to the shared presenter. The answers to those
 * three reach this same view through ApplyEditView.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.educationModel;

import com.example.totomohiro.hnstudy.ui.my.apply.ApplyInfoPersenter;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.apply.EducationInfoBean;
import com.yz.net.callback.HttpCallback;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputStudentInfoInteractor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class InputEducationInfoPersenter extends ApplyInfoPersenter<EducationInfoBean> {

    /**
     * The same object the parent holds as editView, kept here with its wider type so the list and
     * dictionary callbacks can be reached.
     */
    private final InputEducationInfoView view;

    public InputEducationInfoPersenter(InputEducationInfoInteractor interactor, InputEducationInfoView view) {
        super(interactor, view);
        this.view = view;
    }

    public void getEducationList() throws JSONException {
        // The dictionary comes from the static InputStudentInfoInteractor.getDict, not from this
        // list's interactor, so it is the same "education" list the personal-info screen loads.
        InputStudentInfoInteractor.getDict("education", new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                view.getEducationSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<Dict>> result) {
                
            }
        });
    }

    public void getEducationInfo(String studentId) throws JSONException {
        // getList builds its JSON body with put, which declares JSONException; that is the reason
        // for this method's throws clause.
        interactor.getList(studentId, new HttpCallback<PageInfo<EducationInfoBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<EducationInfoBean>> result) {
                view.getEducationInfoSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<EducationInfoBean>> result) {
                
            }
        });
    }

    /**
     * Public names for the protected save, update and delete of ApplyInfoPersenter.
     */
    public void saveEducation(JSONObject jsonObject) {
        save(jsonObject);
    }

    public void upDataEducation(JSONObject jsonObject) {
        update(jsonObject);
    }

    public void delEducation(Map<String, String> map) {
        delete(map);
    }
}

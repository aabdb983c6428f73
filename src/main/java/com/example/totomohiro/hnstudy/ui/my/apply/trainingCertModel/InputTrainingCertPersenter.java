/*
 * Connects the training-certification screen to its interactor. The list request is made here, and
 * each result goes to the view's own success or error method. Saving, updating and deleting pass
 * straight to the shared base presenter. The view is kept in a field of its own type so that the
 * certificate-specific callbacks can be reached, since the base presenter only knows the shared
 * editing view.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.trainingCertModel;

import com.example.totomohiro.hnstudy.ui.my.apply.ApplyInfoPersenter;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.apply.TrainingCertListBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class InputTrainingCertPersenter extends ApplyInfoPersenter<TrainingCertListBean> {

    private final InputTrainingCertView view;

    public InputTrainingCertPersenter(InputTrainingCertInteractor interactor, InputTrainingCertView view) {
        super(interactor, view);
        this.view = view;
    }

    /**
     * The checked JSONException is left to the caller. On success the page object inside the
     * result is handed to the view as it is.
     */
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

    public void saveTrainingCert(JSONObject jsonObject) {
        save(jsonObject);
    }

    public void upDataTrainingCert(JSONObject jsonObject) {
        update(jsonObject);
    }

    public void deleteTrainingCert(Map<String, String> map) {
        delete(map);
    }
}

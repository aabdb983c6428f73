/*
 * Drives the student-info form. Each public method sends one request and passes its answer to
 * InputStudentInfoView. Dictionaries go through the static getDict with a type name. Areas load
 * top-down: an id from one level's answer becomes the parent for the next call. Error handling
 * differs by call: record, channel-code, save and update errors reach the view, area errors only
 * show a toast, and bindStudent shows a toast on either outcome without touching the view.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel;

import com.yz.base.util.ToastUtil;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.city.CityBean;
import com.yz.net.bean.user.Student;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class InputStudentPersenter {

    /**
     * Used for the record, area, save, update and bind calls; dictionaries bypass it through the
     * static getDict.
     */
    private final InputStudentInfoInteractor interactor;
    private final InputStudentInfoView view;

    public InputStudentPersenter(InputStudentInfoInteractor interactor, InputStudentInfoView view) {
        this.interactor = interactor;
        this.view = view;
    }

    public void getStudentInfo() {
        interactor.getStudentInfo(new HttpCallback<Student>() {
            @Override
            public void onSuccess(Result<Student> result) {
                view.getStudentInfoSuccess(result.getData());
            }

            @Override
            public void onError(Result<Student> result) {
                view.getStudentInfoError(result.getMessage());
            }
        });
    }

    /**
     * 国籍
     */
    public void getCountry() {
        // Dictionary type "country"; the Dict page goes to the view as the server sent it.
        InputStudentInfoInteractor.getDict("country", new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                view.getCountrySuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<Dict>> result) {
                
            }
        });
    }

    /**
     * 学历
     */
    public void getEducation() {
        // The same "education" dictionary that InputEducationInfoPersenter.getEducationList loads.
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

    /**
     * 工作年限
     */
    public void getWorkingLife() throws JSONException {
        InputStudentInfoInteractor.getDict("working_life", new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                view.getWorkingLifeSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<Dict>> result) {
                
            }
        });
    }

    /**
     * 渠道编码
     */
    public void getChannelCode() {
        // Channel code is the one dictionary here whose failure reaches the view, through
        // getChannelCodeError.
        InputStudentInfoInteractor.getDict("channel_code", new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                view.getChannelCodeSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<Dict>> result) {
                view.getChannelCodeError(result.getMessage());
            }
        });
    }

    /**
     * 省
     */
    public void getProvince() throws JSONException {
        // Trace: getProvince sends parentAreaId "". The view passes a chosen province's id to
        // getCity, and a chosen city's id then goes to getCounty.
        interactor.getArea("", new HttpCallback<PageInfo<CityBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<CityBean>> result) {
                view.getProvinceSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<CityBean>> result) {
                // Area failures go to a toast and not to the view, so the view receives no call
                // for them.
                ToastUtil.show(result.getMessage());
            }
        });
    }

    /**
     * 市
     */
    public void getCity(String provinceAreaId) throws JSONException {
        // provinceAreaId should come from the province list; passing "" here would return the
        // provinces again, because getArea treats an empty parent as the top level.
        interactor.getArea(provinceAreaId, new HttpCallback<PageInfo<CityBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<CityBean>> result) {
                view.getCitySuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<CityBean>> result) {
                ToastUtil.show(result.getMessage());
            }
        });
    }

    /**
     * 区县
     */
    public void getCounty(String cityAreaId) throws JSONException {
        // The same request with the city's id as parent; the answer goes to getCountySuccess.
        interactor.getArea(cityAreaId, new HttpCallback<PageInfo<CityBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<CityBean>> result) {
                view.getCountySuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<CityBean>> result) {
                ToastUtil.show(result.getMessage());
            }
        });
    }

    public void saveStudentInfo(JSONObject jsonObject) {
        // Only the server message reaches the view, not the saved record.
        interactor.saveStudentInfo(jsonObject, new HttpCallback<String>() {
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

    public void updataStudentInfo(JSONObject jsonObject) {
        // Update differs from save only in the endpoint; the JSON body is passed through
        // unchanged.
        interactor.updataStudentInfo(jsonObject, new HttpCallback<String>() {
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

    /**
     * 绑定学员，结果只提示
     */
    public void bindStudent(JSONObject jsonObject) throws JSONException {
        // The view is not called for binding; both outcomes show the server message in a toast, so
        // nothing on the form changes.
        interactor.bindStudent(jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                ToastUtil.show(result.getMessage());
            }

            @Override
            public void onError(Result<String> result) {
                ToastUtil.show(result.getMessage());
            }
        });
    }
}

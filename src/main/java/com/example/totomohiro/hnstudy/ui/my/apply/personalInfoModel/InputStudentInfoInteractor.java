/*
 * Holds the requests behind the student-info form: dictionaries by type, the student record, the
 * area tree one level at a time, saving or updating the record, and binding a student. getDict is
 * static, so the list presenters share it without an instance of this class. The instance methods
 * keep no state either.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel;

import com.yz.net.HttpRequest;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.city.CityBean;
import com.yz.net.bean.user.Student;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 学员信息的网络请求
 */
public class InputStudentInfoInteractor {

    /**
     * A whole dictionary of the given type, in its order.
     */
    public static void getDict(String dictType, HttpCallback<PageInfo<Dict>> callback) {
        // Unlike getArea, getDict catches JSONException itself, so callers need no throws clause;
        // a failure is only printed and the request is still sent.
        JSONObject data = new JSONObject();
        try {
            data.put("pageNum", 1);
            data.put("pageSize", 0);
            data.put("dictType", dictType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/dict/list", data, callback);
    }

    public void getStudentInfo(HttpCallback<Student> callback) {
        // The same request as ApplyStudentPresenter.getStudentInfo: a GET with an empty parameter
        // map.
        HttpRequest.getInstance().get("https://service.example/haip-biz/student/info", new HashMap<>(), callback);
    }

    /**
     * 省市区：parentAreaId 为空时是省
     */
    public void getArea(String parentAreaId, HttpCallback<PageInfo<CityBean>> callback) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("pageNum", 1);
        data.put("pageSize", 0);
        // An empty parentAreaId returns the top level. A province's id returns its cities, and a
        // city's id returns its counties, which is how InputStudentPersenter walks the tree.
        data.put("parentAreaId", parentAreaId);
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/area/list", data, callback);
    }

    public void saveStudentInfo(JSONObject jsonObject, HttpCallback<String> callback) {
        HttpRequest.getInstance().postJson("https://service.example/biz/student/save", jsonObject, callback);
    }

    public void updataStudentInfo(JSONObject jsonObject, HttpCallback<String> callback) {
        HttpRequest.getInstance().postJson("https://service.example/biz/student/update", jsonObject, callback);
    }

    /**
     * 绑定学员（与绑定学员页面同一接口）
     */
    public void bindStudent(JSONObject jsonObject, HttpCallback<String> callback) {
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/user-student/bind", jsonObject, callback);
    }
}

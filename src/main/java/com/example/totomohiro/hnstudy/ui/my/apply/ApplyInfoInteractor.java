/*
 * Builds the four requests shared by the student-record lists from one base path fixed by the
 * subclass. List, save and update post JSON, while delete posts a key-value map. T only sets the
 * row type that the list callback parses into, and each shown subclass adds nothing but its path.
 */
package com.example.totomohiro.hnstudy.ui.my.apply;

import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The network requests of one list of the student record (education, honours, languages, training
 * certificates, work): list, save, update and delete under one path.
 */
public class ApplyInfoInteractor<T> {

    private final String url;

    protected ApplyInfoInteractor(String path) {
        url = "https://service.example" + path;
    }

    public void getList(String studentId, HttpCallback<PageInfo<T>> callback) throws JSONException {
        JSONObject param = new JSONObject();
        param.put("studentId", studentId);
        // Page 1 with pageSize 0 asks for the whole list at once, so no further pages are
        // requested.
        param.put("pageNum", 1);
        param.put("pageSize", 0);
        HttpRequest.getInstance().postJson(url + "/list", param, callback);
    }

    public void save(JSONObject jsonObject, HttpCallback<String> callback) {
        HttpRequest.getInstance().postJson(url + "/save", jsonObject, callback);
    }

    public void update(JSONObject jsonObject, HttpCallback<String> callback) {
        HttpRequest.getInstance().postJson(url + "/update", jsonObject, callback);
    }

    public void delete(Map<String, String> map, HttpCallback<String> callback) {
        HttpRequest.getInstance().postMap(url + "/delete", map, callback);
    }
}

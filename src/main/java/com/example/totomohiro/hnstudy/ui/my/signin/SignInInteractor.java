/*
 * Builds the course sign-in requests: a paged plan list, one route whose last path segment is the
 * action name, and a dictionary lookup for leave reasons. The callbacks come from SignInPersenter
 * and are passed through untouched.
 */
package com.example.totomohiro.hnstudy.ui.my.signin;

import com.yz.net.HttpRequest;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.SignInListBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程签到的网络请求
 */
public class SignInInteractor {

    public void getCurriculumData(String pageNum, HttpCallback<PageInfo<SignInListBean>> callback) throws JSONException {
        JSONObject param = new JSONObject();
        // A non-numeric pageNum throws NumberFormatException here, before any request is sent.
        param.put("pageNum", Integer.parseInt(pageNum));
        param.put("pageSize", 10);
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/coursePlan/signList", param, callback);
    }

    /**
     * @param action signIn（签到）、signBack（签退）、leave（请假）
     */
    public void sign(String action, JSONObject param, HttpCallback<String> callback) {
        // The action is appended to the path as given; for example, "signBack" selects the
        // coursePlan/signBack route.
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/coursePlan/" + action, param, callback);
    }

    public void getLeave(HttpCallback<PageInfo<Dict>> callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("pageNum", 1);
            data.put("pageSize", 0);
            // Asks the dictionary list for the leave_excuse type, whose entries are the leave
            // reasons. The catch only logs, because the keys and values are literals.
            data.put("dictType", "leave_excuse");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/dict/list", data, callback);
    }
}

/*
 * Fetches the intro of a major, a class or a school by id and passes its name and description to
 * the attached view. The three methods differ only in endpoint, parameter key and the bean fields
 * they read. Each sends a GET whose parameter map is built by param. A reply with null data is
 * dropped without telling the view. An error passes the server's message to onError.
 */
package com.example.totomohiro.hnstudy.ui.web.content;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.ClassBean;
import com.yz.net.bean.MajorBean;
import com.yz.net.bean.Result;
import com.yz.net.bean.SchoolBean;
import com.yz.net.callback.HttpCallback;

import java.util.HashMap;
import java.util.Map;

public class WebContentPresenter extends BasePresenterImpl<WebContentContract.View> implements WebContentContract.Presenter {

    @Override
    public void getMajorInfo(int id) {
        // The id goes out under majorId. getClassInfo and getSchoolInfo below follow the same
        // shape, with classId and schoolId.
        HttpRequest.getInstance().get("https://service.example/haip-biz/major/info", param("majorId", id), new HttpCallback<MajorBean>() {
            @Override
            public void onSuccess(Result<MajorBean> result) {
                MajorBean data = result.getData();
                // Both checks are needed: the view may have detached, and a successful result can
                // still carry no data, in which case nothing reaches the view.
                if (mView != null && data != null) {
                    mView.getContent(data.getMajorName(), data.getMajorDesc());
                }
            }

            @Override
            public void onError(Result<MajorBean> result) {
                if (mView != null) {
                    mView.onError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getClassInfo(int id) {
        HttpRequest.getInstance().get("https://service.example/haip-biz/classes/info", param("classId", id), new HttpCallback<ClassBean>() {
            @Override
            public void onSuccess(Result<ClassBean> result) {
                ClassBean data = result.getData();
                if (mView != null && data != null) {
                    mView.getContent(data.getClassName(), data.getClassDesc());
                }
            }

            @Override
            public void onError(Result<ClassBean> result) {
                if (mView != null) {
                    mView.onError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getSchoolInfo(int id) {
        HttpRequest.getInstance().get("https://service.example/haip-biz/school/info", param("schoolId", id), new HttpCallback<SchoolBean>() {
            @Override
            public void onSuccess(Result<SchoolBean> result) {
                SchoolBean data = result.getData();
                if (mView != null && data != null) {
                    mView.getContent(data.getSchoolName(), data.getSchoolDesc());
                }
            }

            @Override
            public void onError(Result<SchoolBean> result) {
                if (mView != null) {
                    mView.onError(result.getMessage());
                }
            }
        });
    }

    /**
     * Builds a one-entry map of string values. For example, param("majorId", 7) gives {majorId=7}.
     */
    private static Map<String, String> param(String key, int id) {
        Map<String, String> map = new HashMap<>();
        map.put(key, String.valueOf(id));
        return map;
    }
}

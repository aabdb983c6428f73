/*
 * Sends the search screen's two requests through the shared HttpRequest singleton and hands each
 * reply to the attached view. Hot words come from a GET with no parameters. A search posts a JSON
 * body with the keyword, the page number and a fixed page size. Each callback checks mView first,
 * because the view may have detached before the reply arrives.
 */
package com.example.totomohiro.hnstudy.ui.search;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.KLog;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.search.SearchWordBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class SearchPresenter extends BasePresenterImpl<SearchContract.View> implements SearchContract.Presenter {

    @Override
    public void getSearchWord() {
        HttpRequest.getInstance().get("https://service.example/haip-biz/searchWord/hot", null, new HttpCallback<List<SearchWordBean>>() {
            @Override
            public void onSuccess(Result<List<SearchWordBean>> result) {
                if (mView != null) {
                    mView.onSearchWordSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<List<SearchWordBean>> result) {
                // Without hot words the panel simply stays empty.
                KLog.e(result.getMessage());
            }
        });
    }

    @Override
    public void search(String keyword, int pageNum) {
        JSONObject root = new JSONObject();
        try {
            root.put("keyword", keyword);
            root.put("pageNum", pageNum);
            // A page size of 10 fixes how many courses each page request asks for, while the
            // caller chooses which page.
            root.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/course/search", root, new HttpCallback<PageInfo<Course>>() {
            @Override
            public void onSuccess(Result<PageInfo<Course>> result) {
                if (mView != null) {
                    mView.onSearchSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<Course>> result) {
                if (mView != null) {
                    // Unlike the hot-word request, a failed search does reach the view, carrying
                    // the server's message.
                    mView.onSearchError(result.getMessage());
                }
            }
        });
    }
}

/*
 * Loads the news list, related news and single articles, and forwards each result to the attached
 * view. The public list call and the related-news call both go through one private request that
 * differs only in page number and size. Both therefore land in getNewsListSuccess, and the view
 * cannot tell them apart by callback. Details use a GET with the id in the query string, and every
 * callback is skipped when mView is null.
 */
package com.example.totomohiro.hnstudy.ui.news;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.cms.Cms;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsPresenter extends BasePresenterImpl<NewsContract.View> implements NewsContract.Presenter {

    @Override
    public void getNewsList(int pageNum) {
        // Regular list pages hold 10 items; for example, page 2 brings the ten items after the
        // first ten.
        getNewsList(pageNum, 10);
    }

    @Override
    public void getRelatedSuggestionNews() {
        // The related news are the first five of the list.
        getNewsList(1, 5);
    }

    /**
     * Both public list calls funnel here, so the list route and the response handling are shared
     * in one place.
     */
    private void getNewsList(int pageNum, int pageSize) {
        JSONObject root = new JSONObject();
        try {
            root.put("pageNum", pageNum);
            root.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/cms/list", root, new HttpCallback<PageInfo<Cms>>() {
            @Override
            public void onSuccess(Result<PageInfo<Cms>> result) {
                if (mView != null) {
                    mView.getNewsListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<Cms>> result) {
                if (mView != null) {
                    mView.getNewsListError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getNewsDetails(int cmsId) {
        // cmsId is appended as a plain int, so it needs no encoding; no other parameters are sent.
        HttpRequest.getInstance().get("https://service.example/haip-biz/cms/detail?cmsId=" + cmsId, null, new HttpCallback<Cms>() {
            @Override
            public void onSuccess(Result<Cms> result) {
                if (mView != null) {
                    mView.getNewsDetailsSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<Cms> result) {
                if (mView != null) {
                    mView.getNewsDetailsError(result.getMessage());
                }
            }
        });
    }
}

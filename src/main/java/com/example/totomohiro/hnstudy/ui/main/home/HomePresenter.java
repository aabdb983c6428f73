/*
 * Supplies the home page's data. Each method sends one request through HttpRequest, and the five
 * loading calls forward the data or the error message to the view only when one is attached. The
 * calls do not depend on each other, and the presenter stores no state of its own. addAdClicks and
 * adExposure only report to the server: success is ignored and failures only go to the log.
 */
package com.example.totomohiro.hnstudy.ui.main.home;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.KLog;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.course.lecture.Lecture;
import com.yz.net.bean.main.home.AdListBean;
import com.yz.net.bean.main.home.HomePageInfoBean;
import com.yz.net.bean.main.home.HomeShopBannerBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class HomePresenter extends BasePresenterImpl<HomeContract.View> implements HomeContract.Presenter {

    @Override
    public void getHomePageInfo() {
        // Posts an empty body; the whole page summary comes back as a single HomePageInfoBean.
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/app/homePage/info", new JSONObject(), new HttpCallback<HomePageInfoBean>() {
            @Override
            public void onSuccess(Result<HomePageInfoBean> result) {
                if (mView != null) {
                    mView.onGetHomeInfoSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<HomePageInfoBean> result) {
                if (mView != null) {
                    mView.onGetHomeInfoError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getShopBanner() {
        // A GET with a null parameter map; the list goes to the view exactly as received.
        HttpRequest.getInstance().get("https://service.example/haip-biz/app/homePage/shopBanner", null, new HttpCallback<List<HomeShopBannerBean>>() {
            @Override
            public void onSuccess(Result<List<HomeShopBannerBean>> result) {
                if (mView != null) {
                    mView.onGetShopBannerSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<List<HomeShopBannerBean>> result) {
                if (mView != null) {
                    mView.onGetShopBannerError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getAdList() {
        // The ads come back as a plain list rather than a PageInfo, so no paging is involved.
        HttpRequest.getInstance().get("https://service.example/haip-biz/ad/list", null, new HttpCallback<List<AdListBean>>() {
            @Override
            public void onSuccess(Result<List<AdListBean>> result) {
                if (mView != null) {
                    mView.onGetAdListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<List<AdListBean>> result) {
                if (mView != null) {
                    mView.onGetAdListError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getVideoLectureList() {
        JSONObject root = new JSONObject();
        try {
            root.put("pageNum", 1);
            // The home page shows two rows of the two-column grid.
            root.put("pageSize", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The view receives the whole PageInfo, not just its items, so it can read the paging
        // fields as well.
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/lecture/list", root, new HttpCallback<PageInfo<Lecture>>() {
            @Override
            public void onSuccess(Result<PageInfo<Lecture>> result) {
                if (mView != null) {
                    mView.onGetVideoLectureListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<Lecture>> result) {
                if (mView != null) {
                    mView.onGetVideoLectureListError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getMyCourseList() {
        // Like the lecture call, this fetches only page 1.
        JSONObject root = new JSONObject();
        try {
            root.put("pageNum", 1);
            root.put("pageSize", 3);
            // courseSource is sent as the string "0", not as a number; CourseKnowledgeFragment's
            // request to the same list sends no courseSource at all.
            root.put("courseSource", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The view decides when to call this, as the fallback the contract describes; the
        // presenter does not check for recent courses itself.
        HttpRequest.getInstance().postJson("https://service.learning.example/haip-biz/mycourse/list", root, new HttpCallback<PageInfo<Course>>() {
            @Override
            public void onSuccess(Result<PageInfo<Course>> result) {
                if (mView != null) {
                    mView.onGetMyCourseListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<Course>> result) {
                if (mView != null) {
                    mView.onGetMyCourseListError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void addAdClicks(long adId) {
        // adId is sent in the query string with an empty JSON body.
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/ad/addClicks?adId=" + adId, new JSONObject(), new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
            }

            @Override
            public void onError(Result<String> result) {
                KLog.e(result.getMessage());
            }
        });
    }

    @Override
    public void adExposure() {
        // Sends no ad id or other data, only an empty body.
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/ad/exposure", new JSONObject(), new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
            }

            @Override
            public void onError(Result<String> result) {
                KLog.e(result.getMessage());
            }
        });
    }
}

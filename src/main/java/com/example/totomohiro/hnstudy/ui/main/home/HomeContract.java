package com.example.totomohiro.hnstudy.ui.main.home;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.cms.Cms;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.course.lecture.Lecture;
import com.yz.net.bean.main.home.AdListBean;
import com.yz.net.bean.main.home.HomePageInfoBean;
import com.yz.net.bean.main.home.HomeShopBannerBean;

import java.util.List;

/**
 * description：首页契约类
 */
public class HomeContract {

    interface View extends BaseView {
        void onGetHomeInfoSuccess(HomePageInfoBean homePageInfoBean);

        void onGetHomeInfoError(String error);

        void onGetVideoLectureListSuccess(PageInfo<Lecture> pageInfo);

        void onGetVideoLectureListError(String error);

        /**
         * News arrive inside the home-page info; no call fills these two.
         */
        void onGetNewsListSuccess(PageInfo<Cms> pageInfo);

        void onGetNewsListError(String error);

        void onGetAdListSuccess(List<AdListBean> list);

        void onGetAdListError(String error);

        void onGetShopBannerSuccess(List<HomeShopBannerBean> list);

        void onGetShopBannerError(String error);

        void onGetMyCourseListSuccess(PageInfo<Course> pageInfo);

        void onGetMyCourseListError(String error);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * 首页数据：live courses, recent and in-progress courses (when logged in), trial courses,
         * bbs videos, news and group ads.
         */
        void getHomePageInfo();

        /**
         * 商城轮播图
         */
        void getShopBanner();

        /**
         * 顶部广告
         */
        void getAdList();

        /**
         * 大讲堂：the first page of lectures
         */
        void getVideoLectureList();

        /**
         * 全部课程：the fallback when there are no recent or in-progress courses
         */
        void getMyCourseList();

        /**
         * 广告点击
         */
        void addAdClicks(long adId);

        /**
         * 广告曝光
         */
        void adExposure();
    }
}

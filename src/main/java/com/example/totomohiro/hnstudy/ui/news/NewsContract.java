/*
 * Declares the news requests (a paged list, one article's details, and related news) and the
 * callbacks NewsPresenter delivers them to.
 */
package com.example.totomohiro.hnstudy.ui.news;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.cms.Cms;

/**
 * description：资讯契约类
 */
public class NewsContract {

    interface View extends BaseView {
        /**
         * The news list and the related news both arrive here.
         */
        void getNewsListSuccess(PageInfo<Cms> pageInfo);

        void getNewsListError(String error);

        void getNewsDetailsSuccess(Cms news);

        void getNewsDetailsError(String error);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * Each page holds 10 items.
         */
        void getNewsList(int pageNum);

        /**
         * The id is sent in the query string of a GET request.
         */
        void getNewsDetails(int cmsId);

        /**
         * 相关推荐
         */
        void getRelatedSuggestionNews();
    }
}

/*
 * The course search screen's contract. The presenter takes a keyword and page number, or a request
 * for hot words. It answers through the view's two success callbacks, or through onSearchError for
 * a failed search.
 */
package com.example.totomohiro.hnstudy.ui.search;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.search.SearchWordBean;

import java.util.List;

/**
 * description：搜索契约类
 */
public class SearchContract {

    interface View extends BaseView {
        void onSearchSuccess(PageInfo<Course> courseList);

        void onSearchError(String message);

        /**
         * 热门搜索
         */
        void onSearchWordSuccess(List<SearchWordBean> searchWord);
    }

    interface Presenter extends BasePresenter<View> {
        void getSearchWord();

        void search(String keyword, int pageNum);
    }
}

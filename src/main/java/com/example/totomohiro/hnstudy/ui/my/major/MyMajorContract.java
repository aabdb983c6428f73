/*
 * Pairs the my-major screen with a paged request. Its error callback gets the numeric result code
 * as well as the message, so specific codes can be handled.
 */
package com.example.totomohiro.hnstudy.ui.my.major;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.MajorBean;
import com.yz.net.bean.PageInfo;

/**
 * description：我的专业契约类
 */
public class MyMajorContract {

    interface View extends BaseView {
        void success(PageInfo<MajorBean> pageInfo);

        /**
         * code 2001：未加入班级
         */
        void error(int code, String message);
    }

    interface Presenter extends BasePresenter<View> {
        void getMyMajor(int pageNum);
    }
}

/*
 * Declares the main screen's contract: one presenter call fetches the student record, and the view
 * receives that record and an unread-message count.
 */
package com.example.totomohiro.hnstudy.ui.main;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.user.Student;

/**
 * description：主页契约类
 */
public class MainContract {

    /**
     * The presenter shown here fills only getInfoBindSuccess.
     */
    interface View extends BaseView {
        /**
         * 未读消息数
         */
        void getUnReadMsgNumber(String unReadMsgNumber);

        /**
         * 学员信息（电子合同签署状态）
         */
        void getInfoBindSuccess(Student student);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * 获取学员信息
         */
        void getInfoBind();
    }
}

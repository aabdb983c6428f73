/*
 * Declares the two-step account removal. The presenter first requests a verification code for the
 * phone, then removes the account using that code. The view gets one callback for each success and
 * a shared error callback.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.remove;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;

/**
 * description：注销账号契约类
 */
public class RemoveAccountContract {

    interface View extends BaseView {
        /**
         * 验证码发送成功
         */
        void onSendCodeSuccess();

        /**
         * 账号已注销
         */
        void onRemoveSuccess();

        /**
         * Receives only the server message, for failures of either step.
         */
        void onError(String msg);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * 获取验证码（发往账号的手机号）
         */
        void sendCode(String phone);

        /**
         * 注销账号
         */
        void removeAccount(String phone, String verifyCode);
    }
}

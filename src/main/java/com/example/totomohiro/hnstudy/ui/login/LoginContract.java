/*
 * Declares the login screen's contract: the presenter can request an SMS login code or log in, and
 * the view hears only success or the failure message.
 */
package com.example.totomohiro.hnstudy.ui.login;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;

/**
 * description：登录契约类
 */
public class LoginContract {

    interface View extends BaseView {
        /**
         * 登录成功（Token 已保存）
         */
        void onLoginSuccess();

        /**
         * 登录失败，msg 为服务器返回的信息
         */
        void onLoginError(String msg);
    }

    /**
     * In LoginPresenter only loginType 2 selects the SMS grant; every other value, not just 1, is
     * treated as password login.
     */
    interface Presenter extends BasePresenter<View> {
        /**
         * 获取登录验证码
         */
        void sendVerificationCode(String phone);

        /**
         * 登录：loginType 1 账号+密码，2 手机号+短信验证码
         */
        void login(int loginType, String account, String passwordOrCode);
    }
}

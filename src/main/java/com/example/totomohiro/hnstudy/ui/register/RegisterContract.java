/*
 * Declares registration and password recovery: a code request shared by both flows, a registration
 * that ends logged in, and a password reset, with one error callback for every failure.
 */
package com.example.totomohiro.hnstudy.ui.register;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;

/**
 * description：注册、找回密码契约类
 */
public class RegisterContract {

    interface View extends BaseView {
        /**
         * 重置密码成功
         */
        void onUpdatePasswordSuccess();

        /**
         * 注册并登录成功
         */
        void onLoginSuccess();

        /**
         * Receives the server message for failed code requests, registrations, the follow-up login
         * and password resets alike.
         */
        void onError(String error);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * 获取验证码，type：1 注册，2 找回密码
         */
        void sendCode(String phone, int type);

        /**
         * 注册，成功后用手机号和密码登录
         */
        void register(String phone, String account, String password, String code);

        /**
         * 找回密码
         */
        void retrievePwd(String phone, String code, String newPassword);
    }
}

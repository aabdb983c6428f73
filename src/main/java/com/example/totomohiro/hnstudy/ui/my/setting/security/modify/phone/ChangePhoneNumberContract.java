/*
 * Pairs the phone-change screen with its presenter. The screen calls the four request methods, and
 * the presenter reports a successful check or binding through the two callbacks.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.modify.phone;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;

/**
 * description：更换手机号码契约类
 */
public class ChangePhoneNumberContract {

    /**
     * The flow reaches these in order: verifyCodeSuccess before updateMobileSuccess.
     */
    interface View extends BaseView {
        /**
         * 验证验证码成功
         */
        void verifyCodeSuccess();

        /**
         * 绑定手机成功
         */
        void updateMobileSuccess();
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * 获取验证码(属于旧手机)
         */
        void senCodeOld(String phone);

        /**
         * 验证验证码(属于旧手机)
         */
        void verifyCode(String phone, String phoneCode);

        /**
         * 获取验证码(属于新手机)
         */
        void sendCodeNew(String newPhone);

        /**
         * 绑定新手机
         */
        void upDateMobile(String newPhone, String newPhoneCode);
    }
}

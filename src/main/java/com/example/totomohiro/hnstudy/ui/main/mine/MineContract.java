/*
 * Declares the Mine tab's contract. The presenter loads user, student, achievement and sign-in
 * data, uploads a head picture and signs in daily, and the view has a callback for each result.
 * Two results, the bind check and the profile change, arrive as a raw Result<String>, so the view
 * reads their data itself.
 */
package com.example.totomohiro.hnstudy.ui.main.mine;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.Result;
import com.yz.net.bean.study.AchievementInfoBean;
import com.yz.net.bean.study.signin.GetSignInStatusBean;
import com.yz.net.bean.user.GetUserInfoBean;
import com.yz.net.bean.user.Student;

/**
 * description：我的契约类
 */
public class MineContract {

    interface View extends BaseView {
        void getInfoSuccess(GetUserInfoBean getUserInfoBean);

        void getInfoError(String error);

        /**
         * 未读消息数
         */
        void getUnReadMsgNumber(String msgNumber);

        /**
         * 是否绑定学员，data 为 "1" 时已绑定
         */
        void isBind(Result<String> stringResult);

        void getInfoBindSuccess(Student student);

        void getInfoBindError(String error);

        void getAchievementInfoSuccess(AchievementInfoBean achievementInfoBean);

        void getAchievementInfoError(String error);

        /**
         * Sign-in status has only a success callback; this contract gives it no way to report a
         * failure.
         */
        void getSignStatusSuccess(GetSignInStatusBean getSignInStatusBean);

        /**
         * Receives the raw result together with headPic, so the view has the picture value the
         * change was made for.
         */
        void modifyUserInfoSuccess(Result<String> stringResult, String headPic);

        void signInSuccess();

        /**
         * Unlike the other error callbacks, it carries no message.
         */
        void signInError();
    }

    interface Presenter extends BasePresenter<View> {
        void getInfo();

        void getUnReadNumber();

        void isBind();

        void getInfoBind();

        /**
         * 渠道商信息
         */
        void getAgentInfo(String code);

        void getAchievementInfo();

        void getSignInStatus();

        /**
         * 上传头像并修改用户信息
         */
        void uploadImg(String imgPath);

        /**
         * 每日签到
         */
        void signIn();
    }
}

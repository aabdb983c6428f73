/*
 * Turns login input into OAuth token-endpoint parameters and stores the result before the view
 * hears of success. login builds either an sms_code or a password grant, and the static getToken
 * posts it with postAuth. Only on success does getToken save the token, remember the account,
 * refresh user info and broadcast an event, and it calls back only after all of that.
 * sendVerificationCode is separate: both of its outcomes only toast the server's message, and the
 * view is never told.
 */
package com.example.totomohiro.hnstudy.ui.login;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.example.totomohiro.hnstudy.utils.UserUtils;
import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.LoginBean;
import com.yz.net.bean.Result;
import com.yz.net.bean.event.EventBean;
import com.yz.net.callback.HttpCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter extends BasePresenterImpl<LoginContract.View> implements LoginContract.Presenter {

    /**
     * OAuth 令牌接口（密码或短信验证码换取 Token）
     */
    public static final String TOKEN_URL = "https://service.example/haip-auth-server/oauth/token";

    /**
     * 发送短信验证码，type：1 注册，2 找回密码，3 登录
     */
    public static final String SEND_CODE_URL = "https://service.campus.example/haip-auth-server/sms/send-code";

    @Override
    public void sendVerificationCode(String phone) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", phone);
            // Always asks for a login code (3); this presenter never sends the register or
            // recovery types.
            jsonObject.put("type", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson(SEND_CODE_URL, jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                ToastUtil.show(result.getMessage());
            }

            @Override
            public void onError(Result<String> result) {
                ToastUtil.show(result.getMessage());
            }
        });
    }

    @Override
    public void login(int loginType, String account, String passwordOrCode) {
        Map<String, String> params = new HashMap<>();
        // Example: login(2, phone, code) sends grant_type=sms_code with mobile and code, while
        // login(1, name, pwd) or any other type sends grant_type=password with username and
        // password.
        if (loginType == 2) {
            params.put("grant_type", "sms_code");
            params.put("mobile", account);
            params.put("code", passwordOrCode);
        } else {
            params.put("grant_type", "password");
            params.put("username", account);
            params.put("password", passwordOrCode);
        }
        // account is passed apart from params because getToken saves it to the "phone" prefs
        // whichever key the grant put it under.
        getToken(params, account, new HttpCallback<LoginBean>() {
            @Override
            public void onSuccess(Result<LoginBean> result) {
                if (mView != null) {
                    // getToken has already committed the token before this runs, so the view can
                    // act as logged in.
                    mView.onLoginSuccess();
                }
            }

            @Override
            public void onError(Result<LoginBean> result) {
                if (mView != null) {
                    mView.onLoginError(result.getMessage());
                }
            }
        });
    }

    /**
     * Asks the token endpoint for a token. On success the token and its type are stored where
     * SpUtil reads them, the account is kept in the "phone" prefs for the next login, the user
     * info is cached and the other screens are told (EventBean 1). On error nothing is stored.
     */
    public static void getToken(Map<String, String> params, String account, HttpCallback<LoginBean> callback) {
        HttpRequest.getInstance().postAuth(TOKEN_URL, params, new HttpCallback<LoginBean>() {
            @Override
            public void onSuccess(Result<LoginBean> result) {
                LoginBean loginBean = result.getData();
                // One editor is used so the token and its type are committed together below. The
                // token is always overwritten, but the type is written only when the server sent
                // one; otherwise the stored value stays.
                SharedPreferences.Editor editor = SpUtil.getEditor("user").putString("token", loginBean.getAccess_token());
                // The header is token_type + token, so the type keeps the trailing space of
                // SpUtil's default "Bearer ".
                if (!TextUtils.isEmpty(loginBean.getToken_type())) {
                    // Example: "bearer" is stored as "bearer ", and " Bearer  " trims to "Bearer "
                    // with exactly one trailing space.
                    editor.putString("token_type", loginBean.getToken_type().trim() + " ");
                }
                // commit() writes synchronously, so the token is stored before user info is
                // fetched and before listeners receive event 1.
                editor.commit();
                SpUtil.getEditor("phone").putString("phone", account).commit();
                UserUtils.getUserInfo();
                EventBus.getDefault().post(new EventBean(1));
                // The caller's callback runs last, after the storage and the broadcast.
                callback.onSuccess(result);
            }

            @Override
            public void onError(Result<LoginBean> result) {
                callback.onError(result);
            }
        });
    }
}

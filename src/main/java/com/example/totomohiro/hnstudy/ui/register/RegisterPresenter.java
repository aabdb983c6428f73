/*
 * Handles the code, registration and password-reset requests for the register screen. sendCode
 * posts to LoginPresenter's send-code URL and only shows a toast on success. register chains two
 * requests: it first creates the account, then fetches a token through LoginPresenter.getToken
 * with the new credentials. retrievePwd shows the server message as a toast and then tells the
 * view. Every view call is skipped when mView is null, and all failures, including either step of
 * registration, arrive at the same onError.
 */
package com.example.totomohiro.hnstudy.ui.register;

import com.example.totomohiro.hnstudy.ui.login.LoginPresenter;
import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.LoginBean;
import com.yz.net.bean.Result;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenter extends BasePresenterImpl<RegisterContract.View> implements RegisterContract.Presenter {

    @Override
    public void sendCode(String phone, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", phone);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson(LoginPresenter.SEND_CODE_URL, jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                // There is no view callback on success; the screen learns that the code was sent
                // only from this toast.
                ToastUtil.show(result.getMessage());
            }

            @Override
            public void onError(Result<String> result) {
                if (mView != null) {
                    mView.onError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void register(String phone, String account, String password, String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", phone);
            jsonObject.put("account", account);
            jsonObject.put("password", password);
            // The code is sent under "mobileCode", the same key the password-reset request uses.
            jsonObject.put("mobileCode", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.campus.example/haip-auth-server/oapi/register", jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                // A new account logs in with the password it was registered with.
                Map<String, String> params = new HashMap<>();
                // This is a password grant: the username is the chosen account, not the phone, and
                // the phone is handed to getToken separately.
                params.put("grant_type", "password");
                params.put("username", account);
                params.put("password", password);
                // The login runs only after registration has succeeded. If the login fails, the
                // account already exists, but the view gets onError instead of onLoginSuccess.
                LoginPresenter.getToken(params, phone, new HttpCallback<LoginBean>() {
                    @Override
                    public void onSuccess(Result<LoginBean> result) {
                        if (mView != null) {
                            mView.onLoginSuccess();
                        }
                    }

                    @Override
                    public void onError(Result<LoginBean> result) {
                        if (mView != null) {
                            mView.onError(result.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onError(Result<String> result) {
                if (mView != null) {
                    mView.onError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void retrievePwd(String phone, String code, String newPassword) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", phone);
            jsonObject.put("mobileCode", code);
            jsonObject.put("password", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.campus.example/haip-auth-server/oapi/retrieve-pwd", jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                // The toast is shown even when no view is attached.
                ToastUtil.show(result.getMessage());
                if (mView != null) {
                    mView.onUpdatePasswordSuccess();
                }
            }

            @Override
            public void onError(Result<String> result) {
                if (mView != null) {
                    mView.onError(result.getMessage());
                }
            }
        });
    }
}

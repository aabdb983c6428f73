/*
 * Runs account removal as two JSON posts: sendCode asks the auth server to send a code to the
 * phone, and removeAccount sends the phone together with that code. The view must call sendCode
 * first and then pass the received code to removeAccount. Nothing here stores the phone or the
 * code between the two calls. Failures of both steps reach the same onError with the server
 * message only, and every callback skips the view when mView is null.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.remove;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveAccountPresenter extends BasePresenterImpl<RemoveAccountContract.View> implements RemoveAccountContract.Presenter {

    @Override
    public void sendCode(String phone) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The phone goes under "mobile", the same key removeAccount uses, so both requests
            // refer to the same number.
            jsonObject.put("mobile", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same code route as the first step of changing the phone number.
        HttpRequest.getInstance().postJson("https://service.campus.example/haip-auth-server/sms/send-mmobile-code", jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                if (mView != null) {
                    mView.onSendCodeSuccess();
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

    @Override
    public void removeAccount(String phone, String verifyCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", phone);
            // The phone and code travel together, and no client state links them to the earlier
            // sendCode call.
            jsonObject.put("mobileCode", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.campus.example/haip-auth-server/oapi/remove-account", jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                if (mView != null) {
                    // No local sign-out happens here; what follows a removed account is left to
                    // the view.
                    mView.onRemoveSuccess();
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

/*
 * Sends each phone-change request as a JSON POST through the shared HttpRequest instance, with one
 * endpoint per contract method. Each body carries the number under "mobile", plus "mobileCode" for
 * the two checks. Every reply's message is shown as a toast, whether it succeeded or failed. Only
 * the verify and update successes call back into the view, and both skip the call when mView is
 * null.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.modify.phone;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneNumberPresenter extends BasePresenterImpl<ChangePhoneNumberContract.View> implements ChangePhoneNumberContract.Presenter {

    @Override
    public void senCodeOld(String phone) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null number would leave "mobile" out of the body, since put with a null value
            // removes the key.
            jsonObject.put("mobile", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.campus.example/haip-auth-server/sms/send-mmobile-code", jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                // The send result is only shown. The view started its countdown when it made the
                // request, regardless of this outcome.
                ToastUtil.show(result.getMessage());
            }

            @Override
            public void onError(Result<String> result) {
                ToastUtil.show(result.getMessage());
            }
        });
    }

    @Override
    public void verifyCode(String phone, String phoneCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", phone);
            jsonObject.put("mobileCode", phoneCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A failed check only shows the message, so the view stays on the old-number step and the
        // user can retry.
        HttpRequest.getInstance().postJson("https://service.campus.example/haip-auth-server/sms/verify-code", jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                ToastUtil.show(result.getMessage());
                if (mView != null) {
                    mView.verifyCodeSuccess();
                }
            }

            @Override
            public void onError(Result<String> result) {
                ToastUtil.show(result.getMessage());
            }
        });
    }

    @Override
    public void sendCodeNew(String newPhone) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", newPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This goes to a different endpoint than senCodeOld, though the body has the same shape.
        HttpRequest.getInstance().postJson("https://service.campus.example/haip-auth-server/sms/send-identity-code", jsonObject, new HttpCallback<String>() {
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
    public void upDateMobile(String newPhone, String newPhoneCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", newPhone);
            jsonObject.put("mobileCode", newPhoneCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Success here is what lets the view save the new number and leave the screen.
        HttpRequest.getInstance().postJson("https://service.campus.example/haip-auth-server/oapi/update-mobile", jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                ToastUtil.show(result.getMessage());
                if (mView != null) {
                    mView.updateMobileSuccess();
                }
            }

            @Override
            public void onError(Result<String> result) {
                ToastUtil.show(result.getMessage());
            }
        });
    }
}

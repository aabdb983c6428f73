/*
 * Turns each sign-in screen action into an interactor call and maps the outcome to a matching pair
 * of SignInView methods. signIn, signBack and leave share the interactor's sign route and differ
 * only in the action name and the request body. The plan list and the leave-reason dictionary each
 * have their own request. The view is fixed at construction and called with no null check, so it
 * has to outlive the requests.
 */
package com.example.totomohiro.hnstudy.ui.my.signin;

import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.SignInListBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInPersenter {

    private final SignInView view;
    private final SignInInteractor interactor;

    public SignInPersenter(SignInView view, SignInInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    public void getCurriculumData(String pageNum) throws JSONException {
        interactor.getCurriculumData(pageNum, new HttpCallback<PageInfo<SignInListBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<SignInListBean>> result) {
                // The page is passed as returned; whether it replaces or extends a list is left to
                // the view.
                view.getCurriculumSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<SignInListBean>> result) {
                view.getCurriculumError(result.getMessage());
            }
        });
    }

    public void signIn(String coursePlanId) throws JSONException {
        // The body is {"coursePlanId": id} with the id as a string, while leave sends it as a
        // number. A JSONException from put reaches the caller.
        interactor.sign("signIn", new JSONObject().put("coursePlanId", coursePlanId), new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                view.signInSuccess();
            }

            @Override
            public void onError(Result<String> result) {
                view.signInError(result.getMessage());
            }
        });
    }

    public void signBack(String coursePlanId) throws JSONException {
        // This is the same body as signIn; only the action name "signBack" changes the route.
        interactor.sign("signBack", new JSONObject().put("coursePlanId", coursePlanId), new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                view.signBackSuccess();
            }

            @Override
            public void onError(Result<String> result) {
                view.signBackError(result.getMessage());
            }
        });
    }

    /**
     * 请假，excuse 为请假理由字典的 key
     */
    public void leave(int coursePlanId, String excuse) throws JSONException {
        // put returns the same JSONObject, so both keys are chained into one body. Unlike
        // getLeave's body, a JSONException here is thrown to the caller rather than caught.
        interactor.sign("leave", new JSONObject().put("coursePlanId", coursePlanId).put("excuse", excuse), new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                view.leaveSuccess();
            }

            @Override
            public void onError(Result<String> result) {
                view.leaveError(result.getMessage());
            }
        });
    }

    public void getLeave() {
        interactor.getLeave(new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                view.leaveExcuse(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<Dict>> result) {
            }
        });
    }
}

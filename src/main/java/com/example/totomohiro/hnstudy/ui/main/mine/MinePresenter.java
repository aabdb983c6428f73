/*
 * Backs the "mine" screen: each public method sends one asynchronous request through the shared
 * HttpRequest instance and passes the data or error message to the attached view. Every callback
 * that reaches the view checks mView for null first, because a response can arrive after the view
 * has gone. Some requests write to SharedPreferences through SpUtil instead: the agent's logo and
 * name, and the contact teacher's value. Changing the avatar is a chain: the file upload's
 * returned string becomes headPic in a modify-user request, and that request's success refreshes
 * the user info. getUnReadNumber and isBind make no request when SpUtil.isSign() is false.
 */
package com.example.totomohiro.hnstudy.ui.main.mine;

import android.text.TextUtils;

import com.example.totomohiro.hnstudy.utils.UserUtils;
import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.study.AchievementInfoBean;
import com.yz.net.bean.study.signin.GetSignInStatusBean;
import com.yz.net.bean.user.Dept;
import com.yz.net.bean.user.GetUserInfoBean;
import com.yz.net.bean.user.Student;
import com.yz.net.callback.HttpCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MinePresenter extends BasePresenterImpl<MineContract.View> implements MineContract.Presenter {
    @Override
    public void getInfo() {
        Map<String, String> param = null;
        HttpRequest.getInstance().get("https://service.example/haip-auth-server/oapi/user-detail", param, new HttpCallback<GetUserInfoBean>() {
            @Override
            public void onSuccess(Result<GetUserInfoBean> value) {
                if (mView != null) {
                    mView.getInfoSuccess(value.getData());
                }
            }

            @Override
            public void onError(Result<GetUserInfoBean> value) {
                if (mView != null) {
                    mView.getInfoError(value.getMessage());
                }
            }
        });
    }

    @Override
    public void getUnReadNumber() {
        // When SpUtil.isSign() is false, the view gets "0" at once and no request is made, so the
        // unread count is still set.
        if (!SpUtil.isSign()) {
            if (mView != null) {
                mView.getUnReadMsgNumber("0");
            }
            return;
        }
        Map<String, String> param = null;
        HttpRequest.getInstance().get("https://service.example/haip-biz//notice/getUnReadNumber", param, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> value) {
                String data = value.getData();
                // A null or empty data string becomes "0", and the error path also reports "0", so
                // the view never gets an empty count.
                if (TextUtils.isEmpty(data)) {
                    data = "0";
                }
                if (mView != null) {
                    mView.getUnReadMsgNumber(data);
                }
            }

            @Override
            public void onError(Result<String> value) {
                if (mView != null) {
                    mView.getUnReadMsgNumber("0");
                }
            }
        });
    }

    @Override
    public void isBind() {
        if (SpUtil.isSign()) {
            // Posts an empty JSON body. Success and error both hand the whole Result to the same
            // view method, so the view has to inspect the Result to tell them apart.
            HttpRequest.getInstance().postJson("https://service.example/haip-biz/user-student/is-bind", new JSONObject(), new HttpCallback<String>() {
                @Override
                public void onSuccess(Result<String> value) {
                    if (mView != null) {
                        mView.isBind(value);
                    }
                }

                @Override
                public void onError(Result<String> value) {
                    if (mView != null) {
                        mView.isBind(value);
                    }
                }
            });

            // getTeacherInfo is started right after the bind request is posted and does not wait
            // for it, so the two requests run independently. Like the bind check, it only runs
            // when isSign() is true.
            getTeacherInfo();
        }
    }

    @Override
    public void getInfoBind() {
        Map<String, String> mapParam = new HashMap<>();
        HttpRequest.getInstance().get("https://service.example/haip-biz/student/info", mapParam, new HttpCallback<Student>() {
            @Override
            public void onSuccess(Result<Student> value) {
                if (mView != null) {
                    mView.getInfoBindSuccess(value.getData());
                }
            }

            @Override
            public void onError(Result<Student> value) {
                if (mView != null) {
                    mView.getInfoBindError(value.getMessage());
                }
            }
        });
    }

    @Override
    public void getAgentInfo(String code) {
        // The channel code is appended to the URL as the channelCode query value, and the JSON
        // body is empty.
        HttpRequest.getInstance().postJson("https://service.example/haip-auth-server/dept/agentInfo"+"?channelCode="+code, new JSONObject(), new HttpCallback<Dept>() {
            @Override
            public void onSuccess(Result<Dept> value) {
                Dept dept = value.getData();
                // A null Dept leaves the cached "agent" preferences unchanged; otherwise logo and
                // name overwrite the previous values. The view is never told, and failures are
                // only logged.
                if (dept != null) {
                    SpUtil.getEditor("agent").putString("logo",dept.getLogo()).putString("name", dept.getName()).apply();
                }
            }

            @Override
            public void onError(Result<Dept> value) {
                KLog.e(value.getMessage());
            }
        });
    }

    @Override
    public void getAchievementInfo() {
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/app/achievement/info", new JSONObject(), new HttpCallback<AchievementInfoBean>() {
            @Override
            public void onSuccess(Result<AchievementInfoBean> value) {
                if (mView != null) {
                    mView.getAchievementInfoSuccess(value.getData());
                }
            }

            @Override
            public void onError(Result<AchievementInfoBean> value) {
                if (mView != null)
                    mView.getAchievementInfoError(value.getMessage());
            }
        });
    }

    @Override
    public void getSignInStatus() {
        Map<String, String> mapParam = null;
        HttpRequest.getInstance().get("https://service.example/haip-biz/sign/info", mapParam, new HttpCallback<GetSignInStatusBean>() {
            @Override
            public void onSuccess(Result<GetSignInStatusBean> value) {
                if (mView != null) {
                    mView.getSignStatusSuccess(value.getData());
                }
            }

            @Override
            public void onError(Result<GetSignInStatusBean> value) {

            }
        });
    }

    @Override
    public void uploadImg(String imgPath) {
        // The upload's returned data string is used as headPic in the follow-up modify-user
        // request. Upload errors are only logged and the view is not notified.
        HttpRequest.getInstance().upload(new File(imgPath), new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> value) {
                JSONObject data = new JSONObject();
                String head = null;
                // The mobile number is read from the user preferences, defaulting to "", and sent
                // as both mobile and account. If any step throws, the fields set so far are kept
                // and head may still be null.
                try {
                    head = value.getData();
                    data.put("headPic", head);
                    String mobile = SpUtil.getUser().getString("mobile", "");
                    data.put("mobile", mobile);
                    data.put("account", mobile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // modifyUserInfo runs even after an exception in the block above, with whatever
                // fields were set. head is passed along so the view receives it on success.
                modifyUserInfo(data, head);
            }

            @Override
            public void onError(Result<String> value) {
                KLog.e("upImage", value.getMessage());
            }
        });
    }

    @Override
    public void signIn() {
        // Sends a null body map; the view gets only a no-argument success or error signal.
        HttpRequest.getInstance().postMap("https://service.example/haip-biz/sign/signin", null, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> value) {
                if (mView != null) {
                    mView.signInSuccess();
                }
            }

            @Override
            public void onError(Result<String> value) {
                if (mView != null) {
                    mView.signInError();
                }
            }
        });
    }

    /**
     * Posts the prepared JSON to modify-user. On success it notifies the view with head, then
     * calls UserUtils.getUserInfo() and shows a toast. The toasts run even when mView is null; on
     * error only a toast is shown.
     */
    private void modifyUserInfo(JSONObject data, String head) {
        HttpRequest.getInstance().postJson("https://service.example/haip-auth-server/oapi/modify-user", data, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> value) {
                if (mView != null) {
                    mView.modifyUserInfoSuccess(value, head);
                }
                UserUtils.getUserInfo();
                ToastUtil.show("修改成功");
            }

            @Override
            public void onError(Result<String> value) {
                ToastUtil.show("修改失败");
            }
        });
    }

    /**
     * Requests page 1 with a size of 1 of the contact_teacher dictionary. It stores the first
     * entry's value under "teacher" in the user preferences. A null page, null or empty content,
     * or an error leaves the cached value as it was.
     */
    private void getTeacherInfo() {
        JSONObject data = new JSONObject();
        try {
            data.put("pageNum", 1);
            data.put("pageSize", 1);
            data.put("dictType", "contact_teacher");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/dict/list", data, new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> value) {
                PageInfo<Dict> data = value.getData();
                if (data != null) {
                    List<Dict> content = data.getContent();
                    if (content != null && !content.isEmpty()) {
                        SpUtil.getUser().edit().putString("teacher", content.get(0).getValue()).apply();
                    }
                }
            }

            @Override
            public void onError(Result<PageInfo<Dict>> value) {

            }
        });
    }
}

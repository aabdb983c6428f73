/*
 * Collects a student number and name, then checks both fields and the network locally. It then
 * posts them as JSON to the bind service while a progress dialog is shown. On success it shows a
 * toast, posts an EventBean on the default EventBus and closes the screen. On failure it only
 * shows the server's message and stays open, so the user can try again.
 */
package com.example.totomohiro.hnstudy.ui.my.bindingclass;

import android.os.Bundle;
import android.widget.EditText;

import com.example.totomohiro.hnstudy.R;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.event.EventBean;
import com.yz.net.callback.HttpCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：绑定学员（学号 + 姓名），绑定成功后通知其他页面刷新（EventBean 3）
 */
public class BinDingClassActivity extends BaseActivity {

    private EditText mEtStudentNo, mEtStudentName;
    /**
     * Created once in initView and shown for the bind request; both response paths dismiss it.
     */
    private ProgressLoadingDialog mDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bin_ding_class;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.bind_student);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();
        mEtStudentNo = findViewById(R.id.et_student_no);
        mEtStudentName = findViewById(R.id.et_student_name);
        mDialog = new ProgressLoadingDialog(activity);
        findViewById(R.id.bt_bind).setOnClickListener(v -> bind());
    }

    @Override
    protected void initData() {

    }

    private void bind() {
        String studentNo = BaseUtil.getText(mEtStudentNo);
        String studentName = BaseUtil.getText(mEtStudentName);
        // Checks run in order and stop at the first failure. With both fields empty, only the
        // student number prompt appears and no request is sent.
        if (studentNo.isEmpty()) {
            ToastUtil.show(getString(R.string.please_enter_the_student_no));
            return;
        }
        if (studentName.isEmpty()) {
            ToastUtil.show(getString(R.string.please_enter_the_student_name));
            return;
        }
        // The network check comes after field validation, so an offline user who left a field
        // empty sees the field prompt first.
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(2131820934));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("studentNo", studentNo);
            jsonObject.put("studentName", studentName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown only after every check has passed, so the early returns never leave a dialog open.
        mDialog.show();
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/user-student/bind", jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                mDialog.dismiss();
                ToastUtil.show(getString(R.string.binding_succeeded));
                EventBus.getDefault().post(new EventBean(3));
                finish();
            }

            @Override
            public void onError(Result<String> result) {
                mDialog.dismiss();
                ToastUtil.show(result.getMessage());
            }
        });
    }
}

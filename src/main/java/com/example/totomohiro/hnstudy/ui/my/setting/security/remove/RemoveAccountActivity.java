/*
 * Lets the user delete their account by entering a phone number and an SMS code, then confirming
 * in a warning dialog. Tapping the get-code text asks the presenter to send a code and starts a
 * countdown on that text. The cancellation button checks both fields before it asks the presenter
 * to remove the account. The three presenter callbacks all close the one shared progress dialog.
 * On removal success, the stored login, the saved account and the cache are cleared before the app
 * returns home.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.remove;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.utils.CountDownTimerUtils;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.CacheUtil;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;

public class RemoveAccountActivity extends BaseMVPActivity<RemoveAccountContract.View, RemoveAccountPresenter> implements RemoveAccountContract.View, View.OnClickListener {
    private EditText mEtPhone, mEtVerificationCode;
    private TextView mTvGetVerificationCode;
    private CountDownTimerUtils mCountDownTimerUtils;
    private ProgressLoadingDialog mDialog;

    @Override
    protected void getBundle(Intent intent) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remove_account;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();
        View btCancellation = findViewById(R.id.bt_cancellation);
        btCancellation.setOnClickListener(this);
        mEtPhone = findViewById(R.id.et_phone);
        mEtVerificationCode = findViewById(R.id.et_verification_code);
        mTvGetVerificationCode = findViewById(R.id.tv_get_verification_code);
        mTvGetVerificationCode.setOnClickListener(this);
        mDialog = new ProgressLoadingDialog(activity);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected String setTitle() {
        return "";
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_get_verification_code) {

            final String phone = BaseUtil.getText(mEtPhone);
            if (phone.isEmpty()) {
                ToastUtil.show(getString(R.string.phonenull));
                return;
            }

            if (BaseUtil.networkIsNotConnected()) {
                ToastUtil.show(BaseUtil.getResString(2131820934));
                return;
            }

            // The timer is built on the first request only and then reused, bound to the get-code
            // text with 60000 ms, which is a 60 second countdown.
            if (mCountDownTimerUtils == null) {
                mCountDownTimerUtils = new CountDownTimerUtils(mTvGetVerificationCode, 60000);
            }

            // The code request, the spinner and the countdown all depend on the presenter being
            // set, and the countdown starts when the request is sent rather than when
            // onSendCodeSuccess arrives.
            if (mPresenter != null) {
                mPresenter.sendCode(phone);
                mDialog.show();
                mCountDownTimerUtils.start();
            }

        } else if (id == R.id.bt_cancellation) {

            final String phone = BaseUtil.getText(mEtPhone);
            if (phone.isEmpty()) {
                ToastUtil.show(getString(R.string.phonenull));
                return;
            }

            final String verifyCode = BaseUtil.getText(mEtVerificationCode);
            if (verifyCode.isEmpty()) {
                ToastUtil.show(getString(R.string.please_enter_the_verification_code));
                return;
            }

            // Phone and code are read before the dialog opens, so removal sends the values checked
            // here even if the fields change while it is shown; nothing is sent unless the right
            // button is pressed.
            new WarnDialog(activity, getString(R.string.confirm_to_cancel_the_current_account)).rightListener(() -> {
                if (mPresenter != null) {
                    mPresenter.removeAccount(phone, verifyCode);
                    mDialog.show();
                }
            }).show();
        }
    }


    @Override
    public void onSendCodeSuccess() {
        mDialog.dismiss();
        ToastUtil.show(getString(R.string.sending_succeeded));
    }

    @Override
    public void onRemoveSuccess() {
        mDialog.dismiss();
        ToastUtil.show(getString(R.string.logout_succeeded));
        // Local state is cleared only after the server confirms removal: logout first, then the
        // stored account, then all cache, and goHome runs last.
        SpUtil.logout();
        SpUtil.removeAccount();
        CacheUtil.clearAllCache();
        Utils.goHome(activity);
    }


    /**
     * Shared by the code request and the removal request, so whichever spinner is showing is
     * dismissed and the server message is shown as is.
     */
    @Override
    public void onError(String msg) {
        mDialog.dismiss();
        ToastUtil.show(msg);
    }


}

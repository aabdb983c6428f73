/*
 * One screen serves both new-user registration and password reset, chosen by the "type" extra, 1
 * or 2. The type sets the title, the button text and the password hint in initView, and picks the
 * presenter call the submit button makes. Every click goes through onClick and is told apart by
 * view id. Asking for a code runs checks, starts a 60-second countdown on the code view and asks
 * the presenter to send the code. The presenter reports back through the View callbacks: a reset
 * closes the screen, a registration goes to home, and an error dismisses the progress dialog and
 * shows a toast.
 */
package com.example.totomohiro.hnstudy.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;
import com.example.totomohiro.hnstudy.utils.CountDownTimerUtils;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.ToastUtil;

/**
 * 注册
 */
public class RegisterActivity extends BaseMVPActivity<RegisterContract.View, RegisterPresenter> implements RegisterContract.View, View.OnClickListener {

    private EditText mEtRegisterPhone, mEtRegisterVerificationCode, mEtRegisterPassword;
    private ImageView mIvClearPhone, mIvShowPassword;
    private TextView mTvGetVerificationCode;
    private CheckBox mCbProtocol;
    //类型 :1 注册  2 忘记密码
    private int type = 1;
    //是否显示密码
    private boolean showPassword = false;
    /**
     * Created on the first code request and reused on later ones.
     */
    private CountDownTimerUtils countDownTimerUtils;
    /**
     * Shown when the form is submitted; onError dismisses it.
     */
    private ProgressLoadingDialog mDialog;


    @Override
    protected void getBundle(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing key falls back to 1, and missing extras keep the field's default of 1, so
            // registration is the default mode.
            type = extras.getInt("type", 1);
        }
    }

    @Override
    protected String setTitle() {
        // No title text is given here; initView sets the screen's own title view according to
        // type.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mDialog = new ProgressLoadingDialog(activity);
        ImageView ivBack = findViewById(R.id.iv_back);
        TextView tvRegisterTitle = findViewById(R.id.tv_register_title);
        mEtRegisterPhone = findViewById(R.id.et_register_phone);
        mIvClearPhone = findViewById(R.id.iv_clear_phone);
        mEtRegisterVerificationCode = findViewById(R.id.et_register_verification_code);
        mTvGetVerificationCode = findViewById(R.id.tv_get_verification_code);
        mEtRegisterPassword = findViewById(R.id.et_register_password);
        mIvShowPassword = findViewById(R.id.iv_show_password);
        mCbProtocol = findViewById(R.id.cb_protocol);
        TextView tvServiceAgreement = findViewById(R.id.tv_service_agreement);
        TextView tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        Button btRegister = findViewById(R.id.bt_register);


        // Any type other than 1 or 2 leaves the layout's default texts in place.
        if (type == 1) {
            tvRegisterTitle.setText(R.string.new_user_registration);
            btRegister.setText(R.string.register);
            mEtRegisterPassword.setHint(R.string.please_input_a_password);
        } else if (type == 2) {
            tvRegisterTitle.setText(R.string.forgot_password);
            btRegister.setText(R.string.reset_password);
            mEtRegisterPassword.setHint(R.string.please_enter_the_new_password);
        }


        ivBack.setOnClickListener(this);
        mIvClearPhone.setOnClickListener(this);
        mTvGetVerificationCode.setOnClickListener(this);
        mIvShowPassword.setOnClickListener(this);
        tvServiceAgreement.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        btRegister.setOnClickListener(this);
        mEtRegisterPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the phone field has text. Clearing the field
                // through setText also fires this watcher, which hides the icon again.
                mIvClearPhone.setVisibility(!BaseUtil.getText(mEtRegisterPhone).isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_clear_phone) {
            mEtRegisterPhone.setText("");
        } else if (id == R.id.tv_get_verification_code) {
            String phone = BaseUtil.getText(mEtRegisterPhone);
            // Checks run in order: empty phone, then network, then the agreement box. The first
            // one that fails shows a toast and stops, before the countdown starts.
            if (phone.isEmpty()) {
                ToastUtil.show(getString(R.string.phonenull));
                return;
            }

            if (BaseUtil.networkIsNotConnected()) {
                ToastUtil.show(BaseUtil.getResString(2131820934));
                return;
            }

            if (!mCbProtocol.isChecked()) {
                ToastUtil.show(getString(R.string.please_read_and_agree_to_the_service_agreement_and_privacy_policy));
                return;
            }

            // 60000 ms, that is 60 seconds, on the code button.
            if (countDownTimerUtils == null)
                countDownTimerUtils = new CountDownTimerUtils(mTvGetVerificationCode, 60000L);
            countDownTimerUtils.start();
            //发送验证码
            if (mPresenter != null) {
                mPresenter.sendCode(phone, type);
            }

        } else if (id == R.id.iv_show_password) {
            // Swaps between masked and plain-text display and updates the icon to match the new
            // state.
            if (showPassword) {
                mEtRegisterPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mIvShowPassword.setImageResource(R.mipmap.ic_login_hide_password);
                showPassword = false;
            } else {
                mEtRegisterPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mIvShowPassword.setImageResource(R.mipmap.ic_login_show_password);
                showPassword = true;
            }
            // Puts the cursor back at the end of the text after the transformation change.
            mEtRegisterPassword.setSelection(BaseUtil.getText(mEtRegisterPassword).length());
        } else if (id == R.id.tv_service_agreement) {
            Bundle bundle = new Bundle();
            // The service agreement page opens in WebViewActivity, which gets it through the "url"
            // extra.
            bundle.putString("url", "https://user.example/agreement");
            startActivity(bundle, WebViewActivity.class);
        } else if (id == R.id.tv_privacy_policy) {
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://user.example/privacyPolicy");
            startActivity(bundle, WebViewActivity.class);
        } else if (id == R.id.bt_register) {
            // Submitting checks the network first and then the agreement box.
            if (BaseUtil.networkIsNotConnected()) {
                ToastUtil.show(BaseUtil.getResString(2131820934));
                return;
            }
            if (mCbProtocol.isChecked()) {
                if (mPresenter != null) {
                    // The dialog is shown only when there is a presenter to make the call.
                    mDialog.show();
                    String phone = BaseUtil.getText(mEtRegisterPhone);
                    if (type == 1) {
                        // The argument orders differ: register takes phone, phone, password, code,
                        // while retrievePwd takes phone, code, password.
                        mPresenter.register(phone, phone, BaseUtil.getText(mEtRegisterPassword), BaseUtil.getText(mEtRegisterVerificationCode));
                    } else if (type == 2) {
                        mPresenter.retrievePwd(phone, BaseUtil.getText(mEtRegisterVerificationCode), BaseUtil.getText(mEtRegisterPassword));
                    }
                }
            } else {//未勾选协议
                ToastUtil.show(getString(R.string.please_read_and_agree_to_the_service_agreement_and_privacy_policy));
            }

        }
    }

    @Override
    public void onUpdatePasswordSuccess() {
        // A successful reset just closes this screen.
        finish();
    }

    @Override
    public void onLoginSuccess() {
        // A successful registration goes straight to the home screen.
        Utils.goHome(activity);
    }

    @Override
    public void onError(String error) {
        // The dialog is dismissed before the error is shown, so the toast is not left behind it.
        mDialog.dismiss();
        ToastUtil.show(error);
    }

    /**
     * Nothing loads at start; every request here is triggered by the user.
     */
    @Override
    protected void initData() {

    }
}

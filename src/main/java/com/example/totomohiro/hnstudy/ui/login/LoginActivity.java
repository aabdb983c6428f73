/*
 * Lets a user sign in either with an account and password (loginType 1) or with a phone number and
 * SMS code (loginType 2). The two modes share one layout. The toggle link and the back button
 * switch which fields, title, hint and keyboard type are shown, and loginType decides which text
 * goes to the presenter. Sending a code needs a phone number, and both sending a code and logging
 * in need the network and the ticked agreement box. Login shows a dialog and waits for
 * onLoginSuccess, which closes the screen, or for onLoginError. Links open the agreement pages in
 * a web view, and registration or password reset in RegisterActivity.
 */
package com.example.totomohiro.hnstudy.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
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
import com.example.totomohiro.hnstudy.ui.register.RegisterActivity;
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;
import com.example.totomohiro.hnstudy.utils.CountDownTimerUtils;
import com.tencent.vasdolly.helper.ChannelReaderUtil;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;

/**
 * 登陆
 */
public class LoginActivity extends BaseMVPActivity<LoginContract.View, LoginPresenter> implements LoginContract.View, View.OnClickListener {

    /* 头部标题 */
    private TextView mTvLoginTitle;
    /* 手机号输入框 */
    private EditText mEtLoginPhone;
    /**
     * Clear button for the phone field; it is visible only while the field has text.
     */
    private ImageView mIvClearPhone;
    /* 密码输入框 */
    private EditText mEtLoginPassword;
    /**
     * Eye icon that toggles masking of the password; it is hidden in SMS mode.
     */
    private ImageView mIvShowPassword;
    /* 验证码输入框 */
    private EditText mEtLoginVerificationCode;
    /* 获取验证码 */
    private TextView mTvGetVerificationCode;
    /* 协议 */
    private CheckBox mCbProtocol;
    /* 快捷登陆 */
    private TextView mTvSmsQuickLogin;
    /* 忘记密码 */
    private TextView mTvForgotPassword;

    /* 显示密码标志 */
    private boolean showPassword = false;
    /* 获取验证码倒计时 */
    private CountDownTimerUtils countDownTimerUtils;

    /* 登陆方式 1-用户名密码；2-短信快捷登陆 */
    private int loginType = 1;

    /**
     * Progress dialog shown while a login request runs and dismissed by either login callback.
     */
    private ProgressLoadingDialog mDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void getBundle(Intent intent) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mDialog = new ProgressLoadingDialog(activity, getString(R.string.signing_in));
        /* 头部控件 */
        ImageView ivBack = findViewById(R.id.iv_back);
        mTvLoginTitle = findViewById(R.id.tv_login_title);
        /* 手机号控件 */
        mEtLoginPhone = findViewById(R.id.et_login_phone);
        mIvClearPhone = findViewById(R.id.iv_clear_phone);
        /* 密码控件 */
        mEtLoginPassword = findViewById(R.id.et_login_password);
        mIvShowPassword = findViewById(R.id.iv_show_password);
        /* 短信验证码控件 */
        mEtLoginVerificationCode = findViewById(R.id.et_login_verification_code);
        mTvGetVerificationCode = findViewById(R.id.tv_get_verification_code);
        /* 协议 */
        mCbProtocol = findViewById(R.id.cb_protocol);
        TextView tvServiceAgreement = findViewById(R.id.tv_service_agreement);
        TextView tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        /* 登陆按钮 */
        Button btLogin = findViewById(R.id.bt_login);
        /* 注册 */
        TextView tvNewUserRegistration = findViewById(R.id.tv_new_user_registration);
        /* 短信快捷登陆（在不同登陆方式切换） */
        mTvSmsQuickLogin = findViewById(R.id.tv_sms_quick_login);
        /* 忘记密码 */
        mTvForgotPassword = findViewById(R.id.tv_forgot_password);

        ivBack.setOnClickListener(this);
        mIvClearPhone.setOnClickListener(this);
        mIvShowPassword.setOnClickListener(this);
        mTvGetVerificationCode.setOnClickListener(this);
        tvServiceAgreement.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        mTvSmsQuickLogin.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        tvNewUserRegistration.setOnClickListener(this);
        mTvForgotPassword.setOnClickListener(this);

        // Shows the clear icon only while the phone field is non-empty. setText also fires this
        // watcher, so a phone number filled in by initData shows the icon too.
        mEtLoginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mIvClearPhone.setVisibility(BaseUtil.getText(mEtLoginPhone).isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void initData() {
        // Fills in the last phone number stored under key "phone" in the "phone" preferences,
        // except for one specific install channel read by ChannelReaderUtil.
        if (!"huawei_market".equals(ChannelReaderUtil.getChannel(activity))) {
            String phone = SpUtil.getSp("phone").getString("phone", "");
            if (!TextUtils.isEmpty(phone)) {
                // Spaces are removed before filling in the number; for example, "123 4567" becomes
                // "1234567".
                if (phone.contains(" ")) {
                    phone = phone.replace(" ", "");
                }
                mEtLoginPhone.setText(phone);
            }
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.iv_back) { // 返回

            // In password mode, back closes the screen. In SMS mode it restores password mode
            // instead, because the toggle link hides itself in SMS mode and this is the way back.
            if (loginType == 1) {
                finish();
            } else {
                loginType = 1;
                mTvLoginTitle.setText(R.string.password_login);
                mEtLoginPassword.setVisibility(View.VISIBLE);
                mIvShowPassword.setVisibility(View.VISIBLE);
                mEtLoginVerificationCode.setVisibility(View.GONE);
                mTvGetVerificationCode.setVisibility(View.GONE);
                mTvForgotPassword.setVisibility(View.VISIBLE);
                mTvSmsQuickLogin.setVisibility(View.VISIBLE);
                // The account field takes plain text again, since password login asks for an
                // account rather than a phone number.
                mEtLoginPhone.setInputType(InputType.TYPE_CLASS_TEXT);
                mEtLoginPhone.setHint(R.string.please_enter_your_account);
            }

        } else if (id == R.id.iv_clear_phone) { // 删除输入的手机号

            mEtLoginPhone.setText("");

        } else if (id == R.id.iv_show_password) { // 显示密码

            // 设置密码是否可见
            if (showPassword) { // 隐藏密码
                mEtLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mIvShowPassword.setImageResource(R.mipmap.ic_login_hide_password);
                showPassword = false;
            } else { // 显示密码
                mEtLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mIvShowPassword.setImageResource(R.mipmap.ic_login_show_password);
                showPassword = true;
            }
            // Keeps the cursor at the end of the password after the transformation changes.
            mEtLoginPassword.setSelection(BaseUtil.getText(mEtLoginPassword).length());

        } else if (id == R.id.tv_get_verification_code) { // 获取验证码

            // Checks run in order: non-empty phone, then network, then agreement. Any failure
            // shows a toast and sends nothing.
            String phone = BaseUtil.getText(mEtLoginPhone);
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

            // The timer is created once on the code button with 60000 ms (60 seconds). It restarts
            // on each valid tap, before the request is sent and whatever the outcome.
            if (countDownTimerUtils == null) {
                countDownTimerUtils = new CountDownTimerUtils(mTvGetVerificationCode, 60000);
            }
            countDownTimerUtils.start();

            if (mPresenter != null) {
                mPresenter.sendVerificationCode(phone);
            }

        } else if (id == R.id.tv_service_agreement) { // 服务协议

            Bundle bundle = new Bundle();
            bundle.putString("url", "https://user.example/agreement");
            startActivity(bundle, WebViewActivity.class);

        } else if (id == R.id.tv_privacy_policy) { // 隐私政策

            Bundle bundle = new Bundle();
            bundle.putString("url", "https://user.example/privacyPolicy");
            startActivity(bundle, WebViewActivity.class);

        } else if (id == R.id.tv_sms_quick_login) { // 切换登陆方式

            // Flips between mode 1 and mode 2; the branches below then show the fields for the new
            // mode.
            if (loginType == 1) {
                loginType = 2;
            } else if (loginType == 2) {
                loginType = 1;
            }

            if (loginType == 1) { // 用户名+密码登陆

                mTvLoginTitle.setText(getString(R.string.password_login));
                mEtLoginPassword.setVisibility(View.VISIBLE);
                mIvShowPassword.setVisibility(View.VISIBLE);
                mEtLoginVerificationCode.setVisibility(View.GONE);
                mTvGetVerificationCode.setVisibility(View.GONE);
                mTvForgotPassword.setVisibility(View.VISIBLE);
                mTvSmsQuickLogin.setVisibility(View.VISIBLE);
                mEtLoginPhone.setInputType(InputType.TYPE_CLASS_TEXT);
                mEtLoginPhone.setHint(R.string.please_enter_your_account);

            } else if (loginType == 2) { // 短信快捷登陆

                mTvLoginTitle.setText(R.string.authentication_code_login);
                mEtLoginPassword.setVisibility(View.GONE);
                mIvShowPassword.setVisibility(View.GONE);
                mEtLoginVerificationCode.setVisibility(View.VISIBLE);
                mTvGetVerificationCode.setVisibility(View.VISIBLE);
                mTvForgotPassword.setVisibility(View.GONE);
                mTvSmsQuickLogin.setVisibility(View.GONE);
                // SMS mode expects a phone number, so the phone keypad is used.
                mEtLoginPhone.setInputType(InputType.TYPE_CLASS_PHONE);
                mEtLoginPhone.setHint(R.string.please_enter_your_mobile_number);

            }

        } else if (id == R.id.bt_login) { // 立即登录

            // The network is checked before the agreement, and the dialog is shown only when a
            // request is actually made.
            if (BaseUtil.networkIsNotConnected()) {
                ToastUtil.show(BaseUtil.getResString(2131820934));
                return;
            }

            if (mCbProtocol.isChecked()) { // 同意协议

                if (mPresenter != null) {

                    mDialog.show();

                    // Both modes use the same presenter call, with the mode number first. The
                    // third argument is the password in mode 1 and the SMS code in mode 2.
                    if (loginType == 1) {
                        mPresenter.login(1, BaseUtil.getText(mEtLoginPhone), BaseUtil.getText(mEtLoginPassword));
                    } else if (loginType == 2) {
                        mPresenter.login(2, BaseUtil.getText(mEtLoginPhone), BaseUtil.getText(mEtLoginVerificationCode));
                    }

                }
            } else {
                ToastUtil.show(getString(R.string.please_read_and_agree_to_the_service_agreement_and_privacy_policy));
            }

        } else if (id == R.id.tv_new_user_registration) { // 新用户注册

            Bundle bundle = new Bundle();
            // Registration and forgotten password share RegisterActivity; type 1 means
            // registration and type 2 means forgotten password.
            bundle.putInt("type", 1);
            startActivity(bundle, RegisterActivity.class);

        } else if (id == R.id.tv_forgot_password) { // 忘记密码

            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            startActivity(bundle, RegisterActivity.class);

        }
    }

    @Override
    public void onLoginSuccess() {
        mDialog.dismiss();
        // Closes the login screen once signed in.
        finish();
    }

    @Override
    public void onLoginError(String msg) {
        mDialog.dismiss();
        // The error message is logged and shown as a long toast; the screen stays open with its
        // input kept.
        KLog.e(msg);
        ToastUtil.showLongToast(msg);
    }
}

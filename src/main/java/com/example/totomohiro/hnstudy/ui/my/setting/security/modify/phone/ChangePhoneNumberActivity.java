/*
 * Runs a two-step phone number change through ChangePhoneNumberPresenter. In the first step the
 * masked stored number is shown, and a code is sent to it and checked. The presenter's
 * verifyCodeSuccess callback switches the screen to the second step, where the user types a new
 * number, gets a code for it and submits both. The flag isFirst selects the step for both buttons,
 * and one lazily built CountDownTimerUtils drives the code button's countdown. On
 * updateMobileSuccess the new number is saved to shared preferences and the app returns home.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.modify.phone;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.utils.CountDownTimerUtils;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;

/**
 * description：更换手机号码页面
 */
public class ChangePhoneNumberActivity extends BaseMVPActivity<ChangePhoneNumberContract.View, ChangePhoneNumberPresenter> implements ChangePhoneNumberContract.View, View.OnClickListener {

    private TextView mTvTips;
    private TextView mTvPhone;
    private EditText mEtNewPhone;
    private ImageView mIvClearPhone;
    private EditText mEtVerificationCode;
    private TextView mTvGetVerificationCode;
    private Button mBtChangePhone;
    /**
     * The stored number with spaces removed, read once in initData; the first step's code request
     * and check both use it.
     */
    private String phone;
    private CountDownTimerUtils mCountDownTimerUtils;
    /**
     * True until the old number's code is verified; nothing on this screen sets it back to true.
     */
    private boolean isFirst = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone_number;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();
        mTvTips = findViewById(R.id.tv_tips);
        mTvPhone = findViewById(R.id.tv_phone);
        mEtNewPhone = findViewById(R.id.et_new_phone);
        mIvClearPhone = findViewById(R.id.iv_clear_phone);
        mEtVerificationCode = findViewById(R.id.et_verification_code);
        mTvGetVerificationCode = findViewById(R.id.tv_get_verification_code);
        mBtChangePhone = findViewById(R.id.bt_change_phone);

        mIvClearPhone.setOnClickListener(this);
        mTvGetVerificationCode.setOnClickListener(this);
        mBtChangePhone.setOnClickListener(this);
        mEtNewPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the new number field holds text.
                mIvClearPhone.setVisibility(BaseUtil.getText(mEtNewPhone).isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void initData() {
        // An absent value falls back to the empty string, and the masking below is then skipped.
        phone = SpUtil.getSp("phone").getString("phone", "");
        if (!TextUtils.isEmpty(phone)) {
            if (phone.contains(" ")) {
                phone = phone.replace(" ", "");
            }
            // Example: "123 4567 8901" loses its spaces to give "12345678901". Characters 3 to 6
            // then become "****", giving "123****8901", so the label reads "+86 123****8901".
            StringBuilder stringBuffer = new StringBuilder(phone);
            stringBuffer.replace(3, 7, "****");
            String maskedPhone = "+86 " + stringBuffer;
            mTvPhone.setText(maskedPhone);
        }
    }

    @Override
    protected void getBundle(Intent intent) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_clear_phone) {
            mEtNewPhone.setText("");
        } else if (id == R.id.tv_get_verification_code) {
            // When offline, a toast is shown; no code is requested and no countdown starts.
            if (BaseUtil.networkIsNotConnected()) {
                ToastUtil.show(BaseUtil.getResString(R.string.not_networkis_available));
                return;
            }
            // Clicks on either button do nothing when no presenter is attached.
            if (mPresenter != null) {
                if (mCountDownTimerUtils == null) {
                    // The 60000 ms timer is built once and reused for both steps until
                    // verifyCodeSuccess discards it.
                    mCountDownTimerUtils = new CountDownTimerUtils(mTvGetVerificationCode, 60000);
                }
                // Step one sends to the stored number without reading the field; step two requires
                // a non-empty new number first.
                if (isFirst) {
                    mPresenter.senCodeOld(phone);
                    mCountDownTimerUtils.start();
                } else {
                    String newPhone = BaseUtil.getText(mEtNewPhone);
                    if (newPhone.isEmpty()) {
                        ToastUtil.show(getString(R.string.phonenull));
                        return;
                    }
                    mPresenter.sendCodeNew(newPhone);
                    mCountDownTimerUtils.start();
                }
            }
        } else if (id == R.id.bt_change_phone) {
            if (mPresenter != null) {
                String code = BaseUtil.getText(mEtVerificationCode);
                // Step one checks the code against the stored number; step two needs both fields
                // filled before binding the new number.
                if (isFirst) {
                    if (code.isEmpty()) {
                        ToastUtil.show(getString(R.string.please_enter_the_verification_code));
                        return;
                    }
                    mPresenter.verifyCode(phone, code);
                } else {
                    String newPhone = BaseUtil.getText(mEtNewPhone);
                    if (newPhone.isEmpty()) {
                        ToastUtil.show(getString(R.string.phonenull));
                        return;
                    }
                    if (code.isEmpty()) {
                        ToastUtil.show(getString(R.string.please_enter_the_verification_code));
                        return;
                    }
                    mPresenter.upDateMobile(newPhone, code);
                }
            }
        }
    }

    @Override
    public void verifyCodeSuccess() {
        // Clearing the flag makes later clicks on both buttons take the new-number branches.
        isFirst = false;
        mTvTips.setText(R.string.fill_in_the_new_mobile_number);
        mTvPhone.setVisibility(View.GONE);
        mEtNewPhone.setVisibility(View.VISIBLE);
        // The code typed for the old number is cleared, so the field starts empty for the new
        // number's code.
        mEtVerificationCode.setText("");
        mBtChangePhone.setText(com.yz.base.R.string.confirm);
        // Cancelling the timer leaves the countdown label, so the text, colour and enabled state
        // are reset by hand. No timer exists when the code was asked for before the screen was
        // recreated.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
        mTvGetVerificationCode.setTextColor(BaseUtil.getColor(R.color.ff4791ff));
        mTvGetVerificationCode.setText(R.string.get_verification_code);
        mTvGetVerificationCode.setEnabled(true);
        mTvGetVerificationCode.setClickable(true);
        // Dropping the reference makes the next code request build a fresh 60-second timer.
        mCountDownTimerUtils = null;
    }

    @Override
    public void updateMobileSuccess() {
        // After the number is bound, it is stored for this screen and the login screen, and the
        // app goes back to the home screen.
        SpUtil.getEditor("phone").putString("phone", BaseUtil.getText(mEtNewPhone)).commit();
        Utils.goHome(activity);
    }
}

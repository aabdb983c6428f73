/*
 * Creates or edits one training-certification record for a student. When a TrainingCertListBean
 * arrives under "data", the form is filled from it; otherwise it starts blank and keeps only the
 * "studentId" extra. initData writes into the views that initView has already bound. Saving checks
 * the fields in a fixed order, builds a JSON body and hands it to InputTrainingCertPersenter, as
 * an update or a new save depending on isUpData. The presenter answers through the
 * InputTrainingCertView callbacks: success closes the screen, and failure only shows the message.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.trainingCertModel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.totomohiro.hnstudy.R;
import com.yz.base.BaseActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.SoftKeyBoardListener;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.TrainingCertListBean;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTrainingCertActivity extends BaseActivity implements InputTrainingCertView, View.OnClickListener {

    /**
     * Each pair holds the Chinese text and its "En" counterpart, and all six must be non-empty
     * before a save is sent.
     */
    private EditText certificationNameText, certificationNameEnText, issuingAgencyText,
            issuingAgencyEnText, introductionText, introductionEnText;
    /**
     * Shows the chosen month as yyyy-MM. Save validation checks this text, not the getTime field.
     */
    private TextView getTimeText;
    /**
     * Built on the first tap of getTimeText and reused on every later tap.
     */
    private TimePickerView mTimePickerView;
    /**
     * Acquisition time in epoch milliseconds, sent as "getTime". It stays 0 until a record is
     * loaded or a month is picked.
     */
    private long getTime;
    private String studentId;
    /**
     * True only when a record was passed under "data". It decides between upDataTrainingCert and
     * saveTrainingCert.
     */
    private boolean isUpData = false;
    /**
     * Id of the edited record. It stays 0 for a new one, and then it is left out of the request
     * body.
     */
    private int studentTrainingCertId;
    private InputTrainingCertPersenter inputTrainingCertPersenter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();
        findViewById(R.id.bt_save).setOnClickListener(this);
        getTimeText = findViewById(R.id.getTimeText);
        getTimeText.setOnClickListener(this);
        certificationNameText = findViewById(R.id.certificationNameText);
        certificationNameEnText = findViewById(R.id.certificationNameEnText);
        issuingAgencyText = findViewById(R.id.issuingAgencyText);
        issuingAgencyEnText = findViewById(R.id.issuingAgencyEnText);
        introductionText = findViewById(R.id.introductionText);
        introductionEnText = findViewById(R.id.introductionEnText);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            studentId = bundle.getString("studentId");
            // Without a bean the form stays empty but still uses the studentId extra. With one,
            // the student id comes from the record itself.
            TrainingCertListBean trainingCertListBean = (TrainingCertListBean) bundle.getSerializable("data");
            if (trainingCertListBean != null) {
                isUpData = true;
                studentId = String.valueOf(trainingCertListBean.getStudentId());
                getTime = trainingCertListBean.getGetTime();
                studentTrainingCertId = trainingCertListBean.getStudentTrainingCertId();
                certificationNameText.setText(trainingCertListBean.getCertificationName());
                certificationNameEnText.setText(trainingCertListBean.getCertificationNameEn());
                // Shows year and month only, which matches the two wheels the picker offers.
                getTimeText.setText(DateTimeUtils.timeFormat("yyyy-MM", trainingCertListBean.getGetTime()));
                issuingAgencyText.setText(trainingCertListBean.getIssuingAgency());
                issuingAgencyEnText.setText(trainingCertListBean.getIssuingAgencyEn());
                introductionText.setText(trainingCertListBean.getIntroduction());
                introductionEnText.setText(trainingCertListBean.getIntroductionEn());
            }
        } else {
            isUpData = false;
        }
        // The presenter keeps this activity as its view, so every result comes back to the
        // callbacks below.
        inputTrainingCertPersenter = new InputTrainingCertPersenter(new InputTrainingCertInteractor(), this);
    }

    @Override
    public void onClick(View v) {
        // Closes the soft keyboard of the tapped view before any picker opens or validation runs.
        SoftKeyBoardListener.hideSoftKeyboard(v);
        int id = v.getId();
        if (id == R.id.getTimeText) {
            if (mTimePickerView == null) {
                // The picker shows only the year and month wheels, limited to the range from
                // DateTimeUtils.getStarTime() to getEndTime(). This select callback stores both
                // the millisecond value and its formatted text.
                mTimePickerView = new TimePickerBuilder(activity, (date, v12) -> {
                    getTime = date.getTime();
                    getTimeText.setText(DateTimeUtils.timeFormat("yyyy-MM", date.getTime()));
                }).setType(new boolean[]{true, true, false, false, false, false}).setLabel("年", "月", "", "", "", "").setRangDate(DateTimeUtils.getStarTime(), DateTimeUtils.getEndTime())
                        .setLayoutRes(R.layout.pickerview_time_custom, v1 -> {
                            ((TextView) (v1.findViewById(R.id.tv_title))).setText("获得时间");
                            (v1.findViewById(R.id.iv_close)).setOnClickListener((v11) -> {
                                // Closing dismisses without returning data, so the previous
                                // getTime and text stay unchanged.
                                mTimePickerView.dismiss();
                            });
                            (v1.findViewById(R.id.tv_confirm)).setOnClickListener((v13) -> {
                                // returnData passes the current wheel position to the select
                                // callback above, and only then is the dialog dismissed.
                                mTimePickerView.returnData();
                                mTimePickerView.dismiss();
                            });
                        }).build();
                // The current time is set only when the picker is built. Later openings show the
                // picker without resetting it.
                mTimePickerView.setDate(Calendar.getInstance());
            }
            mTimePickerView.show();
        } else if (id == R.id.bt_save) {
            String certificationNameString = BaseUtil.getText(certificationNameText);
            String certificationNameEnString = BaseUtil.getText(certificationNameEnText);
            String introductionString = BaseUtil.getText(introductionText);
            String introductionEnString = BaseUtil.getText(introductionEnText);
            String issuingAgencyString = BaseUtil.getText(issuingAgencyText);
            String issuingAgencyEnString = BaseUtil.getText(issuingAgencyEnText);

            // Fields are checked in form order, and the hint of the first empty field is kept. For
            // example, a filled Chinese name with an empty English name gives
            // certificationNameEnText's hint. An empty hint means every field is filled.
            String hint = "";
            if (TextUtils.isEmpty(certificationNameString)) {
                hint = BaseUtil.getHint(certificationNameText);
            } else if (TextUtils.isEmpty(certificationNameEnString)) {
                hint = BaseUtil.getHint(certificationNameEnText);
            } else if (TextUtils.isEmpty(BaseUtil.getText(getTimeText))) {
                hint = BaseUtil.getHint(getTimeText);
            } else if (TextUtils.isEmpty(issuingAgencyString)) {
                hint = BaseUtil.getHint(issuingAgencyText);
            } else if (TextUtils.isEmpty(issuingAgencyEnString)) {
                hint = BaseUtil.getHint(issuingAgencyEnText);
            } else if (TextUtils.isEmpty(introductionString)) {
                hint = BaseUtil.getHint(introductionText);
            } else if (TextUtils.isEmpty(introductionEnString)) {
                hint = BaseUtil.getHint(introductionEnText);
            }

            //非空
            if (TextUtils.isEmpty(hint)) {

                try {
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("studentId", studentId);
                    paramJson.put("certificationName", certificationNameString);
                    paramJson.put("certificationNameEn", certificationNameEnString);
                    paramJson.put("getTime", getTime);
                    paramJson.put("introduction", introductionString);
                    paramJson.put("introductionEn", introductionEnString);
                    paramJson.put("issuingAgency", issuingAgencyString);
                    paramJson.put("issuingAgencyEn", issuingAgencyEnString);

                    // Only a loaded record supplies a non-zero id. A new record sends no
                    // "studentTrainingCertId" key.
                    if (studentTrainingCertId != 0)
                        paramJson.put("studentTrainingCertId", studentTrainingCertId);

                    if (isUpData)
                        inputTrainingCertPersenter.upDataTrainingCert(paramJson);
                    else
                        inputTrainingCertPersenter.saveTrainingCert(paramJson);
                } catch (JSONException e) {
                    // A JSON failure is only logged. Nothing is sent and no message is shown.
                    e.printStackTrace();
                }

            } else {
                ToastUtil.show(hint);
            }
        }
    }

    /**
     * The list callbacks are part of the shared view interface and do nothing on this screen.
     */
    @Override
    public void onGetTrainingCertListSuccess(PageInfo<TrainingCertListBean> trainingCertListBeanPageInfo) {

    }

    @Override
    public void onGetTrainingCertListError(String msg) {

    }

    @Override
    public void onSaveSuccess(String msg) {
        ToastUtil.show(msg);
        // Closing returns to the list screen, which reloads in its onResume.
        finish();
    }

    @Override
    public void onSaveError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onUpdateSuccess(String msg) {
        ToastUtil.show(msg);
        finish();
    }

    @Override
    public void onUpdateError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    protected String setTitle() {
        return "培训认证";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_training_cert;
    }


    /**
     * Deleting is done from the list screen, so these callbacks stay empty here.
     */
    @Override
    public void onDeleteSuccess(String msg) {

    }

    @Override
    public void onDeleteError(String msg) {

    }

}

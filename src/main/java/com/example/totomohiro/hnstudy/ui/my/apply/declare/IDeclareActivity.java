/*
 * Shows and edits a student's declaration, which is made of two signature images and a statement
 * date, and lets the student run a server-side check of their application. initData asks the
 * presenter for the stored student, and getStudentInfoSuccess fills in the date and images.
 * Signing happens in a separate activity; its result arrives in onActivityResult and overwrites
 * declarant and declarantEn. Saving sends studentId, both signature references and the displayed
 * date text through the presenter's update, whose callbacks report the outcome. The check button
 * posts to a service and, for result code 2000, opens a dialog listing the returned items and
 * stores a submitted flag in the "apply" preferences.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.declare;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.my.apply.autograph.AutographActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputStudentInfoInteractor;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputStudentInfoView;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputStudentPersenter;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.apply.CheckInfoBean;
import com.yz.net.bean.city.CityBean;
import com.yz.net.bean.user.Student;
import com.yz.net.callback.HttpCallback;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's view and as the click listener for every button here. Of the many view
 * callbacks, just the student lookup success and the two update callbacks have bodies; the rest
 * are empty.
 */
public class IDeclareActivity extends BaseActivity implements InputStudentInfoView, View.OnClickListener {

    private InputStudentPersenter inputStudentPersenter;
    private ImageView autographImg, autographImgEn;
    /**
     * declarant and declarantEn hold signature image references. They come either from the fetched
     * student or from the signing screen, whichever arrives last. studentId comes from the
     * launching intent's extras and stays null when no extras were passed.
     */
    private String declarant, declarantEn, studentId;
    private TextView reSign, dateEdit;
    /**
     * Built on the first date tap and reused afterwards, so its listeners are attached once.
     */
    private TimePickerView mTimePickerView;
    /**
     * Shown while the check request runs and dismissed in both of its callbacks.
     */
    private ProgressLoadingDialog mDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        mDialog = new ProgressLoadingDialog(activity);
        findViewById(R.id.bt_save).setOnClickListener(this);
        findViewById(R.id.submitStudentBtn).setOnClickListener(this);
        dateEdit = findViewById(R.id.dateEdit);
        dateEdit.setOnClickListener(this);
        reSign = findViewById(R.id.reSign);
        reSign.setOnClickListener(this);
        autographImg = findViewById(R.id.autographImg);
        autographImgEn = findViewById(R.id.autographImgEn);
        BaseUtil.requestPermissions();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_i_declare;
    }

    @Override
    protected void initData() {
        inputStudentPersenter = new InputStudentPersenter(new InputStudentInfoInteractor(), this);
        inputStudentPersenter.getStudentInfo();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            studentId = bundle.getString("studentId");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reSign) {
            Intent intent = new Intent(activity, AutographActivity.class);
            // Request code 100 is matched in onActivityResult, together with result code 200 from
            // the signing screen.
            startActivityForResult(intent, 100);
        } else if (id == R.id.dateEdit) {
            // 设置时间选择器
            if (mTimePickerView == null) {
                // The selection callback writes the chosen date into dateEdit as year/month/day
                // text with Chinese unit characters. Save later sends that same text as
                // statementDate.
                mTimePickerView = new TimePickerBuilder(activity, (date, v1)
                        -> dateEdit.setText(DateTimeUtils.dateToTime("yyyy年MM月dd日", date)))
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setLabel("年", "月", "日", "", "", "")
                        .setRangDate(DateTimeUtils.getStarTime(), DateTimeUtils.getEndTime())
                        .setLayoutRes(R.layout.pickerview_time_custom, v1 -> {
                            ((TextView) v1.findViewById(R.id.tv_title)).setText("声明日期");
                            v1.findViewById(R.id.iv_close).setOnClickListener(v11 -> mTimePickerView.dismiss());
                            v1.findViewById(R.id.tv_confirm).setOnClickListener(v11 -> {
                                // returnData passes the wheels' current date to the selection
                                // callback above. Without it, confirming would close the picker
                                // and leave dateEdit unchanged.
                                mTimePickerView.returnData();
                                mTimePickerView.dismiss();
                            });
                        })
                        .build();
            }
            // Every opening resets the wheels to today rather than to the date already shown.
            mTimePickerView.setDate(Calendar.getInstance());
            mTimePickerView.show();
        } else if (id == R.id.bt_save) {
            try {
                String date = BaseUtil.getText(dateEdit);
                // All three values must be non-empty. The date is checked as the displayed text,
                // so a student loaded without a statement date (blank text) must pick one before
                // saving.
                if (TextUtils.isEmpty(declarant) || TextUtils.isEmpty(declarantEn) || TextUtils.isEmpty(date)) {
                    ToastUtil.show("请填写申明人和日期");
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("studentId", studentId);
                jsonObject.put("declarant", declarant);
                jsonObject.put("declarantEn", declarantEn);
                jsonObject.put("statementDate", date);
                // The outcome comes back through onUpdateSuccess or onUpdateError.
                inputStudentPersenter.updataStudentInfo(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.submitStudentBtn) {
            mDialog.show();
            // studentId is appended directly to the query string, and the post is sent with a null
            // body.
            HttpRequest.getInstance().postMap("https://service.app.example/haip-biz/student/checkInfo?studentId=" + studentId, null, new HttpCallback<List<CheckInfoBean>>() {
                @Override
                public void onSuccess(Result<List<CheckInfoBean>> result) {
                    if (result.getCode() == 2000) { onError(result); return; } // the missing fields, let through with their list
                    mDialog.dismiss();
                    // Any code other than 2000 shows the server message in a warning dialog whose
                    // button closes this screen.
                    WarnDialog warnDialog = new WarnDialog(activity, result.getMessage());
                    warnDialog.rightText("关闭", () -> finish()).show();
                }

                @Override
                public void onError(Result<List<CheckInfoBean>> result) {
                    mDialog.dismiss();
                    // Code 2000 carries the list of CheckInfoBean items that DeclareDialog
                    // displays. The isSubmit flag is written at the same moment that dialog
                    // appears, and any other code just shows a toast.
                    if (result.getCode() == 2000) {
                        DeclareDialog declareDialog = new DeclareDialog(activity, result.getData());
                        declareDialog.show();
                        SpUtil.getEditor("apply")
                                .putBoolean("isSubmit", true)
                                .apply();
                    } else {
                        ToastUtil.show(result.getMessage());
                    }
                }
            });
        }
    }

    @Override
    protected String setTitle() {
        return "学员声明";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the result code the signing screen has to set. Any other result, such as backing
        // out of signing, leaves the current signatures unchanged.
        if (requestCode == 100 && resultCode == 200) {
            //获取图片
            String nameImg = data.getStringExtra("nameImg");
            KLog.e("onActivityResult", nameImg);
            // The extra holds two comma-separated image references. The first feeds declarant and
            // the second feeds declarantEn; an empty second part is kept (limit -1).
            String[] names = nameImg.split(",", -1);
            // For example, "a,b" gives declarant "a" and declarantEn "b". ",b" gives an empty
            // declarant, so autographImg is not reloaded and keeps whatever it showed before.
            declarant = names[0];
            declarantEn = names[1];
            if (!TextUtils.isEmpty(declarant))
                ShowImageUtils.showImageView(activity, declarant, autographImg);
            if (!TextUtils.isEmpty(declarantEn))
                ShowImageUtils.showImageView(activity, declarantEn, autographImgEn);
        }
    }


    @Override
    public void getStudentInfoSuccess(Student student) {
        if (student != null) {
            declarant = student.getDeclarant();
            declarantEn = student.getDeclarantEn();
            long statementDate = student.getStatementDate();
            // A stored statementDate of 0 or less counts as unset. For example, 0 leaves the field
            // blank, which save then rejects.
            dateEdit.setText(statementDate > 0 ? DateTimeUtils.timeFormat("yyyy年MM月dd日", statementDate) : "");
            // The button label depends only on the first signature: "重新签字" (sign again) when one
            // exists, otherwise "去签字" (go sign).
            if (!TextUtils.isEmpty(declarant)) {
                ShowImageUtils.showImageView(activity, declarant, autographImg);
                reSign.setText("重新签字");
            } else {
                reSign.setText("去签字");
            }
            if (!TextUtils.isEmpty(declarantEn))
                ShowImageUtils.showImageView(activity, declarantEn, autographImgEn);
        }
    }

    @Override
    public void getStudentInfoError(String details) {

    }

    @Override
    public void getCountrySuccess(PageInfo<Dict> dictList) {

    }

    @Override
    public void getProvinceSuccess(PageInfo<CityBean> cityList) {

    }

    @Override
    public void getCitySuccess(PageInfo<CityBean> cityList) {

    }

    @Override
    public void getCountySuccess(PageInfo<CityBean> cityList) {

    }

    @Override
    public void getEducationSuccess(PageInfo<Dict> dictList) {

    }

    @Override
    public void getChannelCodeSuccess(PageInfo<Dict> dictList) {

    }

    @Override
    public void getChannelCodeError(String details) {

    }

    @Override
    public void getWorkingLifeSuccess(PageInfo<Dict> result) {

    }

    @Override
    public void getMajorListSuccess(PageInfo<Dict> dictList) {

    }

    @Override
    public void getMajorListError(String details) {

    }

    @Override
    public void onSaveSuccess(String details) {

    }

    @Override
    public void onSaveError(String details) {

    }

    @Override
    public void onUpdateSuccess(String details) {
        // Shows the server's message, then closes the screen.
        ToastUtil.show(details);
        finish();
    }

    @Override
    public void onUpdateError(String details) {
        // The screen stays open so the user can correct the input and save again.
        ToastUtil.show(details);
    }
}

/*
 * Form for creating or editing one education record of a student. initData asks the presenter for
 * the education-level dictionary. getEducationSuccess then reads the intent extras: a bundled
 * EducationInfoBean switches the screen to edit mode and fills every field, otherwise only
 * studentId is kept for a new record. Picker dialogs set both the visible text and the coded value
 * sent to the server, and certificate images are uploaded as soon as they are picked. Saving
 * checks the fields in a fixed order, builds one JSON object and calls upDataEducation or
 * saveEducation; either success closes the screen.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.educationModel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.utils.SelectImageUtils;
import com.google.android.material.imageview.ShapeableImageView;
import com.yuyh.library.imgsel.ISNav;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.KLog;
import com.yz.base.util.SoftKeyBoardListener;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.apply.EducationInfoBean;
import com.yz.net.callback.HttpCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEducationActivity extends BaseActivity implements InputEducationInfoView, View.OnClickListener {


    private EditText schoolName, schoolNameEn, major, majorEn;
    private TextView startTime, endTime, educationText, spinnerRecruit;

    private ShapeableImageView certificateImg1, certificateImg2;

    /**
     * Dictionary entries for education levels; index i here matches index i of educationStrList,
     * which lets the picker's selected position find its Dict.
     */
    private final ArrayList<Dict> listEducation = new ArrayList<>();
    private final ArrayList<String> educationStrList = new ArrayList<>();
    /**
     * Fixed yes/no choices added in initData; a choice's position plus one becomes isUnified.
     */
    private final ArrayList<String> listRecruit = new ArrayList<>();

    /**
     * Each picker is built on its first click and reused on later clicks.
     */
    private OptionsPickerView mEducationOptionsPickerView;
    private OptionsPickerView mUnifiedRecruitmentOptionsPickerView;
    private InputEducationInfoPersenter inputEducationInfoPersenter;
    private TimePickerView mStartTimePickerView, mEndTimePickerView;

    private ImageView mIvDeleteCertificateImg1;
    private ImageView mIvDeleteCertificateImg2;
    /**
     * Decides between upDataEducation and saveEducation when saving; it is set in
     * getEducationSuccess.
     */
    private boolean isUpData = false;

    /**
     * education holds the selected Dict key and isUnified holds "1" or "2". degree and diploma
     * hold the strings returned by the upload call or loaded from the edited record; a null or
     * empty degree or diploma fails the save checks.
     */
    private String studentId, education = "", isUnified = "", degree, diploma;
    /**
     * Milliseconds from Date.getTime(), set by the time pickers or by the edited record, and sent
     * as beginTime and endTime.
     */
    private long beginTimeLong, endTimeLong;
    /**
     * Stays 0 for a new record, yet it is put into the JSON on both save and update.
     */
    private int studentEducationId;
    /** 正在上传进度条 */
    private ProgressLoadingDialog mDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();
        findViewById(R.id.bt_save).setOnClickListener(this);
        schoolName = findViewById(R.id.schoolName);
        schoolNameEn = findViewById(R.id.schoolNameEn);
        educationText = findViewById(R.id.education);
        certificateImg1 = findViewById(R.id.certificateImg1);
        certificateImg2 = findViewById(R.id.certificateImg2);
        major = findViewById(R.id.major);
        majorEn = findViewById(R.id.majorEn);
        spinnerRecruit = findViewById(R.id.spinnerRecruit);
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        // Shown in onActivityResult before each upload and dismissed by every upload callback.
        mDialog = new ProgressLoadingDialog(activity);
        mDialog.setTitle("正在上传");
        // Registers ShowImageUtils::showUrlImageView as the image loader used by the ISNav image
        // selector.
        ISNav.getInstance().init(ShowImageUtils::showUrlImageView);
        educationText.setOnClickListener(this);
        spinnerRecruit.setOnClickListener(this);
        certificateImg1.setOnClickListener(this);
        certificateImg2.setOnClickListener(this);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        mIvDeleteCertificateImg1 = findViewById(R.id.iv_delete_certificateImg1);
        mIvDeleteCertificateImg2 = findViewById(R.id.iv_delete_certificateImg2);
        // Delete icons start hidden and are shown once a certificate has a value, either from the
        // edited record or after a successful upload.
        mIvDeleteCertificateImg1.setVisibility(View.GONE);
        mIvDeleteCertificateImg2.setVisibility(View.GONE);
        mIvDeleteCertificateImg1.setOnClickListener(this);
        mIvDeleteCertificateImg2.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        listRecruit.add("是");
        listRecruit.add("否");
        // The presenter answers through the InputEducationInfoView callbacks below;
        // getEducationList answers through getEducationSuccess, which is also where the intent
        // extras are read.
        inputEducationInfoPersenter = new InputEducationInfoPersenter(new InputEducationInfoInteractor(), this);
        try {
            inputEducationInfoPersenter.getEducationList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Hides the keyboard before any picker or dialog opens over the form.
        SoftKeyBoardListener.hideSoftKeyboard(view);
        int id = view.getId();
        if (id == R.id.education) {


            if (mEducationOptionsPickerView == null) {
                // The selected position indexes listEducation: the Dict value is shown and its key
                // is what gets sent as education.
                mEducationOptionsPickerView = new OptionsPickerBuilder(activity, (options1, option2, options3, v) -> {
                    //返回的分别是三个级别的选中位置
                    Dict dict = listEducation.get(options1);
                    educationText.setText(dict.getValue());
                    education = dict.getKey();
                }).setLayoutRes(R.layout.pickerview_options_custom, layoutView -> {
                    ((TextView) layoutView.findViewById(R.id.tv_title)).setText("学历");
                    layoutView.findViewById(R.id.iv_close).setOnClickListener(v -> mEducationOptionsPickerView.dismiss());
                    // The custom confirm button has to call returnData itself to fire the select
                    // listener before dismissing; the close button only dismisses, so the earlier
                    // choice stays.
                    layoutView.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
                        mEducationOptionsPickerView.returnData();
                        mEducationOptionsPickerView.dismiss();
                    });
                }).setOutSideCancelable(false).build();
            }
            // setPicker runs on every show, so the picker uses whatever educationStrList holds
            // now, even if the dictionary arrived after the picker was built.
            mEducationOptionsPickerView.setPicker(educationStrList);
            mEducationOptionsPickerView.show();
        } else if (id == R.id.spinnerRecruit) {


            if (mUnifiedRecruitmentOptionsPickerView == null) {
                mUnifiedRecruitmentOptionsPickerView = new OptionsPickerBuilder(activity, (options1, option2, options3, v) -> {
                    //返回的分别是三个级别的选中位置
                    spinnerRecruit.setText(listRecruit.get(options1));
                    // Position 0 ("是") becomes "1" and position 1 ("否") becomes "2";
                    // getEducationSuccess maps 1 back to "是" and any other value to "否".
                    isUnified = String.valueOf(options1 + 1);
                }).setLayoutRes(R.layout.pickerview_options_custom, layoutView -> {
                    ((TextView) layoutView.findViewById(R.id.tv_title)).setText("是否统招");
                    layoutView.findViewById(R.id.iv_close).setOnClickListener(v -> mUnifiedRecruitmentOptionsPickerView.dismiss());
                    layoutView.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
                        mUnifiedRecruitmentOptionsPickerView.returnData();
                        mUnifiedRecruitmentOptionsPickerView.dismiss();
                    });
                }).setOutSideCancelable(false).build();
            }
            mUnifiedRecruitmentOptionsPickerView.setPicker(listRecruit);
            mUnifiedRecruitmentOptionsPickerView.show();
        } else if (id == R.id.certificateImg1) {
            //添加学位证书
            SelectImageUtils.showSelectDialog(activity, 1, 100);
        } else if (id == R.id.certificateImg2) {
            //添加毕业证书
            SelectImageUtils.showSelectDialog(activity, 1, 200);
        } else if (id == R.id.startTime) {
            if (mStartTimePickerView == null) {
                // Only the year and month columns are shown; the chosen Date's millisecond value
                // is kept, and the text shows it as yyyy-MM, e.g. March 2020 appears as 2020-03.
                mStartTimePickerView = new TimePickerBuilder(activity, (date, v) -> {
                    beginTimeLong = date.getTime();
                    startTime.setText(DateTimeUtils.timeFormat("yyyy-MM", date.getTime()));
                }).setType(new boolean[]{true, true, false, false, false, false})
                        .setLabel("年", "月", "", "", "", "")
                        .setRangDate(DateTimeUtils.getStarTime(), DateTimeUtils.getEndTime())
                        .setLayoutRes(R.layout.pickerview_time_custom, layoutView -> {
                            ((TextView) layoutView.findViewById(R.id.tv_title)).setText("入学时间");
                            layoutView.findViewById(R.id.iv_close).setOnClickListener(v -> mStartTimePickerView.dismiss());
                            layoutView.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
                                mStartTimePickerView.returnData();
                                mStartTimePickerView.dismiss();
                            });
                        }).build();
            }
            // Each time the picker opens it is reset to the current date, not to the value already
            // chosen or loaded.
            mStartTimePickerView.setDate(Calendar.getInstance());
            mStartTimePickerView.show();
        } else if (id == R.id.endTime) {
            if (mEndTimePickerView == null) {
                mEndTimePickerView = new TimePickerBuilder(activity, (date, v) -> {
                    endTimeLong = date.getTime();
                    endTime.setText(DateTimeUtils.timeFormat("yyyy-MM", date.getTime()));
                }).setType(new boolean[]{true, true, false, false, false, false})
                        .setLabel("年", "月", "", "", "", "")
                        .setRangDate(DateTimeUtils.getStarTime(), DateTimeUtils.getEndTime())
                        .setLayoutRes(R.layout.pickerview_time_custom, layoutView -> {
                            ((TextView) layoutView.findViewById(R.id.tv_title)).setText("毕业时间");
                            layoutView.findViewById(R.id.iv_close).setOnClickListener(v -> mEndTimePickerView.dismiss());
                            layoutView.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
                                mEndTimePickerView.returnData();
                                mEndTimePickerView.dismiss();
                            });
                        }).build();
            }
            mEndTimePickerView.setDate(Calendar.getInstance());
            mEndTimePickerView.show();
        } else if (id == R.id.bt_save) {


            // The checks stop at the first empty field and use that field's hint as the toast
            // text. For example, a filled schoolName with an empty schoolNameEn shows
            // schoolNameEn's hint. The two certificates use fixed messages instead. isUnified is
            // not checked, so it is sent as an empty string if never picked.
            String schoolNameStr = BaseUtil.getText(schoolName);
            String schoolNameEnStr = BaseUtil.getText(schoolNameEn);
            String majorStr = BaseUtil.getText(major);
            String majorEnStr = BaseUtil.getText(majorEn);
            String tipStr = "";
            if (TextUtils.isEmpty(schoolNameStr)) {
                tipStr = BaseUtil.getHint(schoolName);
            } else if (TextUtils.isEmpty(schoolNameEnStr)) {
                tipStr = BaseUtil.getHint(schoolNameEn);
            } else if (TextUtils.isEmpty(BaseUtil.getText(educationText))) {
                tipStr = BaseUtil.getHint(educationText);
            } else if (TextUtils.isEmpty(degree)) {
                tipStr = "请上传学历证书";
            } else if (TextUtils.isEmpty(diploma)) {
                tipStr = "请上传学位证书";
            } else if (TextUtils.isEmpty(majorStr)) {
                tipStr = BaseUtil.getHint(major);
            } else if (TextUtils.isEmpty(majorEnStr)) {
                tipStr = BaseUtil.getHint(majorEn);
            } else if (TextUtils.isEmpty(BaseUtil.getText(startTime))) {
                tipStr = BaseUtil.getHint(startTime);
            } else if (TextUtils.isEmpty(BaseUtil.getText(endTime))) {
                tipStr = BaseUtil.getHint(endTime);
            }

            // An empty tipStr means every check passed.
            if (TextUtils.isEmpty(tipStr)) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("studentEducationId", studentEducationId);
                    jsonObject.put("schoolName", schoolNameStr);
                    jsonObject.put("schoolNameEn", schoolNameEnStr);
                    jsonObject.put("isUnified", isUnified);
                    jsonObject.put("degree", degree);
                    jsonObject.put("education", education);
                    jsonObject.put("diploma", diploma);
                    jsonObject.put("majorName", majorStr);
                    jsonObject.put("majorNameEn", majorEnStr);
                    jsonObject.put("beginTime", beginTimeLong);
                    jsonObject.put("endTime", endTimeLong);
                    // An update is identified by studentEducationId. studentId is added only on
                    // create; in edit mode the list screen passes only the record, so studentId is
                    // null there.
                    if (isUpData) {
                        inputEducationInfoPersenter.upDataEducation(jsonObject);
                    } else {
                        jsonObject.put("studentId", studentId);
                        inputEducationInfoPersenter.saveEducation(jsonObject);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.show(tipStr);
            }


        } else if (id == R.id.iv_delete_certificateImg1) {
            // Clearing degree makes the next save fail until a new image is uploaded.
            degree = null;
            certificateImg1.setImageResource(R.mipmap.ic_apply_student_add_file);
            mIvDeleteCertificateImg1.setVisibility(View.GONE);
        } else if (id == R.id.iv_delete_certificateImg2) {
            diploma = null;
            certificateImg2.setImageResource(R.mipmap.ic_apply_student_add_file);
            mIvDeleteCertificateImg2.setVisibility(View.GONE);
        }

    }

    @Override
    public void getEducationSuccess(PageInfo<Dict> dictData) {
        // A null page or empty content leaves listEducation empty and adds nothing to
        // educationStrList, so the education picker opens with no options.
        listEducation.clear();
        if (dictData != null) {
            List<Dict> dictContent = dictData.getContent();
            if (dictContent != null && !dictContent.isEmpty()) {
                listEducation.addAll(dictContent);
            }
        }
        for (Dict dict : listEducation) {
            educationStrList.add(dict.getValue());
        }

        // The extras are read only after the dictionary has loaded, so the edited record's
        // education key can be turned into its display text.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            studentId = bundle.getString("studentId");
            EducationInfoBean educationInfoBean = (EducationInfoBean) bundle.getSerializable("data");
            // Only an existing record is edited; a bundle carrying just the studentId means a new record
            isUpData = null != educationInfoBean;
            if (null != educationInfoBean) {
                degree = educationInfoBean.getDegree();
                diploma = educationInfoBean.getDiploma();
                studentEducationId = educationInfoBean.getStudentEducationId();
                schoolName.setText(educationInfoBean.getSchoolName());
                schoolNameEn.setText(educationInfoBean.getSchoolNameEn());
                // The int is kept in string form, so a record saved without touching this picker
                // sends the same value back.
                int unifiedInt = educationInfoBean.isUnified();
                isUnified = String.valueOf(unifiedInt);
                spinnerRecruit.setText(unifiedInt == 1 ? "是" : "否");
                education = educationInfoBean.getEducation();
                // If no Dict key equals the record's education code, the text stays empty and
                // saving asks for a choice again.
                for (Dict dict : listEducation) {
                    if (dict.getKey().equals(education)) {
                        educationText.setText(dict.getValue());
                    }
                }
                // An empty degree or diploma keeps the add-file placeholder and its delete icon
                // hidden.
                ShowImageUtils.showImageView(activity, degree, certificateImg1, R.mipmap.ic_apply_student_add_file);
                mIvDeleteCertificateImg1.setVisibility(TextUtils.isEmpty(degree) ? View.GONE : View.VISIBLE);
                ShowImageUtils.showImageView(activity, diploma, certificateImg2, R.mipmap.ic_apply_student_add_file);
                mIvDeleteCertificateImg2.setVisibility(TextUtils.isEmpty(diploma) ? View.GONE : View.VISIBLE);
                major.setText(educationInfoBean.getMajorName());
                majorEn.setText(educationInfoBean.getMajorNameEn());
                beginTimeLong = educationInfoBean.getBeginTime();
                endTimeLong = educationInfoBean.getEndTime();
                startTime.setText(DateTimeUtils.timeFormat("yyyy-MM", educationInfoBean.getBeginTime()));
                endTime.setText(DateTimeUtils.timeFormat("yyyy-MM", educationInfoBean.getEndTime()));
            }
        } else {
            // No extras at all means a new record with a null studentId.
            isUpData = false;
        }

    }

    @Override
    public void getEducationInfoSuccess(PageInfo<EducationInfoBean> educationInfo) {

    }

    @Override
    public void getEducationInfoError(String msg) {

    }

    @Override
    public void onSaveSuccess(String msg) {
        ToastUtil.show(msg);
        // When opened from InputEducationInfoActivity, finishing returns there, and its onResume
        // reloads the list.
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
    public void onDeleteSuccess(String msg) {

    }

    @Override
    public void onDeleteError(String msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_education;
    }

    @Override
    protected String setTitle() {
        return "教育背景";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 100 and 200 are the ones the two certificate clicks pass to
        // SelectImageUtils.showSelectDialog. They route the image to certificateImg1 and degree,
        // or to certificateImg2 and diploma. Only the first path of the result list is used. It is
        // previewed at once while the upload runs behind the progress dialog.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            mDialog.show();
            List<String> pathList = data.getStringArrayListExtra("result");
            String imgPath = pathList.get(0);
            ShowImageUtils.showUrlImageView(activity, imgPath, certificateImg1);
            upload(imgPath, 1);
        } else if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            mDialog.show();
            List<String> pathList = data.getStringArrayListExtra("result");
            String imgPath = pathList.get(0);
            ShowImageUtils.showUrlImageView(activity, imgPath, certificateImg2);
            upload(imgPath, 2);
        }
    }

    private void upload(String path, int type) {
        // type picks the field that receives the returned string: 1 for degree, 2 for diploma. An
        // empty returned string is treated like an error.
        HttpRequest.getInstance().upload(new File(path), new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                String url = result.getData();
                if (!TextUtils.isEmpty(url)) {
                    if (type == 1) {
                        degree = url;
                        KLog.d("degree=" + degree);
                        mIvDeleteCertificateImg1.setVisibility(View.VISIBLE);
                    } else if (type == 2) {
                        diploma = url;
                        KLog.d("diploma=" + diploma);
                        mIvDeleteCertificateImg2.setVisibility(View.VISIBLE);
                    }
                } else {
                    KLog.e(result.getMessage());
                    ToastUtil.show(getString(R.string.upImgError));
                }
                // Dismissed on both outcomes of onSuccess, as well as in onError.
                mDialog.dismiss();
            }

            @Override
            public void onError(Result<String> result) {
                KLog.e(result.getMessage());
                ToastUtil.show(getString(R.string.upImgError));
                mDialog.dismiss();
            }
        });
    }
}

/*
 * Shows a form for one honor record, with Chinese and English fields for name, issuing authority
 * and description plus a year-month date, and sends it through InputHonorInfoPersenter. initData
 * picks the mode. A serialized HonorInfoListBean under "data" fills the form and switches to
 * update; otherwise only "studentId" is read and a new record is saved. The time picker writes
 * getTime and the date label. The save button checks every field, builds a JSONObject and calls
 * the presenter, whose save or update callback shows the message and closes the screen on success.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.honorInfoModel;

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
import com.yz.net.bean.apply.HonorInfoListBean;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AddHonorActivity extends BaseActivity implements InputHonorInfoView, View.OnClickListener {
    private TimePickerView mTimePickerView;
    private TextView time;
    private EditText honorName;
    private EditText honorNameEn;
    private EditText authorityName;
    private EditText authorityNameEn;
    private EditText HonorDescribe;
    private EditText HonorDescribeEn;
    /**
     * Epoch milliseconds of the chosen date, set by the picker or copied from the edited record,
     * and sent as getTime.
     */
    private long getTime;//获得时间
    /**
     * Stays 0 for a new record, so a save sends studentHonorId 0; only the edit path in initData
     * fills it.
     */
    private int studentHonorId;//荣誉信息编号
    private String studentId;//学生编号
    private InputHonorInfoPersenter inputHonorInfoPersenter;

    /**
     * True when the intent carried a record under "data"; it makes save call upDataHonorInfo
     * instead of saveHonorInfo.
     */
    private boolean isUpData = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_honor;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();
        findViewById(R.id.bt_save).setOnClickListener(this);

        time = findViewById(R.id.time);
        time.setOnClickListener(this);

        honorName = findViewById(R.id.honorName);
        honorNameEn = findViewById(R.id.honorNameEn);
        authorityName = findViewById(R.id.authorityName);
        authorityNameEn = findViewById(R.id.authorityNameEn);
        HonorDescribe = findViewById(R.id.HonorDescribe);
        HonorDescribeEn = findViewById(R.id.HonorDescribeEn);


    }

    @Override
    protected void initData() {

        // When a bean is present, its own studentId overrides the extra, so an edit launched
        // without a studentId extra still sends one.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            studentId = bundle.getString("studentId");
            HonorInfoListBean honorInfoListBean = (HonorInfoListBean) bundle.getSerializable("data");
            if (honorInfoListBean != null) {
                isUpData = true;
                studentId = String.valueOf(honorInfoListBean.getStudentId());
                studentHonorId = honorInfoListBean.getStudentHonorId();//荣誉信息编号
                honorName.setText(honorInfoListBean.getHonorName());
                getTime = honorInfoListBean.getGetTime();//获得时间
                honorNameEn.setText(honorInfoListBean.getHonorNameEn());
                // The label shows only year and month, while getTime keeps the full millisecond
                // value from the record.
                time.setText(DateTimeUtils.timeFormat("yyyy-MM", honorInfoListBean.getGetTime()));

                authorityName.setText(honorInfoListBean.getAuthority());
                authorityNameEn.setText(honorInfoListBean.getAuthorityEn());
                HonorDescribe.setText(honorInfoListBean.getHonorDesc());
                HonorDescribeEn.setText(honorInfoListBean.getHonorDescEn());
            }
        }
        // The activity passes itself as the view, so the presenter's results come back to
        // onSaveSuccess and the other callbacks below.
        inputHonorInfoPersenter = new InputHonorInfoPersenter(new InputHonorInfoInteractor(), this);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard on every click, before a picker opens or the checks run.
        SoftKeyBoardListener.hideSoftKeyboard(v);
        switch (v.getId()) {
            case R.id.topBarBack:
                finish();
                break;
            case R.id.time:
                // The picker is built on the first tap and reused; later taps only reset its date
                // and show it.
                if (mTimePickerView == null) {
                    // Only the year and month wheels are enabled, within DateTimeUtils' start and
                    // end times. The callback runs when returnData is called.
                    mTimePickerView = new TimePickerBuilder(activity, (Date date, View v1) -> {
                        // Stores the full timestamp of the picked month; the label below shows it
                        // as yyyy-MM.
                        getTime = date.getTime();
                        time.setText(DateTimeUtils.timeFormat("yyyy-MM", date.getTime()));

                    })
                            .setType(new boolean[]{true, true, false, false, false, false})
                            .setLabel("年", "月", "", "", "", "")
                            .setRangDate(DateTimeUtils.getStarTime(), DateTimeUtils.getEndTime())
                            .setLayoutRes(R.layout.pickerview_time_custom, v12 -> {
                                // The custom layout supplies its own title and buttons. Close
                                // dismisses without returning data; confirm first calls
                                // returnData, which fires the select callback above, then
                                // dismisses.
                                TextView tv_title = v12.findViewById(R.id.tv_title);
                                tv_title.setText("获得时间");

                                v12.findViewById(R.id.iv_close).setOnClickListener(v13 -> mTimePickerView.dismiss());
                                v12.findViewById(R.id.tv_confirm).setOnClickListener(v14 -> {
                                    mTimePickerView.returnData();
                                    mTimePickerView.dismiss();
                                });
                            })

                            .build();
                }

                // Each opening starts the wheels at the current date, not at the value held in
                // getTime.
                mTimePickerView.setDate(Calendar.getInstance());
                mTimePickerView.show();
                break;
            case R.id.bt_save:
                String honorNameStr = BaseUtil.getText(honorName);
                String honorNameEnStr = BaseUtil.getText(honorNameEn);
                String authorityNameStr = BaseUtil.getText(authorityName);
                String authorityNameEnStr = BaseUtil.getText(authorityNameEn);
                String HonorDescribeStr = BaseUtil.getText(HonorDescribe);
                String HonorDescribeEnStr = BaseUtil.getText(HonorDescribeEn);


                // Fields are checked in screen order and only the first empty one counts; its hint
                // text becomes the toast. For example, with the Chinese name filled and the
                // English name blank, the English field's hint is shown.
                String showMsg;
                if (TextUtils.isEmpty(honorNameStr)) {
                    showMsg = BaseUtil.getHint(honorName);
                } else if (TextUtils.isEmpty(honorNameEnStr)) {
                    showMsg = BaseUtil.getHint(honorNameEn);
                } else if (TextUtils.isEmpty(BaseUtil.getText(time))) {
                    showMsg = BaseUtil.getHint(time);
                } else if (TextUtils.isEmpty(authorityNameStr)) {
                    showMsg = BaseUtil.getHint(authorityName);
                } else if (TextUtils.isEmpty(authorityNameEnStr)) {
                    showMsg = BaseUtil.getHint(authorityNameEn);
                } else if (TextUtils.isEmpty(HonorDescribeStr)) {
                    showMsg = BaseUtil.getHint(HonorDescribe);
                } else if (TextUtils.isEmpty(HonorDescribeEnStr)) {
                    showMsg = BaseUtil.getHint(HonorDescribeEn);
                } else {
                    showMsg = "";
                }

                // An empty showMsg means every field passed, so the request is built; otherwise
                // nothing is sent and only the hint is shown.
                if (TextUtils.isEmpty(showMsg)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("studentId", studentId);//学生编号
                        jsonObject.put("studentHonorId", studentHonorId);//荣誉信息编号
                        jsonObject.put("honorName", honorNameStr);
                        jsonObject.put("honorNameEn", honorNameEnStr);
                        jsonObject.put("getTime", getTime);//获得时间
                        jsonObject.put("authority", authorityNameStr);
                        jsonObject.put("authorityEn", authorityNameEnStr);
                        jsonObject.put("honorDesc", HonorDescribeStr);
                        jsonObject.put("honorDescEn", HonorDescribeEnStr);//荣誉英文描述
                        //判断是什么操作
                        if (isUpData) {
                            inputHonorInfoPersenter.upDataHonorInfo(jsonObject);
                        } else {
                            inputHonorInfoPersenter.saveHonorInfo(jsonObject);
                        }

                    } catch (JSONException e) {
                        // A failed put is only logged, so the screen stays open with no message.
                        e.printStackTrace();
                    }

                } else {
                    ToastUtil.show(showMsg);
                }
                break;
        }
    }


    /**
     * Listing and delete results are not used by this screen; the empty bodies only satisfy
     * InputHonorInfoView.
     */
    @Override
    public void getHonorInfoSuccess(PageInfo<HonorInfoListBean> bean) {

    }

    @Override
    public void getHonorInfoError(String errorMsg) {

    }

    @Override
    public void onDeleteSuccess(String msg) {

    }

    @Override
    public void onDeleteError(String errorMsg) {

    }

    /**
     * When launched from InputHonorInfoActivity, finishing returns there, and its onResume reloads
     * the list.
     */
    @Override
    public void onSaveSuccess(String msg) {
        ToastUtil.show(msg);
        finish();
    }

    @Override
    public void onSaveError(String errorMsg) {
        ToastUtil.show(errorMsg);
    }

    @Override
    public void onUpdateSuccess(String msg) {
        ToastUtil.show(msg);
        finish();
    }

    @Override
    public void onUpdateError(String errorMsg) {
        ToastUtil.show(errorMsg);
    }

    @Override
    protected String setTitle() {
        return "所获荣誉";
    }
}

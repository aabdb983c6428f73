/*
 * Creates or edits one work-history record. On start it requests the industry dictionary; each
 * Dict fills content, and its value fills listIndustryData at the same index, so the options
 * picker's chosen row maps back to the key kept in trade. When a StudentWorkListBean arrives under
 * "data", the form is prefilled and saving goes through onUpDataWork instead of onSaveWork. Saving
 * checks the required fields in a fixed order, builds a JSON body, and the presenter reports back
 * through InputWorkInfoView: success closes the screen, and errors only show a message.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.workInfoModel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.totomohiro.hnstudy.R;
import com.yz.base.BaseActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.SoftKeyBoardListener;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.StudentWorkListBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddWorkActivity extends BaseActivity implements InputWorkInfoView, View.OnClickListener {

    /**
     * industryTypeEn is filled from, and sent as, the English department name ("departmentEn").
     */
    private EditText companyName, companyNameEn, departmentName, industryTypeEn, positionName, positionNameEn, workDescribe, workDescribeEn;
    /**
     * These TextViews are set only by the pickers, or from a loaded record. Validation reads their
     * text.
     */
    private TextView industryType, startTime, endTime;
    /**
     * Built on the first tap, and only after the industry list has arrived.
     */
    private OptionsPickerView mOptionsPickerView;
    /**
     * Display labels for the options picker, in the same order as content.
     */
    private final List<String> listIndustryData = new ArrayList<>();
    /**
     * Dict entries from the industry request. Index i here matches index i in listIndustryData.
     */
    private final List<Dict> content = new ArrayList<>();
    /**
     * Industry key sent as "trade". It comes from the loaded record when editing, or from the
     * picked Dict.
     */
    private String trade;
    private InputWorkInfoPersenter inputWorkInfoPersenter;
    /**
     * Two separate pickers, each built lazily, so the start and end selections keep separate
     * callbacks and titles.
     */
    private TimePickerView mStartTimePickerView, mTimePickerView;
    /**
     * Epoch milliseconds sent as "beginTime" and "endTime". Each stays 0 until a record is loaded
     * or a month is picked.
     */
    private long beginTimeLong, endTimeLong;
    private String studentId;
    private boolean isUpData = false;
    /**
     * 0 for a new record, and "studentWorkId" is sent in both modes.
     */
    private int studentWorkId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.bt_save).setOnClickListener(this);
        setTopBarBackgroundWhite();
        industryType = findViewById(R.id.industryType);
        industryType.setOnClickListener(this);
        startTime = findViewById(R.id.startTime);
        startTime.setOnClickListener(this);
        endTime = findViewById(R.id.endTime);
        endTime.setOnClickListener(this);

        companyName = findViewById(R.id.companyName);
        companyNameEn = findViewById(R.id.companyNameEn);
        departmentName = findViewById(R.id.departmentName);
        industryTypeEn = findViewById(R.id.industryTypeEn);
        positionName = findViewById(R.id.positionName);
        positionNameEn = findViewById(R.id.positionNameEn);
        workDescribe = findViewById(R.id.workDescribe);
        workDescribeEn = findViewById(R.id.workDescribeEn);
    }

    @Override
    protected void initData() {
        inputWorkInfoPersenter = new InputWorkInfoPersenter(new InputWorkInfoInteractor(), this);
        try {
            // The industry request is made before the extras are read. Its success callback labels
            // industryType from whatever trade holds when the response arrives.
            inputWorkInfoPersenter.getIndustryList();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            studentId = bundle.getString("studentId");
            StudentWorkListBean studentWorkListBean = (StudentWorkListBean) bundle.getSerializable("data");
            if (studentWorkListBean != null) {
                studentId = String.valueOf(studentWorkListBean.getStudentId());
                isUpData = true;
                studentWorkId = studentWorkListBean.getStudentWorkId();
                companyName.setText(studentWorkListBean.getCompanyName());
                companyNameEn.setText(studentWorkListBean.getCompanyNameEn());
                departmentName.setText(studentWorkListBean.getDepartment());
                // Only the key is stored here. The visible industry label is set in
                // onIndustrySuccess once a Dict with this key is found.
                trade = studentWorkListBean.getTrade();
                // The English department name is shown in the field named industryTypeEn.
                industryTypeEn.setText(studentWorkListBean.getDepartmentEn());
                positionName.setText(studentWorkListBean.getPosition());
                positionNameEn.setText(studentWorkListBean.getPositionEn());
                endTimeLong = studentWorkListBean.getEndTime();
                beginTimeLong = studentWorkListBean.getBeginTime();
                startTime.setText(DateTimeUtils.timeFormat("yyyy-MM", studentWorkListBean.getBeginTime()));
                endTime.setText(DateTimeUtils.timeFormat("yyyy-MM", studentWorkListBean.getEndTime()));
                workDescribe.setText(studentWorkListBean.getWorkDesc());
                workDescribeEn.setText(studentWorkListBean.getWorkDescEn());
            }
        } else {
            isUpData = false;
        }
        inputWorkInfoPersenter = new InputWorkInfoPersenter(new InputWorkInfoInteractor(), this);
    }

    @Override
    public void onClick(View v) {
        SoftKeyBoardListener.hideSoftKeyboard(v);
        int id = v.getId();
        if (id == R.id.industryType) {
            // Until industries have loaded, tapping the industry field does nothing.
            if (!content.isEmpty()) {
                if (mOptionsPickerView == null) {
                    // options1 indexes both lists. Picking the third row, for example, shows
                    // listIndustryData.get(2) and stores content.get(2).getKey() as trade.
                    mOptionsPickerView = new OptionsPickerBuilder(activity, (options1, option2, options3, v11) -> {
                        industryType.setText(listIndustryData.get(options1));
                        trade = content.get(options1).getKey();
                    }).setLayoutRes(R.layout.pickerview_options_custom, v1 -> {
                        ((TextView) (v1.findViewById(R.id.tv_title))).setText("所属行业");
                        (v1.findViewById(R.id.iv_close)).setOnClickListener((v12) -> {
                            mOptionsPickerView.dismiss();
                        });
                        (v1.findViewById(R.id.tv_confirm)).setOnClickListener((v13) -> {
                            mOptionsPickerView.returnData();
                            mOptionsPickerView.dismiss();
                        });
                    }).setOutSideCancelable(false).build();
                }
                // The labels are set again on every opening, so a refreshed industry list is
                // always shown.
                mOptionsPickerView.setPicker(listIndustryData);
                mOptionsPickerView.show();
            }
        } else if (id == R.id.startTime) {
            if (mStartTimePickerView == null) {
                // Only year and month wheels are shown, within the DateTimeUtils.getStarTime() to
                // getEndTime() range. Confirm calls returnData, which runs this callback; close
                // only dismisses.
                mStartTimePickerView = new TimePickerBuilder(activity, (date, v12) -> {
                    beginTimeLong = date.getTime();
                    startTime.setText(DateTimeUtils.timeFormat("yyyy-MM", date.getTime()));
                }).setType(new boolean[]{true, true, false, false, false, false}).setLabel("年", "月", "", "", "", "").setRangDate(DateTimeUtils.getStarTime(), DateTimeUtils.getEndTime())
                        .setLayoutRes(R.layout.pickerview_time_custom, v1 -> {
                            ((TextView) (v1.findViewById(R.id.tv_title))).setText("入职时间");
                            (v1.findViewById(R.id.iv_close)).setOnClickListener((v11) -> {
                                mStartTimePickerView.dismiss();
                            });
                            (v1.findViewById(R.id.tv_confirm)).setOnClickListener((v13) -> {
                                mStartTimePickerView.returnData();
                                mStartTimePickerView.dismiss();
                            });
                        }).build();
            }
            // The picker is reset to the current time on every opening, so it starts at now, not
            // at the loaded or last chosen month.
            mStartTimePickerView.setDate(Calendar.getInstance());
            mStartTimePickerView.show();
        } else if (id == R.id.endTime) {
            if (mTimePickerView == null) {
                // Same setup as the start picker, but it writes endTimeLong and the end label
                // instead.
                mTimePickerView = new TimePickerBuilder(activity, (date, v12) -> {
                    endTimeLong = date.getTime();
                    endTime.setText(DateTimeUtils.timeFormat("yyyy-MM", date.getTime()));
                }).setType(new boolean[]{true, true, false, false, false, false}).setLabel("年", "月", "", "", "", "").setRangDate(DateTimeUtils.getStarTime(), DateTimeUtils.getEndTime())
                        .setLayoutRes(R.layout.pickerview_time_custom, v1 -> {
                            ((TextView) (v1.findViewById(R.id.tv_title))).setText("离职时间");
                            (v1.findViewById(R.id.iv_close)).setOnClickListener((v11) -> {
                                mTimePickerView.dismiss();
                            });
                            (v1.findViewById(R.id.tv_confirm)).setOnClickListener((v13) -> {
                                mTimePickerView.returnData();
                                mTimePickerView.dismiss();
                            });
                        }).build();
            }
            mTimePickerView.setDate(Calendar.getInstance());
            mTimePickerView.show();
        } else if (id == R.id.bt_save) {
            String companyNameString = BaseUtil.getText(companyName);
            String companyNameEnString = BaseUtil.getText(companyNameEn);
            String departmentNameString = BaseUtil.getText(departmentName);
            String industryTypeEnString = BaseUtil.getText(industryTypeEn);
            String positionNameString = BaseUtil.getText(positionName);
            String positionNameEnString = BaseUtil.getText(positionNameEn);
            String workDescribeString = BaseUtil.getText(workDescribe);
            String workDescribeEnString = BaseUtil.getText(workDescribeEn);

            // Checks run in form order, and the hint of the first empty field is shown. For
            // example, with the company names filled but no industry chosen, industryType's hint
            // appears. An empty hint lets the save go ahead.
            String hint = "";
            if (TextUtils.isEmpty(companyNameString)) {
                hint = BaseUtil.getHint(companyName);
            } else if (TextUtils.isEmpty(companyNameEnString)) {
                hint = BaseUtil.getHint(companyNameEn);
            } else if (TextUtils.isEmpty(BaseUtil.getText(industryType))) {
                hint = BaseUtil.getHint(industryType);
            } else if (TextUtils.isEmpty(departmentNameString)) {
                hint = BaseUtil.getHint(departmentName);
            } else if (TextUtils.isEmpty(industryTypeEnString)) {
                hint = BaseUtil.getHint(industryTypeEn);
            } else if (TextUtils.isEmpty(positionNameString)) {
                hint = BaseUtil.getHint(positionName);
            } else if (TextUtils.isEmpty(positionNameEnString)) {
                hint = BaseUtil.getHint(positionNameEn);
            } else if (TextUtils.isEmpty(BaseUtil.getText(startTime))) {
                hint = BaseUtil.getHint(startTime);
            } else if (TextUtils.isEmpty(BaseUtil.getText(endTime))) {
                hint = BaseUtil.getHint(endTime);
            } else if (TextUtils.isEmpty(workDescribeString)) {
                hint = BaseUtil.getHint(workDescribe);
            } else if (TextUtils.isEmpty(workDescribeEnString)) {
                hint = BaseUtil.getHint(workDescribeEn);
            }

            //非空
            if (TextUtils.isEmpty(hint)) {
                try {
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("studentId", studentId);
                    // 0 for a new record, or the loaded record's id when editing.
                    paramJson.put("studentWorkId", studentWorkId);
                    paramJson.put("companyName", companyNameString);
                    paramJson.put("companyNameEn", companyNameEnString);
                    paramJson.put("trade", trade);
                    paramJson.put("department", departmentNameString);
                    paramJson.put("departmentEn", industryTypeEnString);
                    paramJson.put("position", positionNameString);
                    paramJson.put("positionEn", positionNameEnString);
                    paramJson.put("beginTime", beginTimeLong);
                    paramJson.put("endTime", endTimeLong);
                    paramJson.put("workDesc", workDescribeString);
                    paramJson.put("workDescEn", workDescribeEnString);
                    // isUpData is set only when a record came in under "data", and it picks the
                    // update or the create request.
                    if (isUpData)
                        inputWorkInfoPersenter.onUpDataWork(paramJson);
                    else
                        inputWorkInfoPersenter.onSaveWork(paramJson);
                } catch (JSONException e) {
                    // A JSON failure is only logged. No request is sent and no message is shown.
                    e.printStackTrace();
                }
            } else
                ToastUtil.show(hint);
        }
    }

    @Override
    public void onSaveSuccess(String msg) {
        ToastUtil.show(msg);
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

    /**
     * Deleting is not offered on this screen, so these callbacks stay empty.
     */
    @Override
    public void onDeleteSuccess(String msg) {

    }

    @Override
    public void onDeleteError(String msg) {

    }

    @Override
    public void onIndustrySuccess(PageInfo<Dict> pageInfo) {
        // The labels are always rebuilt, but content is replaced only by a non-empty response. A
        // null or empty page keeps the earlier Dict entries and rebuilds the labels from them.
        listIndustryData.clear();
        if (null != pageInfo) {
            List<Dict> content = pageInfo.getContent();
            if (null != content && !content.isEmpty()) {
                this.content.clear();
                this.content.addAll(content);
            }
        }

        // This is the content field again, because the local list of the same name exists only
        // inside the if block.
        for (Dict dict : content) {
            listIndustryData.add(dict.getValue());
        }

        try {
            // The work-info results go to getWorkInfoSuccess and getWorkInfoError, which are empty
            // on this screen.
            inputWorkInfoPersenter.getWorkInfo(studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (Dict dict : content) {
            // Entries with a null key are skipped. When no key equals trade, the industry label
            // keeps its current text.
            if (null != dict.getKey()) {
                if (dict.getKey().equals(trade)) {
                    industryType.setText(dict.getValue());
                }
            }
        }
    }

    /**
     * Both work-info callbacks do nothing here, so the list request above has no visible effect on
     * this screen.
     */
    @Override
    public void getWorkInfoError(String msg) {

    }

    @Override
    public void getWorkInfoSuccess(PageInfo<StudentWorkListBean> pageInfo) {

    }

    @Override
    protected String setTitle() {
        return "工作履历";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_work;
    }

}

/*
 * Shows a form for one foreign-language record: language, exam subject and level chosen from
 * server dictionaries, a typed score, and a year-month date. initData asks the presenter only for
 * the dictionary lists. Each of the three dictionary callbacks stores its list and calls
 * getLanguageInfo. That method reads the intent and, when a record came under "data", switches to
 * update mode and fills the form by matching stored keys to dictionary values. Pickers write both
 * a label and a key field. Save checks the labels, then sends the keys in a JSONObject to save or
 * update.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.lanInfoModel;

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
import com.yz.net.bean.apply.LanguageInfoListBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddLanguageActivity extends BaseActivity implements InputLanguageInfoView, View.OnClickListener {
    private TimePickerView mTimePickerView;
    private TextView time;//时间
    private InputLanguageInfoPersenter inputLanguageInfoPersenter;
    /**
     * Epoch milliseconds of the chosen date, set by the time picker or by setData, and sent as
     * getTime.
     */
    private long getTime;//获取时间
    /**
     * Holds the typed score, whose text is sent as lanGrade.
     */
    private EditText schoolNameEn;//外语考试成绩
    private TextView languageType;//外语语种（外语语种）
    /**
     * Each options picker is built on first use and kept; the matching key field below is what
     * save sends.
     */
    private OptionsPickerView mLanguageTypeOptionsPickerView;//外语语种
    private TextView examinationSubjects;//考试科目（外语考试科目）
    private OptionsPickerView mExaminationSubjectsOptionsPickerView;//外语考试科目
    private TextView level;//等级情况（外语等级）
    private OptionsPickerView mLevelOptionsPickerView;//等级情况（外语等级）
    private int studentLanId;//语言信息编号

    /**
     * Display strings for the language picker. They are filled in the same loop as
     * listLanTypeBean, so a picker index names the same entry in both.
     */
    private final List<String> listLanType = new ArrayList<>();//语言类型数据
    private final List<Dict> listLanTypeBean = new ArrayList<>();//语言类型数据

    /**
     * Dict entries are passed straight to setPicker; the select callback reads getValue for the
     * label and getKey for the request.
     */
    private final List<Dict> foreignTestType = new ArrayList<>();//考试科目（外语考试科目）

    private final List<Dict> languageLevel = new ArrayList<>();//等级情况（外语等级）

    private String studentId;//学生编号

    /**
     * Set by getLanguageInfo from the intent; it makes save call upDataLanguageInfo instead of
     * saveLanguageInfo.
     */
    private boolean isUpData = false;

    /**
     * Keys sent on save. They start empty and change only through a picker selection or setData;
     * the checks on save look at the label text, not these.
     */
    private String lanCategory = "";//语种类别
    private String lanSubject = "";//考试科目
    private String lanLevel = "";//语种等级


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_language;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();

        findViewById(R.id.bt_save).setOnClickListener(this);
        level = findViewById(R.id.level);
        level.setOnClickListener(this);

        languageType = findViewById(R.id.languageType);
        languageType.setOnClickListener(this);

        examinationSubjects = findViewById(R.id.examinationSubjects);
        examinationSubjects.setOnClickListener(this);

        time = findViewById(R.id.time);
        time.setOnClickListener(this);

        schoolNameEn = findViewById(R.id.schoolNameEn);


    }

    @Override
    protected void initData() {
        // Only the dictionaries are requested here; the form is filled later from the dictionary
        // callbacks, once labels can be looked up.
        inputLanguageInfoPersenter = new InputLanguageInfoPersenter(new InputLanguageInfoInteractor(), this);
        inputLanguageInfoPersenter.getLanSelectList();
    }

    @Override
    public void onClick(View v) {
        SoftKeyBoardListener.hideSoftKeyboard(v);
        switch (v.getId()) {
            case R.id.languageType:
                if (mLanguageTypeOptionsPickerView == null) {
                    // options1 indexes both lists: the string gives the label and the Dict at the
                    // same position gives the key.
                    mLanguageTypeOptionsPickerView = new OptionsPickerBuilder(activity, (options1, option2, options3, v1) -> {
                        languageType.setText(listLanType.get(options1));
                        lanCategory = listLanTypeBean.get(options1).getKey();
                    })

                            .setLayoutRes(R.layout.pickerview_options_custom, (view) -> {
                                // Close dismisses with no selection. Confirm calls returnData to
                                // fire the select callback, then dismisses.
                                // setOutSideCancelable(false) stops a tap outside from closing the
                                // picker.
                                TextView tvTitle = view.findViewById(R.id.tv_title);
                                tvTitle.setText("外语语种");

                                view.findViewById(R.id.iv_close).setOnClickListener(v12 -> mLanguageTypeOptionsPickerView.dismiss());
                                view.findViewById(R.id.tv_confirm).setOnClickListener(v1 -> {
                                    mLanguageTypeOptionsPickerView.returnData();
                                    mLanguageTypeOptionsPickerView.dismiss();
                                });

                            })
                            .setOutSideCancelable(false)
                            .build();
                }
                // The data is set on every opening, so a list that arrived after the picker was
                // built is still shown.
                mLanguageTypeOptionsPickerView.setPicker(listLanType);
                mLanguageTypeOptionsPickerView.show();
                break;
            case R.id.examinationSubjects:
                if (mExaminationSubjectsOptionsPickerView == null) {
                    mExaminationSubjectsOptionsPickerView = new OptionsPickerBuilder(activity, (options1, option2, options3, v12) -> {
                        examinationSubjects.setText(foreignTestType.get(options1).getValue());
                        lanSubject = foreignTestType.get(options1).getKey();
                    })

                            .setLayoutRes(R.layout.pickerview_options_custom, (view) -> {
                                TextView tvTitle = view.findViewById(R.id.tv_title);
                                tvTitle.setText("考试科目");

                                view.findViewById(R.id.iv_close).setOnClickListener(v1 -> mExaminationSubjectsOptionsPickerView.dismiss());
                                view.findViewById(R.id.tv_confirm).setOnClickListener(v13 -> {
                                    mExaminationSubjectsOptionsPickerView.returnData();
                                    mExaminationSubjectsOptionsPickerView.dismiss();
                                });

                            })
                            .setOutSideCancelable(false)
                            .build();
                }
                mExaminationSubjectsOptionsPickerView.setPicker(foreignTestType);
                mExaminationSubjectsOptionsPickerView.show();
                break;
            case R.id.level:
                if (mLevelOptionsPickerView == null) {
                    mLevelOptionsPickerView = new OptionsPickerBuilder(activity, (options1, option2, options3, v13) -> {
                        level.setText(languageLevel.get(options1).getValue());
                        lanLevel = languageLevel.get(options1).getKey();
                    })

                            .setLayoutRes(R.layout.pickerview_options_custom, (view) -> {
                                TextView tvTitle = view.findViewById(R.id.tv_title);
                                tvTitle.setText("等级情况");

                                view.findViewById(R.id.iv_close).setOnClickListener(v14 -> mLevelOptionsPickerView.dismiss());
                                view.findViewById(R.id.tv_confirm).setOnClickListener(v15 -> {
                                    mLevelOptionsPickerView.returnData();
                                    mLevelOptionsPickerView.dismiss();
                                });

                            })
                            .setOutSideCancelable(false)
                            .build();
                }
                mLevelOptionsPickerView.setPicker(languageLevel);
                mLevelOptionsPickerView.show();
                break;
            case R.id.time:
                if (mTimePickerView == null) {
                    // Only the year and month wheels are used; the callback stores the full
                    // timestamp and shows it as yyyy-MM.
                    mTimePickerView = new TimePickerBuilder(activity, (Date date, View v14) -> {
                        getTime = date.getTime();
                        time.setText(DateTimeUtils.timeFormat("yyyy-MM", date.getTime()));

                    })
                            .setType(new boolean[]{true, true, false, false, false, false})
                            .setLabel("年", "月", "", "", "", "")
                            .setRangDate(DateTimeUtils.getStarTime(), DateTimeUtils.getEndTime())
                            .setLayoutRes(R.layout.pickerview_time_custom, v15 -> {
                                TextView tv_title = v15.findViewById(R.id.tv_title);
                                tv_title.setText("时间");

                                v15.findViewById(R.id.iv_close).setOnClickListener(v16 -> mTimePickerView.dismiss());
                                v15.findViewById(R.id.tv_confirm).setOnClickListener(v17 -> {
                                    mTimePickerView.returnData();
                                    mTimePickerView.dismiss();
                                });
                            })

                            .build();
                }

                // The wheels start at the current date each time, not at getTime.
                mTimePickerView.setDate(Calendar.getInstance());
                mTimePickerView.show();
                break;
            case R.id.bt_save:
                String schoolNameEnStr = BaseUtil.getText(schoolNameEn);

                String showMsg;
                // The first empty field wins, and its hint becomes the toast. Picker fields are
                // checked through their labels; for example, with a language chosen but no
                // subject, the subject label's hint is shown.
                if (TextUtils.isEmpty(BaseUtil.getText(languageType))) {
                    showMsg = BaseUtil.getHint(languageType);
                } else if (TextUtils.isEmpty(BaseUtil.getText(examinationSubjects))) {
                    showMsg = BaseUtil.getHint(examinationSubjects);
                } else if (TextUtils.isEmpty(schoolNameEnStr)) {
                    showMsg = BaseUtil.getHint(schoolNameEn);
                } else if (TextUtils.isEmpty(BaseUtil.getText(level))) {
                    showMsg = BaseUtil.getHint(level);
                } else if (TextUtils.isEmpty(BaseUtil.getText(time))) {
                    showMsg = BaseUtil.getHint(time);
                } else {
                    showMsg = "";
                }


                if (TextUtils.isEmpty(showMsg)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("studentId", studentId);//学生编号
                        // Stays 0 unless setData copied an id from the record being edited.
                        jsonObject.put("studentLanId", studentLanId);//语言信息编号

                        jsonObject.put("lanCategory", lanCategory);//语言类型
                        jsonObject.put("lanSubject", lanSubject);//考试科目
                        jsonObject.put("lanGrade", schoolNameEnStr);//外语考试成绩
                        jsonObject.put("lanLevel", lanLevel);//语种等级
                        jsonObject.put("getTime", getTime);//获取时间
                        //判断是什么操作
                        if (isUpData) {
                            inputLanguageInfoPersenter.upDataLanguageInfo(jsonObject);
                        } else {
                            inputLanguageInfoPersenter.saveLanguageInfo(jsonObject);
                        }

                    } catch (JSONException e) {
                        // A failed put is only logged, with no message shown.
                        e.printStackTrace();
                    }

                } else {
                    ToastUtil.show(showMsg);
                }
                break;
        }
    }

    /**
     * Copies the ids, keys and timestamp from the record, then searches each dictionary for the
     * Dict whose key equals the stored key and shows its value. A dictionary that is still empty
     * leaves its label unset, and that label is filled only after the list arrives and
     * getLanguageInfo runs again.
     */
    private void setData(LanguageInfoListBean bean) {
        if (bean != null) {
            // The bean's studentId replaces the one read from the extra.
            studentId = String.valueOf(bean.getStudentId());//学生编号
            getTime = bean.getGetTime();//获取时间
            studentLanId = bean.getStudentLanId();//语言信息编号
            lanCategory = bean.getLanCategory();//语言类型

            for (Dict dict:listLanTypeBean) {
                if (dict.getKey().equals(lanCategory)){
                    languageType.setText(dict.getValue());
                }
            }
            lanSubject = bean.getLanSubject();//考试科目
            for (Dict dict:foreignTestType) {
                if (dict.getKey().equals(lanSubject)){
                    examinationSubjects.setText(dict.getValue());
                }
            }

            schoolNameEn.setText(bean.getLanGrade());
            lanLevel = bean.getLanLevel();//语种等级

            for (Dict dict:languageLevel) {
                if (dict.getKey().equals(lanLevel)){
                    level.setText(dict.getValue());
                }
            }

            time.setText(DateTimeUtils.timeFormat("yyyy-MM", bean.getGetTime()));
        }
    }

    /**
     * List and delete results are not used here; these bodies only satisfy InputLanguageInfoView.
     */
    @Override
    public void getLanguageInfoError(String errorMsg) {

    }

    @Override
    public void getLanguageInfoSuccess(PageInfo<LanguageInfoListBean> bean) {

    }

    @Override
    public void onDeleteSuccess(String msg) {

    }

    @Override
    public void onDeleteError(String errorMsg) {

    }

    /**
     * Success shows the message and closes the form; the error callbacks keep it open with the
     * message.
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

    /**
     * Builds the label list and the Dict list side by side, then refreshes the form so the
     * language label can be matched.
     */
    @Override
    public void onLanguageTypeSuccess(PageInfo<Dict> bean) {
        listLanType.clear();
        if (bean != null) {
            List<Dict> content = bean.getContent();
            if (content != null && !content.isEmpty()) {
                for (Dict dict : content) {
                    listLanType.add(dict.getValue());
                    listLanTypeBean.add(dict);
                }
            }
        }
        getLanguageInfo();
    }

    /**
     * Requests the stored records for the current studentId, then reads the intent. A "studentId"
     * extra replaces studentId, and a "data" bean turns on update mode and fills the form. It runs
     * once per dictionary callback, so the form is filled again as each list arrives.
     * getLanguageInfoSuccess has an empty body, so the fetched page does not change this screen.
     */
    private void getLanguageInfo() {
        try {
            inputLanguageInfoPersenter.getLanguageInfo(studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            studentId = bundle.getString("studentId");
            LanguageInfoListBean languageInfoListBean = (LanguageInfoListBean) bundle.getSerializable("data");
            if (languageInfoListBean != null) {
                isUpData = true;
                setData(languageInfoListBean);

            } else {
                isUpData = false;
            }
        } else {

            isUpData = false;
        }
    }

    /**
     * Stores the subjects used by the subject picker and by setData's lookup, then refreshes the
     * form.
     */
    @Override
    public void onForeignTestTypSuccess(PageInfo<Dict> bean) {
        foreignTestType.clear();
        if (bean != null) {
            List<Dict> content = bean.getContent();
            if (content != null && !content.isEmpty()) {
                foreignTestType.addAll(content);
            }
        }
        getLanguageInfo();
    }

    /**
     * Stores the levels used by the level picker and by setData's lookup, then refreshes the form.
     */
    @Override
    public void onLevelSuccess(PageInfo<Dict> bean) {
        languageLevel.clear();
        if (bean != null) {
            List<Dict> content = bean.getContent();
            if (content != null && !content.isEmpty()) {
                languageLevel.addAll(content);
            }
        }

        getLanguageInfo();
    }


    @Override
    protected String setTitle() {
        return "外语水平";
    }
}

/*
 * Collects a student's personal details on one form screen and posts them as JSON through the
 * presenter. Depending on a lookup by student number, the post is an update, an update plus a
 * binding, or a new record. The nationality, education and channel-code lists load first, and the
 * education callback then requests the stored record, whose keys are shown as labels from those
 * lists. The selectors open pickers that are built on first use, plus a bottom popup with
 * cascading province, city and county lists whose picks are copied into the born or live address
 * arrays only on confirm. isUpdata is set from the stored record; it chooses the save path and
 * blocks auto-fill while the student number text changes.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.totomohiro.hnstudy.R;
import com.yz.base.BaseActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.KLog;
import com.yz.base.util.SoftKeyBoardListener;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.city.CityBean;
import com.yz.net.bean.user.Student;
import com.yz.net.callback.HttpCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for several roles: the presenter's view callbacks, clicks on every
 * selector and on the save button, text changes of studentNoText only, dismissal of the address
 * popup, and item clicks in the three area lists of that popup.
 */
public class InputPersonalInfoActivity extends BaseActivity implements InputStudentInfoView, View.OnClickListener, TextWatcher, PopupWindow.OnDismissListener
        , AdapterView.OnItemClickListener {

    /**
     * Record from the latest getStudentInfoSuccess call; on the update path its studentId is what
     * tells the server which record to change. fillStudentInfoByStudentNo fills the fields but
     * does not replace this value.
     */
    private Student data;
    /**
     * Created in initData; every dictionary load, area load and save goes through it, so nothing
     * that calls it may run before initData.
     */
    private InputStudentPersenter inputStudentPersenter;

    private final ArrayList<Dict> nationalityList = new ArrayList<>();//国籍
    private final ArrayList<Dict> educationList = new ArrayList<>();//学历
    /**
     * Holds the channel-code dictionary entries in server order; only their keys are shown,
     * through channelCodeList.
     */
    private final ArrayList<Dict> channelCodeDictList = new ArrayList<>();//学员编号
    /**
     * Keys copied from channelCodeDictList in the same order, so the picker's index options1 maps
     * straight to the chosen key.
     */
    private final ArrayList<String> channelCodeList = new ArrayList<>();//学员编号
    /**
     * The index is the stored code: index 0 is "女" and index 1 is "男". The sex picker saves
     * String.valueOf(index), and loading maps "0" back to "女" and anything else to "男".
     */
    private final ArrayList<String> sexList = new ArrayList<>();//性别


    /**
     * Despite the name, the popup's confirm step writes area ids, not names, into slots 0 to 2
     * (province, city, county). An unpicked city or county leaves null there, which save treats
     * like the initial empty string.
     */
    private final String[] bornCityText = {"", "", ""};
    private final String[] liveCityText = {"", "", ""};

    /**
     * 信息Text控件
     */
    private EditText studentMin;

    private EditText studentXin;
    private EditText studentIdCard;

    private TextView studentName;
    private EditText mobileText;

    private EditText contactAddressText;
    private EditText contactAddressEnText;
    private EditText declarantText;
    private EditText declarantEnText;

    private TextView spinnerEducation;
    private TextView spinnerSex;

    private TextView channelCodeText;
    private TextView highSchoolGraduationYearText;
    private TextView spinnerCountry;
    private TextView selectBornCity;
    private TextView selectLiveCity;
    /**
     * Recreated on every selectCity call, so only the popup opened most recently is reachable from
     * here.
     */
    private PopupWindow popWindow;
    private ListView listProvince;
    private ListView listCity;
    private ListView listCounty;

    /**
     * All three adapters are replaced each time the popup opens; the area callbacks clear and
     * refill whichever ones exist at that moment.
     */
    private ArrayAdapter<String> provinceListAdapter;
    private ArrayAdapter<String> cityListAdapter;
    private ArrayAdapter<String> countyListAdapter;

    /**
     * Backing lists for the three columns, indexed like their adapters; onItemClick reads the
     * picked CityBean by the clicked position.
     */
    private final List<CityBean> provinceList = new ArrayList<>();
    private final List<CityBean> cityList = new ArrayList<>();
    private final List<CityBean> countyList = new ArrayList<>();

    /**
     * True once a stored record with a non-zero studentId has been shown. It sends save to the
     * update branch and stops the student-number watcher from running lookups.
     */
    private boolean isUpdata = false;
    /**
     * The pickers below are built on first use and kept, so later opens reuse the same instance
     * and its last wheel position.
     */
    private TimePickerView mBirthTimePickerView;
    private TimePickerView mHighSchoolGraduationTimePickerView;
    private TimePickerView mStatementTimePickerView;
    private OptionsPickerView mEducationOptionsPickerView;
    private OptionsPickerView mCountryOptionsPickerView;
    private OptionsPickerView mSexOptionsPickerView;
    private OptionsPickerView mChannelOptionsPickerView;

    /**
     * Names picked in the open popup; confirm joins them into the address label, e.g. "A省" + "B市"
     * + "" gives "A省B市".
     */
    private String province = "";
    private String city = "";
    private String county = "";
    /**
     * Ids picked in the open popup; null means that level is not picked yet. Confirm copies them
     * into bornCityText or liveCityText.
     */
    private String countyAreaId;
    private String cityAreaId;
    private String provinceAreaId;
    /**
     * Stored address values from the record. While one is non-empty, save leaves that address out
     * of the request so the stored value is kept; confirming a new pick in the popup clears it.
     */
    private String bornCityPrevious;
    private String liveCityPrevious;

    /**
     * Dictionary keys, not labels, for the pickers' choices; these are what the save request
     * sends, while the TextViews show the labels.
     */
    private String country = "";
    private String education = "";
    private String sex = "";
    private String channelCode = "";
    private TextView studentNoText;
    private TextView birthText;
    private TextView statementDateText;

    /**
     * Pan mode moves the window so the focused input stays visible above the soft keyboard instead
     * of resizing the layout.
     */
    @Override
    protected int getLayoutId() {
        /**
         * 控制键盘形态
         * adjustPan 平移 activity 视图以保证输入焦点可见
         */
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_input_personal_info;
    }

    /**
     * Binds views and listeners. Only studentNoText gets the TextWatcher, so edits to other fields
     * never start a student-number lookup.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();
        findViewById(R.id.bt_save).setOnClickListener(this);
        channelCodeText = findViewById(R.id.channelCodeText);
        channelCodeText.setOnClickListener(this);
        spinnerSex = findViewById(R.id.spinnerSex);
        spinnerSex.setOnClickListener(this);
        statementDateText = findViewById(R.id.statementDateText);
        statementDateText.setOnClickListener(this);
        birthText = findViewById(R.id.birthText);
        birthText.setOnClickListener(this);
        highSchoolGraduationYearText = findViewById(R.id.highSchoolGraduationYearText);
        highSchoolGraduationYearText.setOnClickListener(this);
        spinnerCountry = findViewById(R.id.spinnerCountry);
        spinnerCountry.setOnClickListener(this);
        spinnerEducation = findViewById(R.id.spinnerEducation);
        spinnerEducation.setOnClickListener(this);

        selectBornCity = findViewById(R.id.selectBornCity);
        selectBornCity.setOnClickListener(this);
        selectLiveCity = findViewById(R.id.selectLiveCity);
        selectLiveCity.setOnClickListener(this);
        studentNoText = findViewById(R.id.studentNoText);
        studentNoText.addTextChangedListener(this);
        studentName = findViewById(R.id.studentName);
        studentXin = findViewById(R.id.studentXin);
        studentMin = findViewById(R.id.studentMin);
        mobileText = findViewById(R.id.mobileText);
        studentIdCard = findViewById(R.id.studentIdCard);


        channelCodeText = findViewById(R.id.channelCodeText);
        contactAddressText = findViewById(R.id.contactAddressText);
        contactAddressEnText = findViewById(R.id.contactAddressEnText);
        declarantText = findViewById(R.id.declarantText);
        declarantEnText = findViewById(R.id.declarantEnText);
    }


    @Override
    protected String setTitle() {
        return "个人信息";
    }

    @Override
    protected void initData() {
        // Insertion order sets the sex code, since the picker stores the index: "女" must stay
        // first (0) and "男" second (1).
        sexList.add("女");
        sexList.add("男");
        inputStudentPersenter = new InputStudentPersenter(new InputStudentInfoInteractor(), this);
        /**
         * 加载字典数据
         */
        try {
            // The student record is not requested here. getEducationSuccess requests it once the
            // education list has arrived, so the education lookup has data. The country list may
            // still come after the record; getCountrySuccess then shows the record's country.
            inputStudentPersenter.getCountry();     //国籍
            // The calls share one try, so a JSONException from an earlier call skips those after
            // it.
            inputStudentPersenter.getEducation();   //学历
            inputStudentPersenter.getWorkingLife();
            inputStudentPersenter.getChannelCode(); //学员编号
        } catch (JSONException e) {
            // A failure here is only printed; the form stays open with whatever lists did load.
            e.printStackTrace();
        }
    }

    @Override
    public void getStudentInfoSuccess(Student data) {
        // Set before any field is filled, so the studentNoText.setText further down, which fires
        // onTextChanged, does not start a lookup by number.
        isUpdata = true;
        this.data = data;
        if (this.data != null) {
            // A record with studentId 0 counts as no stored record: isUpdata goes back to false
            // and no field is filled, so save takes the lookup-by-number path.
            if (!(this.data.getStudentId() == 0)) {
                // Red hints for empty fields appear only when the "apply" preferences hold
                // isSubmit=true; without that flag empty fields keep their normal hint color.
                final SharedPreferences apply = SpUtil.getSp("apply");
                boolean isSubmit = apply.getBoolean("isSubmit", false);
                if (isSubmit) {
                    setColor(this.data.getChannelCode(), channelCodeText);//学员编号
                    setColor(this.data.getSurname(), studentXin);//姓
                    setColor(this.data.getTheName(), studentMin);//名
                    setColor(this.data.getStudentSex(), spinnerSex);//性别
                    setColor(this.data.getEducation(), spinnerEducation);//最高学历
                    setColor(this.data.getHighSchoolGraduationYear(), highSchoolGraduationYearText);//高中毕业年份
                    setColor(this.data.getBirth(), birthText);//生日
                    setColor(this.data.getCountry(), spinnerCountry);//国籍
                    setColor(this.data.getBornCityText(), selectBornCity);//出生地址
                    setColor(this.data.getLiveCityText(), selectLiveCity);//居住地址
                    setColor(this.data.getContactAddress(), contactAddressText);//中文联系住址
                    setColor(this.data.getContactAddressEn(), contactAddressEnText);//英文联系住址
                    setColor(this.data.getMobile(), mobileText);//手机号
                }
                //setText
                studentNoText.setText(this.data.getStudentNo());
                // Plain text values are copied as they are; dictionary-backed fields further down
                // are mapped from key to label.
                studentName.setText(this.data.getStudentName());
                studentXin.setText(this.data.getSurname());//姓
                studentMin.setText(this.data.getTheName());//名
                mobileText.setText(this.data.getMobile());//手机号
                birthText.setText(this.data.getBirth());//生日
                contactAddressText.setText(this.data.getContactAddress());//中文联系住址
                contactAddressEnText.setText(this.data.getContactAddressEn());//英文联系住址
                declarantText.setText(this.data.getDeclarant());//立声明人中文姓名
                declarantEnText.setText(this.data.getDeclarantEn());//声明人英文姓名
                // No stored date (0) leaves the field empty, so a save does not send 1970-01-01 as the date.
                statementDateText.setText(this.data.getStatementDate() > 0 ? DateTimeUtils.timeFormat("yyyy-MM-dd", this.data.getStatementDate()) : "");//签字日期
                highSchoolGraduationYearText.setText(this.data.getHighSchoolGraduationYear());//高中毕业年份

                // Kept so that save can omit born and live city while the user has not picked new
                // ones in the popup.
                bornCityPrevious = this.data.getBornCity();
                liveCityPrevious = this.data.getLiveCity();

                selectBornCity.setText(this.data.getBornCityText());//出生地址
                selectLiveCity.setText(this.data.getLiveCityText());//居住地址

                //性别
                sex = this.data.getStudentSex();
                // An empty code leaves the sex label as it is, while sex still holds the empty
                // value for saving.
                if (!TextUtils.isEmpty(sex)) {
                    spinnerSex.setText(sex.equals("0") ? "女" : "男");
                }
                //国籍
                country = this.data.getCountry();
                // Works only if the country list has already arrived; if not, getCountrySuccess
                // calls showCountry again once it has.
                showCountry();
                studentIdCard.setText(this.data.getIdCard());
                //最高学历
                education = this.data.getEducation();
                // Relies on getEducationSuccess having filled educationList before requesting this
                // record. With no matching key, the label stays unchanged but education still
                // holds the stored key.
                for (Dict dict : educationList) {
                    if (dict.getKey().equals(education)) {
                        spinnerEducation.setText(dict.getValue());
                    }
                }
                //学员编号
                channelCode = this.data.getChannelCode();
                channelCodeText.setText(channelCode);
            } else {
                // A non-null record without an id drops back to add mode, the same as
                // getStudentInfoError.
                isUpdata = false;
            }
        }
    }

    /**
     * 值为空时将提示文字标红
     */
    private void setColor(String value, TextView view) {
        // Only changes the hint color, and only for an empty value (null or ""); a filled field's
        // hint is never shown anyway, and nothing resets the color later.
        if (TextUtils.isEmpty(value)) {
            view.setHintTextColor(Color.RED);
        }
    }

    @Override
    public void getStudentInfoError(String msg) {
        // With no stored record, save looks up by student number and edits to the number can fill
        // the form.
        isUpdata = false;
    }

    @Override
    public void getCountrySuccess(PageInfo<Dict> data) {
        // Cleared first, so a null or empty response leaves the list empty rather than stale; the
        // country picker then has nothing to show.
        nationalityList.clear();
        if (data != null) {
            List<Dict> content = data.getContent();
            if (content != null && !content.isEmpty()) {
                nationalityList.addAll(content);
            }
        }
        // the record may have come first
        showCountry();
    }

    /**
     * Shows the label of the key that country holds. The lookup goes by dictionary key; with no
     * match, spinnerCountry keeps its current text while country still holds the key.
     */
    private void showCountry() {
        // The loop does not stop at the first match, so with duplicate keys the last matching
        // label wins.
        for (Dict dict : nationalityList) {
            if (dict.getKey().equals(country)) {
                spinnerCountry.setText(dict.getValue());
            }
        }
    }

    @Override
    public void getEducationSuccess(PageInfo<Dict> data) {
        // Refilled before the record request below, because getStudentInfoSuccess maps the stored
        // education key to its label using this list.
        educationList.clear();
        if (data != null) {
            List<Dict> content = data.getContent();
            if (content != null && !content.isEmpty()) {
                educationList.addAll(content);
            }
        }
        /**
         * 获取个人信息记录
         * 个人信息需要列表数据，先加载列表，再加载个人信息
         */
        inputStudentPersenter.getStudentInfo();
    }

    /**
     * The working-life result is not used on this screen.
     */
    @Override
    public void getWorkingLifeSuccess(PageInfo<Dict> data) {
    }

    @Override
    public void getMajorListSuccess(PageInfo<Dict> data) {
    }

    @Override
    public void getChannelCodeSuccess(PageInfo<Dict> data) {
        // Both lists are cleared together and rebuilt in one pass, so their indexes stay aligned
        // for the channel picker.
        channelCodeDictList.clear();
        channelCodeList.clear();
        if (data != null) {
            List<Dict> content = data.getContent();
            if (content != null && !content.isEmpty()) {
                channelCodeDictList.addAll(content);
            }
        }
        // Only keys are kept for display; the picker shows these key strings and the chosen one is
        // sent as channelCode.
        for (Dict dict : channelCodeDictList) {
            channelCodeList.add(dict.getKey());
        }
    }

    @Override
    public void getCitySuccess(PageInfo<CityBean> data) {
        // Clears the city and county columns even when the response is empty. cityList itself is
        // replaced only when entries arrive, but an empty adapter shows no rows, so stale entries
        // cannot be clicked.
        cityListAdapter.clear();
        countyListAdapter.clear();
        if (data != null) {
            List<CityBean> cityBeanList = data.getContent();
            if (cityBeanList != null && !cityBeanList.isEmpty()) {
                // The old cities are dropped only here, after a non-empty response, so adapter
                // positions line up with this list again.
                cityList.clear();
                cityList.addAll(cityBeanList);
                for (CityBean cityBean : cityList) {
                    cityListAdapter.add(cityBean.getAreaName());
                }
                cityListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void getProvinceSuccess(PageInfo<CityBean> data) {
        // A new province list clears all three columns, since city and county rows belong to
        // whichever province was picked before.
        provinceListAdapter.clear();
        cityListAdapter.clear();
        countyListAdapter.clear();
        if (data != null) {
            List<CityBean> cityBeanList = data.getContent();
            if (cityBeanList != null && !cityBeanList.isEmpty()) {
                provinceList.clear();
                provinceList.addAll(cityBeanList);
                for (CityBean cityBean : provinceList) {
                    provinceListAdapter.add(cityBean.getAreaName());
                }
                provinceListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void getCountySuccess(PageInfo<CityBean> data) {
        // Only the county column depends on this response; province and city stay as they are.
        countyListAdapter.clear();
        if (data != null) {
            List<CityBean> cityBeanList = data.getContent();
            if (cityBeanList != null && !cityBeanList.isEmpty()) {
                countyList.clear();
                countyList.addAll(cityBeanList);
                for (CityBean cityBean : countyList) {
                    countyListAdapter.add(cityBean.getAreaName());
                }
                countyListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard first, so a picker or popup is not covered by it.
        SoftKeyBoardListener.hideSoftKeyboard(v);
        switch (v.getId()) {
            case R.id.channelCodeText://学员编号
                // Built once and reused. setPicker below runs on every open, so a list that
                // arrived after the first open is still shown.
                if (mChannelOptionsPickerView == null) {
                    mChannelOptionsPickerView = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // options1 indexes channelCodeList, which getChannelCodeSuccess fills
                            // in the same order as the displayed keys.
                            channelCode = channelCodeList.get(options1);
                            channelCodeText.setText(channelCode);
                        }
                    })
                            .setLayoutRes(R.layout.pickerview_options_custom, new CustomListener() {
                                @Override
                                public void customLayout(View v) {
                                    final TextView tvTitle = v.findViewById(R.id.tv_title);
                                    tvTitle.setText("学员编号");
                                    View ivCancel = v.findViewById(R.id.iv_close);
                                    ivCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mChannelOptionsPickerView.dismiss();
                                        }
                                    });
                                    TextView tvConfirm = v.findViewById(R.id.tv_confirm);
                                    tvConfirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // returnData hands the current wheel selection to the
                                            // select listener above, and only then does dismiss
                                            // close the picker; the close icon dismisses without
                                            // any selection.
                                            mChannelOptionsPickerView.returnData();
                                            mChannelOptionsPickerView.dismiss();
                                        }
                                    });
                                }
                            })
                            .setOutSideCancelable(false)
                            .build();
                }
                // Passes the list itself, so it reflects whatever the last getChannelCodeSuccess
                // loaded.
                mChannelOptionsPickerView.setPicker(channelCodeList);
                mChannelOptionsPickerView.show();
                break;
            case R.id.spinnerSex://性别
                // Tapping outside cannot close this picker because of setOutSideCancelable(false);
                // only the close icon or the confirm action can.
                if (mSexOptionsPickerView == null) {
                    mSexOptionsPickerView = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            spinnerSex.setText(sexList.get(options1));
                            // Stores the index as text, e.g. picking "男" at index 1 gives sex =
                            // "1", the same form getStudentInfoSuccess decodes.
                            sex = String.valueOf(options1);
                        }
                    })
                            .setLayoutRes(R.layout.pickerview_options_custom, new CustomListener() {
                                @Override
                                public void customLayout(View v) {
                                    final TextView tvTitle = v.findViewById(R.id.tv_title);
                                    tvTitle.setText("性别");
                                    View ivCancel = v.findViewById(R.id.iv_close);
                                    ivCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mSexOptionsPickerView.dismiss();
                                        }
                                    });
                                    TextView tvConfirm = v.findViewById(R.id.tv_confirm);
                                    tvConfirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mSexOptionsPickerView.returnData();
                                            mSexOptionsPickerView.dismiss();
                                        }
                                    });
                                }
                            })
                            .setOutSideCancelable(false)
                            .build();
                }
                mSexOptionsPickerView.setPicker(sexList);
                mSexOptionsPickerView.show();
                break;
            case R.id.birthText://选择生日
                // The type flags switch on year, month and day only; the picked date is written as
                // yyyy-MM-dd text, which save sends as birth.
                if (mBirthTimePickerView == null) {
                    mBirthTimePickerView = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            birthText.setText(DateTimeUtils.dateToTime("yyyy-MM-dd", date));
                        }
                    })
                            .setOutSideCancelable(false)
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel("年", "月", "日", "", "", "")
                            .setLayoutRes(R.layout.pickerview_time_custom, new CustomListener() {
                                @Override
                                public void customLayout(View v) {
                                    final TextView tvTitle = v.findViewById(R.id.tv_title);
                                    tvTitle.setText("生日");
                                    View ivCancel = v.findViewById(R.id.iv_close);
                                    ivCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mBirthTimePickerView.dismiss();
                                        }
                                    });
                                    TextView tvConfirm = v.findViewById(R.id.tv_confirm);
                                    tvConfirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mBirthTimePickerView.returnData();
                                            mBirthTimePickerView.dismiss();
                                        }
                                    });
                                }
                            })
                            .build();
                }
                // Reuses the built picker, which keeps its last wheel position; the text field is
                // not read back into it.
                mBirthTimePickerView.show();
                break;
            case R.id.highSchoolGraduationYearText://高中毕业年份
                // Only the year wheel is on, and the result is formatted "yyyy", e.g. a date in
                // 2015 becomes "2015".
                if (mHighSchoolGraduationTimePickerView == null) {
                    mHighSchoolGraduationTimePickerView = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // Save reads this TextView's text as highSchoolGraduationYear; no
                            // separate field holds the year.
                            highSchoolGraduationYearText.setText(DateTimeUtils.dateToTime("yyyy", date));
                        }
                    })
                            .setOutSideCancelable(false)
                            .setType(new boolean[]{true, false, false, false, false, false})
                            .setLabel("年", "", "", "", "", "")
                            .setLayoutRes(R.layout.pickerview_time_custom, new CustomListener() {
                                @Override
                                public void customLayout(View v) {
                                    final TextView tvTitle = v.findViewById(R.id.tv_title);
                                    tvTitle.setText("高中毕业年份");
                                    View ivCancel = v.findViewById(R.id.iv_close);
                                    ivCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mHighSchoolGraduationTimePickerView.dismiss();
                                        }
                                    });
                                    TextView tvConfirm = v.findViewById(R.id.tv_confirm);
                                    tvConfirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mHighSchoolGraduationTimePickerView.returnData();
                                            mHighSchoolGraduationTimePickerView.dismiss();
                                        }
                                    });
                                }
                            })
                            .build();
                }
                mHighSchoolGraduationTimePickerView.show();
                break;
            case R.id.spinnerCountry://国家
                // The picker is given Dict objects directly, and the chosen index is used on
                // nationalityList for both label and key.
                if (mCountryOptionsPickerView == null) {
                    mCountryOptionsPickerView = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // The label goes on screen while the key goes into country, which save
                            // sends.
                            spinnerCountry.setText(nationalityList.get(options1).getValue());
                            country = nationalityList.get(options1).getKey();
                        }
                    })
                            .setLayoutRes(R.layout.pickerview_options_custom, new CustomListener() {
                                @Override
                                public void customLayout(View v) {
                                    final TextView tvTitle = v.findViewById(R.id.tv_title);
                                    tvTitle.setText("国籍");
                                    View ivCancel = v.findViewById(R.id.iv_close);
                                    ivCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mCountryOptionsPickerView.dismiss();
                                        }
                                    });
                                    TextView tvConfirm = v.findViewById(R.id.tv_confirm);
                                    tvConfirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mCountryOptionsPickerView.returnData();
                                            mCountryOptionsPickerView.dismiss();
                                        }
                                    });
                                }
                            })
                            .setOutSideCancelable(false)
                            .build();
                }
                mCountryOptionsPickerView.setPicker(nationalityList);
                mCountryOptionsPickerView.show();
                break;
            case R.id.spinnerEducation://最高学历
                // Unlike the other pickers, this one is rebuilt on every click, so the wheel
                // starts fresh each time and the listener below reads educationList at selection
                // time.
                mEducationOptionsPickerView = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        spinnerEducation.setText(educationList.get(options1).getValue());
                        education = educationList.get(options1).getKey();
                    }
                })
                        .setLayoutRes(R.layout.pickerview_options_custom, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                final TextView tvTitle = v.findViewById(R.id.tv_title);
                                tvTitle.setText("最高学历");
                                View ivCancel = v.findViewById(R.id.iv_close);
                                ivCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mEducationOptionsPickerView.dismiss();
                                    }
                                });
                                TextView tvConfirm = v.findViewById(R.id.tv_confirm);
                                tvConfirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mEducationOptionsPickerView.returnData();
                                        mEducationOptionsPickerView.dismiss();
                                    }
                                });
                            }
                        })
                        .setOutSideCancelable(false)
                        .build();
                // educationList is filled before the record is requested; an empty list leaves the
                // picker with no choices.
                mEducationOptionsPickerView.setPicker(educationList);
                mEducationOptionsPickerView.show();
                break;
            case R.id.selectBornCity://出生地址
                // Passes the array that receives area ids on confirm; 1 tells the confirm step to
                // clear bornCityPrevious.
                selectCity(selectBornCity, bornCityText, 1);
                break;
            case R.id.selectLiveCity://居住地址
                selectCity(selectLiveCity, liveCityText, 2);
                break;
            case R.id.bt_save://新增个人信息
                try {
                    // Only these four values are read into locals; the rest are read while the
                    // request is built.
                    String studentNo = BaseUtil.getText(studentNoText);//学员编号
                    // The local studentName shadows the field, so the TextView has to be reached
                    // through the outer instance.
                    String studentName = BaseUtil.getText(InputPersonalInfoActivity.this.studentName);//姓名
                    String birth = BaseUtil.getText(birthText);//生日
                    String mobile = BaseUtil.getText(mobileText);//手机号
                    //常规检验方式
                    String errMsg = "";
                    // The first empty field in this order becomes the message, e.g. birth and
                    // mobile both empty gives "请填写生日". Country and born address are checked by
                    // their on-screen labels, not by the stored keys.
                    if (TextUtils.isEmpty(studentNo)) {
                        errMsg = "学员编号";
                    } else if (TextUtils.isEmpty(studentName)) {
                        errMsg = "姓名";
                    } else if (TextUtils.isEmpty(birth)) {
                        errMsg = "生日";
                    } else if (TextUtils.isEmpty(mobile)) {
                        errMsg = "手机号";
                    } else if (TextUtils.isEmpty(BaseUtil.getText(spinnerCountry))) {
                        errMsg = "国籍";
                    } else if (TextUtils.isEmpty(BaseUtil.getText(selectBornCity))) {
                        errMsg = "出生地址";
                    }

                    // An empty errMsg means every required field passed; otherwise nothing is sent
                    // and only the toast appears.
                    if (TextUtils.isEmpty(errMsg)) {
                        JSONObject requestObject = new JSONObject();

                        /**
                         * 已有省市区且未重新选择时，这里不上传
                         */
                        if (TextUtils.isEmpty(bornCityPrevious)) {
                            // Reached for a record without a stored born city, or after a new pick
                            // was confirmed (which clears bornCityPrevious); otherwise bornCity is
                            // left out of the request.
                            StringBuilder stringBuilder1 = new StringBuilder();
                            String[] bornCities;
                            /**
                             * 没有市级则只保留省级，没有县级则去掉县级，否则三级都带上
                             */
                            if (TextUtils.isEmpty(bornCityText[1])) {
                                // An empty city slot also drops the county slot:
                                // deleteStrWithIndex runs at index 2 and then at index 1. Picking
                                // only a province leaves cityAreaId null in slot 1, so this branch
                                // is taken.
                                bornCities = BaseUtil.deleteStrWithIndex(BaseUtil.deleteStrWithIndex(bornCityText, 2), 1);
                            } else if (TextUtils.isEmpty(bornCityText[2])) {
                                bornCities = BaseUtil.deleteStrWithIndex(bornCityText, 2);
                            } else {
                                bornCities = bornCityText;
                            }
                            // Arrays.toString gives unquoted text such as "[p1, c1]", which
                            // JSONArray parses back into elements. The loop then wraps each
                            // element in double quotes, so the request value is the string
                            // "[\"p1\",\"c1\"]", not a nested JSON array.
                            JSONArray jsonArray = new JSONArray(Arrays.toString(bornCities));
                            stringBuilder1.append("[");
                            // Every element except the last is followed by a comma, so the output
                            // has no trailing comma.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (i != jsonArray.length() - 1) {
                                    stringBuilder1.append("\"");
                                    stringBuilder1.append(jsonArray.get(i).toString());
                                    stringBuilder1.append("\"");
                                    stringBuilder1.append(",");
                                } else {
                                    stringBuilder1.append("\"");
                                    stringBuilder1.append(jsonArray.get(i).toString());
                                    stringBuilder1.append("\"");
                                }
                            }
                            stringBuilder1.append("]");
                            // bornCity goes in as a string holding JSON text, not as a JSONArray
                            // value.
                            requestObject.put("bornCity", stringBuilder1.toString());
                        }

                        // Same rules as the born address: skipped while a stored live city exists
                        // and no new pick was confirmed.
                        if (TextUtils.isEmpty(liveCityPrevious)) {
                            StringBuilder stringBuilder2 = new StringBuilder();
                            String[] liveCities;
                            if (TextUtils.isEmpty(liveCityText[1])) {
                                liveCities = BaseUtil.deleteStrWithIndex(BaseUtil.deleteStrWithIndex(liveCityText, 2), 1);
                            } else if (TextUtils.isEmpty(liveCityText[2])) {
                                liveCities = BaseUtil.deleteStrWithIndex(liveCityText, 2);
                            } else {
                                liveCities = liveCityText;
                            }
                            JSONArray jsonArray2 = new JSONArray(Arrays.toString(liveCities));
                            stringBuilder2.append("[");
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                if (i != jsonArray2.length() - 1) {
                                    stringBuilder2.append("\"");
                                    stringBuilder2.append(jsonArray2.get(i).toString());
                                    stringBuilder2.append("\"");
                                    stringBuilder2.append(",");
                                } else {
                                    stringBuilder2.append("\"");
                                    stringBuilder2.append(jsonArray2.get(i).toString());
                                    stringBuilder2.append("\"");
                                }
                            }
                            stringBuilder2.append("]");
                            requestObject.put("liveCity", stringBuilder2.toString());
                        }

                        // Keys and labels come from different places: sex, country, education and
                        // channelCode come from the fields the pickers set, while the text inputs
                        // are read off the screen.
                        requestObject.put("studentNo", studentNo);//学员编号
                        requestObject.put("studentName", studentName);//姓名
                        requestObject.put("surname", BaseUtil.getText(studentXin));//姓
                        requestObject.put("theName", BaseUtil.getText(studentMin));//名
                        // Empty when no stored record set it and the sex picker was never used.
                        requestObject.put("studentSex", sex);//性别
                        requestObject.put("country", country);//国籍
                        requestObject.put("idCard", BaseUtil.getText(studentIdCard));//身份证号
                        requestObject.put("education", education);//最高学历

                        requestObject.put("mobile", mobile);//手机号
                        requestObject.put("birth", birth);//生日
                        requestObject.put("channelCode", channelCode);//学员编号
                        requestObject.put("contactAddress", BaseUtil.getText(contactAddressText));//中文联系住址
                        requestObject.put("contactAddressEn", BaseUtil.getText(contactAddressEnText));//英文联系住址
                        requestObject.put("highSchoolGraduationYear", BaseUtil.getText(highSchoolGraduationYearText));//高中毕业年份
                        requestObject.put("declarant", BaseUtil.getText(declarantText));//立声明人中文姓名
                        requestObject.put("declarantEn", BaseUtil.getText(declarantEnText));//声明人英文姓名
                        // Sent as the displayed yyyy-MM-dd text, or an empty string when no date
                        // is stored or picked.
                        requestObject.put("statementDate", BaseUtil.getText(statementDateText));//签字日期
                        //检查新增还是修改

                        if (isUpdata) {
                            // On the update path studentId comes from the stored record; if data
                            // is null the update goes out without it.
                            if (data != null) {
                                requestObject.put("studentId", data.getStudentId());//学员ID
                            }
                            inputStudentPersenter.updataStudentInfo(requestObject);//个人信息
                        } else {
                            /**
                             * 检查学员编号的信息，学员编号不存在则新增
                             */
                            saveStudentInfoByStudentNo(studentNo, requestObject);
                        }
                    } else {
                        // Nothing is sent until the named field is filled.
                        ToastUtil.show("请填写" + errMsg);
                    }
                } catch (Exception e) {
                    // Any exception from building the request is only printed, so the screen stays
                    // open and no request goes out.
                    e.printStackTrace();
                }
                break;
            case R.id.statementDateText://声明日期
                // Same year-month-day picker as birth, but writing to statementDateText.
                if (mStatementTimePickerView == null) {
                    mStatementTimePickerView = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            statementDateText.setText(DateTimeUtils.dateToTime("yyyy-MM-dd", date));
                        }
                    })
                            .setOutSideCancelable(false)
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel("年", "月", "日", "", "", "")
                            .setLayoutRes(R.layout.pickerview_time_custom, new CustomListener() {
                                @Override
                                public void customLayout(View v) {
                                    final TextView tvTitle = v.findViewById(R.id.tv_title);
                                    tvTitle.setText("声明日期");
                                    View ivCancel = v.findViewById(R.id.iv_close);
                                    ivCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mStatementTimePickerView.dismiss();
                                        }
                                    });
                                    TextView tvConfirm = v.findViewById(R.id.tv_confirm);
                                    tvConfirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mStatementTimePickerView.returnData();
                                            mStatementTimePickerView.dismiss();
                                        }
                                    });
                                }
                            })
                            .build();
                }
                mStatementTimePickerView.show();
                break;
        }
    }

    /**
     * 选择省市区
     * index：1出生地址，2居住地址
     */
    private void selectCity(TextView view, String[] areaIds, int index) {
        // The first child of the content view anchors the popup, which showAtLocation then places
        // at the bottom center of the window.
        View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        View popView = View.inflate(activity, R.layout.popup_selectcity, null);
        // Full screen width and a third of the height, e.g. a 1080x2340 screen gives a 1080x780
        // popup.
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;
        popWindow = new PopupWindow(popView, w, h / 3);
        /**
         * 设置动画
         */
        popWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        /**
         * 设置可以获取焦点
         */
        popWindow.setFocusable(true);
        /**
         * 设置弹出窗口之外不可触摸
         */
        popWindow.setOutsideTouchable(false);
        /**
         * 设置PopupWindow的背景
         */
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);

        // Dims the activity window while the popup is open; onDismiss sets alpha back to 1.0
        // whichever way the popup closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //设置背景颜色变暗
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        // Set before showing, so every way of closing (cancel, confirm, back) restores the window
        // brightness.
        popWindow.setOnDismissListener(this);
        /**
         * 设置好参数之后再show
         */
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // The lists, adapters and picks are recreated on each opening, so nothing from a previous
        // popup carries over.
        province = city = county = "";
        // Confirm checks provinceAreaId for null to tell whether anything was picked, so this
        // reset must happen on each open.
        provinceAreaId = cityAreaId = countyAreaId = null;
        // These fields now point at the new popup's lists; onItemClick compares the clicked parent
        // against them.
        listProvince = popView.findViewById(R.id.listProvince);
        listCity = popView.findViewById(R.id.listCity);
        listCounty = popView.findViewById(R.id.listCounty);


        // New adapters every time, so getProvinceSuccess and the later callbacks fill this popup's
        // lists and not an earlier one's.
        provinceListAdapter = new ArrayAdapter<>(this, com.bumptech.glide.R.layout.support_simple_spinner_dropdown_item);
        listProvince.setAdapter(provinceListAdapter);

        cityListAdapter = new ArrayAdapter<>(this, com.bumptech.glide.R.layout.support_simple_spinner_dropdown_item);
        listCity.setAdapter(cityListAdapter);

        countyListAdapter = new ArrayAdapter<>(this, com.bumptech.glide.R.layout.support_simple_spinner_dropdown_item);
        listCounty.setAdapter(countyListAdapter);

        // All three lists share onItemClick, which tells them apart by comparing the parent view.
        listProvince.setOnItemClickListener(this);
        listCity.setOnItemClickListener(this);
        listCounty.setOnItemClickListener(this);
        // The province column stays empty until getProvinceSuccess fills it.
        try {
            /**
             * 加载省份
             */
            inputStudentPersenter.getProvince();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /**
         * 取消
         */
        popView.findViewById(R.id.cancel).setOnClickListener(view1 -> {
            // Cancel drops the picks: the address label and the id array are not changed.
            popWindow.dismiss();
        });
        /**
         * 确定
         */
        popView.findViewById(R.id.determine).setOnClickListener(view2 -> {
            // With no province picked, confirm only closes the popup and the address stays.
            if (provinceAreaId == null) {
                // Without a province pick the id array and label stay as they were, and
                // bornCityPrevious or liveCityPrevious is not cleared either.
                popWindow.dismiss();
                return;
            }
            // Clearing the stored address for the slot being edited makes save send the new ids.
            if (index == 1) {
                bornCityPrevious = "";
            }
            if (index == 2) {
                liveCityPrevious = "";
            }
            // Missing levels are empty strings, so a province-only pick shows just the province
            // name.
            view.setText(province + city + county);
            // A province-only pick writes null into slots 1 and 2, which save then trims from the
            // array it sends.
            areaIds[0] = provinceAreaId;
            areaIds[1] = cityAreaId;
            areaIds[2] = countyAreaId;
            popWindow.dismiss();
        });
    }

    /**
     * 说明：通过学员编号查询学员，存在则更新并绑定，不存在则新增
     */
    private void saveStudentInfoByStudentNo(String studentNo, JSONObject requestObject) throws JSONException {
        // Only the student number goes into the lookup request.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("studentNo", studentNo);//唯一标识
        // A successful response updates the record the server returned. An error response is taken
        // to mean no record exists under this number, and a new one is saved.
        HttpRequest.getInstance().postJson("https://service.example/biz/student/info-pram", jsonObject, new HttpCallback<Student>() {
            @Override
            public void onSuccess(Result<Student> result) {
                try {
                    // With a record, its studentId is added so the update targets it; without one,
                    // the update still goes out without an id.
                    Student data = result.getData();
                    if (data != null) {
                        requestObject.put("studentId", data.getStudentId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both the update and the bind run with the same request object. The bind runs
                // right after the update call, not after the update's result.
                inputStudentPersenter.updataStudentInfo(requestObject);
                try {
                    // Only a JSONException from building the bind request is caught here; it is
                    // printed and the update call above still stands.
                    inputStudentPersenter.bindStudent(requestObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Error responses of every kind land here, so any failed lookup leads to a save as a
            // new record.
            @Override
            public void onError(Result<Student> result) {
                //新增个人信息
                inputStudentPersenter.saveStudentInfo(requestObject);
            }
        });
    }


    /**
     * 说明：通过学员编号获取基础数据并填充
     */
    private void fillStudentInfoByStudentNo(String studentNo) throws JSONException {
        // Runs on every change of the student number while not in update mode, so each keystroke
        // sends a lookup.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("studentNo", studentNo);//唯一标识
        // A failed lookup leaves the form as it is.
        HttpRequest.getInstance().postJson("https://service.example/biz/student/info-pram", jsonObject, new HttpCallback<Student>() {
            @Override
            public void onSuccess(Result<Student> result) {
                // Fills the same fields as getStudentInfoSuccess, but neither the student number
                // (setting it would fire the watcher again), the address fields, red hints nor
                // isUpdata.
                Student data = result.getData();
                if (data != null) {
                    studentName.setText(data.getStudentName());
                    studentXin.setText(data.getSurname());//姓
                    studentMin.setText(data.getTheName());//名
                    mobileText.setText(data.getMobile());//手机号
                    birthText.setText(data.getBirth());//生日
                    contactAddressText.setText(data.getContactAddress());//中文联系住址
                    contactAddressEnText.setText(data.getContactAddressEn());//英文联系住址
                    declarantText.setText(data.getDeclarant());//立声明人中文姓名
                    declarantEnText.setText(data.getDeclarantEn());//声明人英文姓名
                    // No stored date (0) leaves the field empty, so a save does not send 1970-01-01 as the date.
                    statementDateText.setText(data.getStatementDate() > 0 ? DateTimeUtils.timeFormat("yyyy-MM-dd", data.getStatementDate()) : "");//签字日期
                    highSchoolGraduationYearText.setText(data.getHighSchoolGraduationYear());//高中毕业年份
                    //性别
                    sex = data.getStudentSex();
                    // An empty code leaves the previous sex label on screen while sex is replaced
                    // with the empty code.
                    if (!TextUtils.isEmpty(sex)) {
                        spinnerSex.setText(sex.equals("0") ? "女" : "男");
                    }
                    //国籍
                    country = data.getCountry();
                    showCountry();
                    studentIdCard.setText(data.getIdCard());
                    //最高学历
                    education = data.getEducation();
                    // Unlike getStudentInfoSuccess, an empty education key skips the label lookup;
                    // the key still replaces education.
                    if (!TextUtils.isEmpty(education)) {
                        for (Dict dict : educationList) {
                            if (dict.getKey().equals(education)) {
                                spinnerEducation.setText(dict.getValue());
                            }
                        }
                    }
                    //学员编号
                    channelCode = data.getChannelCode();
                    channelCodeText.setText(channelCode);
                }
            }

            // A failed lookup changes nothing, so partly typed numbers that match no student leave
            // the form untouched.
            @Override
            public void onError(Result<Student> result) {
            }
        });
    }


    @Override
    public void onSaveSuccess(String msg) {
        // A successful save closes the screen.
        ToastUtil.show(msg);
        finish();
    }

    /**
     * On failure the screen stays open with the entered data, so the user can retry save.
     */
    @Override
    public void onSaveError(String msg) {
        ToastUtil.show(msg);
        KLog.e("onSaveError", msg);
    }

    /**
     * A successful update also closes the screen.
     */
    @Override
    public void onUpdateSuccess(String msg) {
        ToastUtil.show(msg);
        finish();
    }

    @Override
    public void onUpdateError(String msg) {
        ToastUtil.show(msg);
        KLog.e("onUpdateError", msg);
    }

    /**
     * Only onTextChanged is used; the other two TextWatcher methods are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Lookups run only in add mode; once a stored record is shown, changes to the number
            // do not refill the form.
            if (!isUpdata) {
                // Reads the whole current text, so each keystroke looks up the number typed so
                // far, not only the final one.
                fillStudentInfoByStudentNo(BaseUtil.getText(studentNoText));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void getMajorListError(String msg) {
    }

    @Override
    public void getChannelCodeError(String msg) {
    }

    @Override
    public void onDismiss() {
        // Reverses the dimming set in selectCity; it runs for cancel, confirm and any other
        // dismissal of the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //设置背景颜色变亮
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The getCity and getCounty calls can throw JSONException; it is printed, and the pick
        // made before the call is kept.
        try {
            // Compares against the lists of the popup opened most recently, which are also the
            // only ones with this listener.
            if (parent.equals(listProvince)) {
                CityBean cityBean = provinceList.get(position);
                province = cityBean.getAreaName();
                provinceAreaId = cityBean.getAreaId();
                // Picking a province asks for its cities and drops the city and county picked
                // under the previous one.
                city = county = "";
                cityAreaId = countyAreaId = null;
                // The new city list arrives in getCitySuccess, which also clears the county
                // column.
                inputStudentPersenter.getCity(provinceAreaId);
            } else if (parent.equals(listCity)) {
                // position indexes cityList, which getCitySuccess replaces in the same order as
                // the adapter rows.
                CityBean cityBean = cityList.get(position);
                city = cityBean.getAreaName();
                cityAreaId = cityBean.getAreaId();
                // Picking a city asks for its counties, and only the county column and pick are
                // cleared.
                county = "";
                countyAreaId = null;
                inputStudentPersenter.getCounty(cityAreaId);
            } else if (parent.equals(listCounty)) {
                // The county is the last level, so no further request is made; confirm copies the
                // picks.
                CityBean cityBean = countyList.get(position);
                county = cityBean.getAreaName();
                countyAreaId = cityBean.getAreaId();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}

/*
 * Collects the "other information" part of a student's application: chat and email contacts, an
 * emergency contact, work details, a birthplace picked from a three-level province/city/county
 * list, and a years-of-work option. It also lets the user download four uploaded documents.
 * initData builds the presenter with this activity as its view and asks for the saved student and
 * the years-of-work options. The success callbacks fill the form, the option list and, once the
 * birthplace popup exists, its three area lists. The popup and the options picker are each built
 * on first use and then reused. Saving checks the required fields in a fixed order, builds one
 * JSONObject and sends it as an update when a saved student was loaded, otherwise as a new record;
 * either success closes the screen.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.totomohiro.hnstudy.R;
import com.yz.base.BaseActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.SoftKeyBoardListener;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.city.CityBean;
import com.yz.net.bean.user.Student;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's view and as the one click, list-item and popup-dismiss listener, so
 * onClick and onItemClick branch on which view or list fired.
 */
public class InputPersonalOtherInfoActivity extends BaseActivity implements InputStudentInfoView, View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    /**
     * 初始化控件
     */
    private EditText weiXingText;
    private EditText qqText;
    private EditText emailText;
    private EditText urgentContactName;
    private EditText urgentContactNameEn;
    private EditText urgentContactEmail;
    private EditText urgentContactMobile;
    //紧急联系人关系
    private EditText urgentContactRelationship;
    private EditText urgentContactRelationshipEn;
    private EditText industryText;
    private EditText industryEnText;
    private EditText positionText;
    private EditText positionEnText;
    private TextView selectBornCity;
    private TextView spinnerWorkingLife;
    private TextView motivationLetterText;
    private TextView motivationLetterEnText;
    private TextView applyReasonText;
    private TextView applyReasonEnText;
    //地址选择器
    private PopupWindow popWindow;
    /**
     * Set true only when getStudentInfoSuccess receives a non-null student; together with a
     * non-null data it makes save send an update carrying studentId instead of creating a new
     * record.
     */
    private boolean isUpdata = false;
    /**
     * presenter
     */
    private InputStudentPersenter inputStudentPersenter;
    /**
     * 学生对象
     */
    private Student data;

    /**
     * Birthplace value as loaded from the server. While it is non-empty, save leaves bornCity out
     * of the JSON, so an unchanged birthplace is not resent; confirming a new place in the popup
     * empties it.
     */
    private String bornCityPrevious;
    /**
     * Plays the same role for the place of residence: liveCity is sent only while this is empty.
     */
    private String liveCityPrevious;
    /**
     * Area ids of the confirmed birthplace: index 0 is the province, 1 the city, 2 the county.
     * Only the popup's confirm button writes them, and entries 1 and 2 can become null when the
     * user stopped at a higher level.
     */
    private final String[] bornCityText = new String[]{"", "", ""};
    /**
     * Residence ids in the same layout as bornCityText, read by save when liveCityPrevious is
     * empty.
     */
    private final String[] liveCityText = new String[]{"", "", ""};
    //工作年限数组
    private final List<Dict> workLife = new ArrayList<>();
    //省市区三级联动控件
    private ListView listProvince;
    private ListView listCity;
    private ListView listCounty;
    private ArrayAdapter<String> provinceListAdapter;
    private ArrayAdapter<String> cityListAdapter;
    private ArrayAdapter<String> countyListAdapter;
    private final List<CityBean> provinceList = new ArrayList<>();
    private final List<CityBean> cityList = new ArrayList<>();
    private final List<CityBean> countyList = new ArrayList<>();
    /**
     * Names of the province, city and county last tapped in the popup; confirm joins them into the
     * birthplace label.
     */
    private String province = "";
    private String city = "";
    private String county = "";
    /**
     * Area ids of the tapped levels. provinceAreaId stays null until a province is tapped, which
     * is what the confirm button checks; the city and county ids may still be null at confirm
     * time.
     */
    private String provinceAreaId;
    private String cityAreaId;
    private String countyAreaId;
    /**
     * Built on the first tap of the years-of-work row and kept for later taps.
     */
    private OptionsPickerView mOptionsPickerView;
    // 工作年限
    private String workingLife = "";

    /**
     * Besides returning the layout, switches the window to pan mode, so the soft keyboard shifts
     * the content up instead of resizing it.
     */
    @Override
    protected int getLayoutId() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_input_personal_info2;
    }

    @Override
    protected String setTitle() {
        return "其他信息";
    }

    /**
     * Only the save button, the birthplace and years-of-work rows and the four document rows get
     * this activity as click listener; the other fields are plain inputs read on save.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.bt_save).setOnClickListener(this);
        setTopBarBackgroundWhite();
        selectBornCity = findViewById(R.id.selectBornCity);
        selectBornCity.setOnClickListener(this);
        spinnerWorkingLife = findViewById(R.id.spinnerWorkingLife);
        spinnerWorkingLife.setOnClickListener(this);
        motivationLetterText = findViewById(R.id.motivationLetterText);
        motivationLetterText.setOnClickListener(this);
        motivationLetterEnText = findViewById(R.id.motivationLetterEnText);
        motivationLetterEnText.setOnClickListener(this);
        applyReasonText = findViewById(R.id.applyReasonText);
        applyReasonText.setOnClickListener(this);
        applyReasonEnText = findViewById(R.id.applyReasonEnText);
        applyReasonEnText.setOnClickListener(this);
        weiXingText = findViewById(R.id.weiXingText);
        qqText = findViewById(R.id.qqText);
        emailText = findViewById(R.id.emailText);
        urgentContactName = findViewById(R.id.urgentContactName);
        urgentContactNameEn = findViewById(R.id.urgentContactNameEn);
        urgentContactEmail = findViewById(R.id.urgentContactEmail);
        urgentContactMobile = findViewById(R.id.urgentContactMobile);
        urgentContactRelationship = findViewById(R.id.urgentContactRelationship);
        urgentContactRelationshipEn = findViewById(R.id.urgentContactRelationshipEn);
        industryText = findViewById(R.id.industryText);
        industryEnText = findViewById(R.id.industryEnText);
        positionText = findViewById(R.id.positionText);
        positionEnText = findViewById(R.id.positionEnText);
        BaseUtil.requestPermissions();
    }

    /**
     * Creates the presenter with this activity as its view, then asks it for the saved student and
     * for the years-of-work options. A JSONException from the second request is only printed.
     */
    @Override
    protected void initData() {
        inputStudentPersenter = new InputStudentPersenter(new InputStudentInfoInteractor(), this);
        //获取学生基本信息
        inputStudentPersenter.getStudentInfo();
        //获取工作年限
        try {
            inputStudentPersenter.getWorkingLife();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the form from the loaded student. A null student marks the screen as a new record, so
     * save will create one.
     */
    @Override
    public void getStudentInfoSuccess(Student data) {
        this.data = data;
        if (this.data != null) {
            isUpdata = true;
            // When the isSubmit flag in the apply preferences is set, the hint of each field whose
            // saved value is empty turns red to show what is still missing.
            if (SpUtil.getSp("apply").getBoolean("isSubmit", false)) {
                setColor(this.data.getIndustry(), industryText);
                setColor(this.data.getIndustryEn(), industryEnText);
                setColor(this.data.getEmail(), emailText);
                setColor(this.data.getWorkingLife(), spinnerWorkingLife);
                setColor(this.data.getPosition(), positionText);
                setColor(this.data.getPositionEn(), positionEnText);
                setColor(this.data.getUrgentContact(), urgentContactName);
                setColor(this.data.getUrgentContactSurname(), urgentContactNameEn);
                setColor(this.data.getUrgentContactRelationship(), urgentContactRelationship);
                setColor(this.data.getUrgentContactRelationshipEn(), urgentContactRelationshipEn);
                setColor(this.data.getUrgentContactMobile(), urgentContactMobile);
                setColor(this.data.getUrgentContactEmail(), urgentContactEmail);
                setColor(this.data.getMotivationLetter(), motivationLetterText);
                setColor(this.data.getMotivationLetterEn(), motivationLetterEnText);
                setColor(this.data.getApplyReason(), applyReasonText);
                setColor(this.data.getApplyReasonEn(), applyReasonEnText);
            }
            // 出生地
            bornCityPrevious = this.data.getBornCity();
            // 居住地
            liveCityPrevious = this.data.getLiveCity();
            // The row shows the server's display text, while the raw value is kept in
            // bornCityPrevious for the save check.
            selectBornCity.setText(this.data.getBornCityText());
            //微信
            weiXingText.setText(this.data.getWeixin());
            // qq
            qqText.setText(this.data.getQq());
            // 邮箱
            emailText.setText(this.data.getEmail());
            // 紧急联系人姓名（中文）
            urgentContactName.setText(this.data.getUrgentContact());
            // 紧急联系人姓名（英文）
            urgentContactNameEn.setText(this.data.getUrgentContactSurname());
            // 紧急联系人关系
            urgentContactRelationship.setText(this.data.getUrgentContactRelationship());
            // 紧急联系人关系（英文）
            urgentContactRelationshipEn.setText(this.data.getUrgentContactRelationshipEn());
            // 紧急联系人电话
            urgentContactMobile.setText(this.data.getUrgentContactMobile());
            // 紧急联系人邮箱
            urgentContactEmail.setText(this.data.getUrgentContactEmail());
            // 工作单位/行业
            industryText.setText(this.data.getIndustry());
            // 工作单位/行业（英文）
            industryEnText.setText(this.data.getIndustryEn());
            // 职位
            positionText.setText(this.data.getPosition());
            // 职位（英文）
            positionEnText.setText(this.data.getPositionEn());
            // 工作年限
            workingLife = this.data.getWorkingLife();
            // Maps the stored code to its label; for example "3" shows 10-15年. Any other non-empty
            // code leaves the row's text unchanged, yet workingLife still holds that code and save
            // sends it back as is.
            if (!TextUtils.isEmpty(workingLife)) {
                switch (workingLife) {
                    case "1":
                        spinnerWorkingLife.setText("1-5年");
                        break;
                    case "2":
                        spinnerWorkingLife.setText("5-10年");
                        break;
                    case "3":
                        spinnerWorkingLife.setText("10-15年");
                        break;
                    case "4":
                        spinnerWorkingLife.setText("15-20年");
                        break;
                    case "5":
                        spinnerWorkingLife.setText("20-25年");
                        break;
                    case "6":
                        spinnerWorkingLife.setText("25年以上");
                        break;
                    default:
                        break;
                }
            }
            // 申请动机/入学目的（申请动机信/个人陈述）
            motivationLetterText.setHint(TextUtils.isEmpty(this.data.getMotivationLetter()) ? "请在电脑端上传" : "点击下载预览");
            // For each of the four documents the hint tells whether a file exists: an empty value
            // asks for an upload from a computer, otherwise the row offers a download on tap.
            motivationLetterEnText.setHint(TextUtils.isEmpty(this.data.getMotivationLetterEn()) ? "请在电脑端上传" : "点击下载预览");
            applyReasonText.setHint(TextUtils.isEmpty(this.data.getApplyReason()) ? "请在电脑端上传" : "点击下载预览");
            applyReasonEnText.setHint(TextUtils.isEmpty(this.data.getApplyReasonEn()) ? "请在电脑端上传" : "点击下载预览");
        } else {
            // No student exists yet, so save takes the create path.
            isUpdata = false;
        }
    }

    @Override
    public void getStudentInfoError(String message) {
        ToastUtil.show(message);
    }


    /**
     * Clears first, so a null or empty page leaves the picker with no options rather than stale
     * ones.
     */
    @Override
    public void getWorkingLifeSuccess(PageInfo<Dict> workingLifes) {
        workLife.clear();
        if (workingLifes != null) {
            List<Dict> workingLifesContent = workingLifes.getContent();
            if (workingLifesContent != null && !workingLifesContent.isEmpty()) {
                workLife.addAll(workingLifesContent);
            }
        }
    }

    /**
     * Writes into the adapters created together with the popup; the only province request is made
     * while that popup is set up, so the adapters exist by then. All three levels are cleared
     * because a new province list makes any shown city or county meaningless.
     */
    @Override
    public void getProvinceSuccess(PageInfo<CityBean> provinces) {
        provinceListAdapter.clear();
        cityListAdapter.clear();
        countyListAdapter.clear();
        provinceList.clear();
        if (provinces != null) {
            List<CityBean> provincesContent = provinces.getContent();
            if (provincesContent != null && !provincesContent.isEmpty()) {
                provinceList.addAll(provincesContent);
                // Names are added in list order, so a tapped position in the ListView is the same
                // index in provinceList; onItemClick relies on this, and likewise for cities and
                // counties.
                for (CityBean p : provinceList) {
                    provinceListAdapter.add(p.getAreaName());
                }
                provinceListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the city list and empties the county list, since the shown counties belonged to the
     * previous city.
     */
    @Override
    public void getCitySuccess(PageInfo<CityBean> cities) {
        cityListAdapter.clear();
        countyListAdapter.clear();
        cityList.clear();
        if (cities != null) {
            List<CityBean> citiesContent = cities.getContent();
            if (citiesContent != null && !citiesContent.isEmpty()) {
                cityList.addAll(citiesContent);
                for (CityBean c : cityList) {
                    cityListAdapter.add(c.getAreaName());
                }
                cityListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces only the county list; the province and city lists stay as picked.
     */
    @Override
    public void getCountySuccess(PageInfo<CityBean> counties) {
        countyListAdapter.clear();
        countyList.clear();
        if (counties != null) {
            List<CityBean> countiesContent = counties.getContent();
            if (countiesContent != null && !countiesContent.isEmpty()) {
                countyList.addAll(countiesContent);
                for (CityBean c : countyList) {
                    countyListAdapter.add(c.getAreaName());
                }
                countyListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The country, education, channel and major callbacks belong to the shared view interface;
     * this screen does nothing with them.
     */
    @Override
    public void getCountrySuccess(PageInfo<Dict> countries) {

    }

    @Override
    public void getEducationSuccess(PageInfo<Dict> educations) {

    }

    @Override
    public void getChannelCodeSuccess(PageInfo<Dict> channelCodes) {

    }

    @Override
    public void getChannelCodeError(String message) {

    }

    @Override
    public void getMajorListSuccess(PageInfo<Dict> majors) {

    }

    @Override
    public void getMajorListError(String message) {

    }

    /**
     * Both success callbacks show the server message and close the screen. The error callbacks
     * only show it, so the input stays for another try.
     */
    @Override
    public void onSaveSuccess(String message) {
        ToastUtil.show(message);
        finish();
    }

    @Override
    public void onSaveError(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onUpdateSuccess(String message) {
        ToastUtil.show(message);
        finish();
    }

    @Override
    public void onUpdateError(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onClick(View view) {
        // Hides the keyboard first so it does not cover the popup or picker opened below.
        SoftKeyBoardListener.hideSoftKeyboard(view);
        int id = view.getId();
        if (id == R.id.selectBornCity) {
            //点击选择出生地
            if (popWindow == null) {
                // Built only once; later taps reuse the same popup, adapters and the province list
                // already loaded, so the province request is made a single time.
                View city_popview = View.inflate(activity, R.layout.popup_selectcity, null);
                // Full screen width and one third of the screen height, e.g. 1920 / 3 = 640 px
                // tall on a 1920 px high screen.
                popWindow = new PopupWindow(city_popview, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels / 3);
                popWindow.setAnimationStyle(R.style.PopupWindowAnimation);
                // Focusable so the lists inside the popup receive touches and the back key.
                popWindow.setFocusable(true);
                popWindow.setOutsideTouchable(false);
                // 设置背景透明度
                ColorDrawable cd = new ColorDrawable(0x30000000);
                popWindow.setBackgroundDrawable(cd);
                popWindow.setOnDismissListener(this);
                listProvince = city_popview.findViewById(R.id.listProvince);
                listCity = city_popview.findViewById(R.id.listCity);
                listCounty = city_popview.findViewById(R.id.listCounty);
                // The adapters hold only area names; the matching CityBean objects with their ids
                // are kept in provinceList, cityList and countyList.
                provinceListAdapter = new ArrayAdapter<>(this, com.bumptech.glide.R.layout.support_simple_spinner_dropdown_item);
                listProvince.setAdapter(provinceListAdapter);
                cityListAdapter = new ArrayAdapter<>(this, com.bumptech.glide.R.layout.support_simple_spinner_dropdown_item);
                listCity.setAdapter(cityListAdapter);
                countyListAdapter = new ArrayAdapter<>(this, com.bumptech.glide.R.layout.support_simple_spinner_dropdown_item);
                listCounty.setAdapter(countyListAdapter);
                listProvince.setOnItemClickListener(this);
                listCity.setOnItemClickListener(this);
                listCounty.setOnItemClickListener(this);
                try {
                    //获取省份列表
                    inputStudentPersenter.getProvince();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cancel and confirm route back into this method, which branches on R.id.cancel
                // and R.id.determine.
                city_popview.findViewById(R.id.cancel).setOnClickListener(this);
                city_popview.findViewById(R.id.determine).setOnClickListener(this);
            }
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The activity is dimmed on every opening of the popup, and onDismiss restores full
            // opacity. Every way of closing the popup must go through dismiss.
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);
            // Anchors on the first child of the content view; with bottom gravity and zero offsets
            // the popup sits at the bottom of the screen, centred.
            ViewGroup rootview = findViewById(android.R.id.content);
            View view_city = rootview.getChildAt(0);
            // 设置显示位置：底部居中
            popWindow.showAtLocation(view_city, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (id == R.id.bt_save) {
            //保存
            try {
                //邮箱
                String email = BaseUtil.getText(emailText);
                //紧急联系人姓名(中文)
                String urgentContactNameText = BaseUtil.getText(urgentContactName);
                //紧急联系人姓名(英文)
                String urgentContactNameEnText = BaseUtil.getText(urgentContactNameEn);
                //紧急联系人关系
                String urgentContactRelationshipText = BaseUtil.getText(urgentContactRelationship);
                // 紧急联系人关系（英文）
                String urgentContactRelationshipEnText = BaseUtil.getText(urgentContactRelationshipEn);
                //紧急联系人电话
                String urgentContactMobileText = BaseUtil.getText(urgentContactMobile);
                //紧急联系人邮箱
                String urgentContactEmailText = BaseUtil.getText(urgentContactEmail);
                // 工作单位/行业
                String industryValue = BaseUtil.getText(industryText);
                // 工作单位/行业（英文）
                String industryEnValue = BaseUtil.getText(industryEnText);
                // 职位
                String positionValue = BaseUtil.getText(positionText);
                // 职位（英文）
                String positionEnValue = BaseUtil.getText(positionEnText);
                // 检查必填是否填写
                String firstEmptyHint;
                // Required fields are checked in this fixed order and only the first empty one is
                // reported, with its hint as the message. WeChat and QQ are not checked and may be
                // sent empty. The years-of-work check reads the row's text, not the workingLife
                // key.
                if (TextUtils.isEmpty(email)) {
                    firstEmptyHint = BaseUtil.getHint(emailText);
                } else if (TextUtils.isEmpty(urgentContactNameText)) {
                    firstEmptyHint = BaseUtil.getHint(urgentContactName);
                } else if (TextUtils.isEmpty(urgentContactNameEnText)) {
                    firstEmptyHint = BaseUtil.getHint(urgentContactNameEn);
                } else if (TextUtils.isEmpty(urgentContactRelationshipText)) {
                    firstEmptyHint = BaseUtil.getHint(urgentContactRelationship);
                } else if (TextUtils.isEmpty(urgentContactRelationshipEnText)) {
                    firstEmptyHint = BaseUtil.getHint(urgentContactRelationshipEn);
                } else if (TextUtils.isEmpty(urgentContactMobileText)) {
                    firstEmptyHint = BaseUtil.getHint(urgentContactMobile);
                } else if (TextUtils.isEmpty(urgentContactEmailText)) {
                    firstEmptyHint = BaseUtil.getHint(urgentContactEmail);
                } else if (TextUtils.isEmpty(BaseUtil.getText(spinnerWorkingLife))) {
                    firstEmptyHint = BaseUtil.getHint(spinnerWorkingLife);
                } else if (TextUtils.isEmpty(industryValue)) {
                    firstEmptyHint = BaseUtil.getHint(industryText);
                } else if (TextUtils.isEmpty(industryEnValue)) {
                    firstEmptyHint = BaseUtil.getHint(industryEnText);
                } else if (TextUtils.isEmpty(positionValue)) {
                    firstEmptyHint = BaseUtil.getHint(positionText);
                } else if (TextUtils.isEmpty(positionEnValue)) {
                    firstEmptyHint = BaseUtil.getHint(positionEnText);
                } else {
                    firstEmptyHint = "";
                }
                // The request is built only when firstEmptyHint came out empty.
                if (TextUtils.isEmpty(firstEmptyHint)) {
                    JSONObject json = new JSONObject();
                    // bornCity is sent only when no saved birthplace was loaded or a new one was
                    // confirmed in the popup, both of which leave bornCityPrevious empty.
                    if (TextUtils.isEmpty(bornCityPrevious)) {
                        //出生地
                        StringBuilder bornCityList = new StringBuilder();
                        String stringBornCity;
                        // Picks how many ids to keep by which trailing entries are empty: with no
                        // city the helper is applied to index 2 and then index 1; with no county
                        // it is applied to index 2 only; otherwise all three ids are used.
                        if (TextUtils.isEmpty(bornCityText[1])) {
                            stringBornCity = Arrays.toString(BaseUtil.deleteStrWithIndex(BaseUtil.deleteStrWithIndex(bornCityText, 2), 1));
                        } else if (TextUtils.isEmpty(bornCityText[2])) {
                            stringBornCity = Arrays.toString(BaseUtil.deleteStrWithIndex(bornCityText, 2));
                        } else {
                            stringBornCity = Arrays.toString(bornCityText);
                        }
                        // Parses the Arrays.toString text back into an array and writes each
                        // element out again in quotes. For ids 11, 1101, 110101 the text [11,
                        // 1101, 110101] becomes the string ["11","1101","110101"], which is stored
                        // under bornCity as a string value, not as a nested JSON array.
                        JSONArray jsonArrayBornCity = new JSONArray(stringBornCity);
                        bornCityList.append("[");
                        for (int i = 0; i < jsonArrayBornCity.length(); i++) {
                            if (i != jsonArrayBornCity.length() - 1) {
                                bornCityList.append("\"");
                                bornCityList.append(jsonArrayBornCity.get(i).toString());
                                bornCityList.append("\"").append(",");
                            } else {
                                bornCityList.append("\"");
                                bornCityList.append(jsonArrayBornCity.get(i).toString());
                                bornCityList.append("\"");
                            }
                        }
                        bornCityList.append("]");
                        json.put("bornCity", bornCityList.toString());
                    }
                    // Same rule and encoding for the residence, using liveCityPrevious and
                    // liveCityText.
                    if (TextUtils.isEmpty(liveCityPrevious)) {
                        //居住地
                        StringBuilder liveCityList = new StringBuilder();
                        String stringLiveCity;
                        if (TextUtils.isEmpty(liveCityText[1])) {
                            stringLiveCity = Arrays.toString(BaseUtil.deleteStrWithIndex(BaseUtil.deleteStrWithIndex(liveCityText, 2), 1));
                        } else if (TextUtils.isEmpty(liveCityText[2])) {
                            stringLiveCity = Arrays.toString(BaseUtil.deleteStrWithIndex(liveCityText, 2));
                        } else {
                            stringLiveCity = Arrays.toString(liveCityText);
                        }
                        JSONArray jsonArrayLiveCity = new JSONArray(stringLiveCity);
                        liveCityList.append("[");
                        for (int i = 0; i < jsonArrayLiveCity.length(); i++) {
                            if (i != jsonArrayLiveCity.length() - 1) {
                                liveCityList.append("\"");
                                liveCityList.append(jsonArrayLiveCity.get(i).toString());
                                liveCityList.append("\"").append(",");
                            } else {
                                liveCityList.append("\"");
                                liveCityList.append(jsonArrayLiveCity.get(i).toString());
                                liveCityList.append("\"");
                            }
                        }
                        liveCityList.append("]");
                        json.put("liveCity", liveCityList.toString());
                    }
                    //微信
                    json.put("weixin", BaseUtil.getText(weiXingText));
                    // qq
                    json.put("qq", BaseUtil.getText(qqText));
                    // 邮箱
                    json.put("email", email);
                    // 紧急联系人姓名（中文）
                    json.put("urgentContact", urgentContactNameText);
                    // 紧急联系人姓名（英文）
                    json.put("urgentContactSurname", urgentContactNameEnText);
                    // 紧急联系人关系
                    json.put("urgentContactRelationship", urgentContactRelationshipText);
                    // 紧急联系人关系（英文）
                    json.put("urgentContactRelationshipEn", urgentContactRelationshipEnText);
                    // 紧急联系人电话
                    json.put("urgentContactMobile", urgentContactMobileText);
                    // 紧急联系人邮箱
                    json.put("urgentContactEmail", urgentContactEmailText);
                    // 工作年限
                    json.put("workingLife", workingLife);
                    // 工作单位/行业
                    json.put("industry", industryValue);
                    // 工作单位/行业（英文）
                    json.put("industryEn", industryEnValue);
                    // 职位
                    json.put("position", positionValue);
                    // 职位（英文）
                    json.put("positionEn", positionEnValue);
                    // A student was loaded, so the existing record is changed through its
                    // studentId; otherwise a new record is saved.
                    if (isUpdata && data != null) {
                        // 学生id
                        json.put("studentId", data.getStudentId());
                        inputStudentPersenter.updataStudentInfo(json);
                    } else {
                        inputStudentPersenter.saveStudentInfo(json);
                    }
                } else {
                    ToastUtil.show(firstEmptyHint);
                }
            } catch (Exception e) {
                // A JSONException or any other failure while building the request is only printed;
                // the screen stays open with no message.
                e.printStackTrace();
            }
        } else if (id == R.id.spinnerWorkingLife) {
            //工作年限
            if (mOptionsPickerView == null) {
                // The select callback maps the first-column index to workLife, showing the
                // option's value as the label and keeping its key for saving; e.g. index 2 uses
                // the third option.
                mOptionsPickerView = new OptionsPickerBuilder(activity, (options1, options2, options3, v) -> {
                    spinnerWorkingLife.setText(workLife.get(options1).getValue());
                    workingLife = workLife.get(options1).getKey();
                }).setLayoutRes(R.layout.pickerview_options_custom, view1 -> {
                    TextView tvTitle = view1.findViewById(R.id.tv_title);
                    tvTitle.setText("工作年限");
                    //取消
                    view1.findViewById(R.id.iv_close).setOnClickListener(v -> mOptionsPickerView.dismiss());
                    // 确认
                    view1.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
                        mOptionsPickerView.returnData();
                        mOptionsPickerView.dismiss();
                    });
                }).setOutSideCancelable(false).build();
            }
            // Options are set again on every tap, so a list that arrived after the picker was
            // built is still shown.
            mOptionsPickerView.setPicker(workLife);
            mOptionsPickerView.show();
        } else if (id == R.id.motivationLetterText) {
            // 申请动机/入学目的
            if (data != null) {
                // Passes the stored document value straight to the download helper; taps before
                // the student has loaded are ignored, as in the three branches below.
                HttpRequest.getInstance().download(data.getMotivationLetter(), activity, null);
            }
        } else if (id == R.id.motivationLetterEnText) {
            if (data != null) {
                HttpRequest.getInstance().download(data.getMotivationLetterEn(), activity, null);
            }
        } else if (id == R.id.applyReasonText) {
            // 申请动机/入学目的
            if (data != null) {
                HttpRequest.getInstance().download(data.getApplyReason(), activity, null);
            }
        } else if (id == R.id.applyReasonEnText) {
            if (data != null) {
                HttpRequest.getInstance().download(data.getApplyReasonEn(), activity, null);
            }
        } else if (id == R.id.cancel) {
            //popupwindow 取消按钮
            popWindow.dismiss();
        } else if (id == R.id.determine) {
            //poupwindow确定按钮
            // With no province picked yet, confirm only closes the popup and the birthplace stays.
            if (provinceAreaId != null) {
                // Clearing bornCityPrevious makes save send the new birthplace. For example,
                // province A with city B and no county shows "AB" and stores the ids {A's id, B's
                // id, null}.
                bornCityPrevious = "";
                selectBornCity.setText(province + city + county);
                bornCityText[0] = provinceAreaId;
                bornCityText[1] = cityAreaId;
                bornCityText[2] = countyAreaId;
            }
            popWindow.dismiss();
        }
    }

    /**
     * 内容为空时将提示文字标红
     *
     * @param text     已保存的内容
     * @param textView 对应的控件
     */
    private void setColor(String text, TextView textView) {
        // Only marks empty values; it never sets the hint colour back, so a red hint stays red
        // after the field is filled.
        if (TextUtils.isEmpty(text)) {
            textView.setHintTextColor(Color.RED);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A province tap loads its cities and a city tap loads its counties. A county tap only
        // records the choice. Names and ids stay in fields until confirm copies them into
        // bornCityText; a new province drops the city and county picked under the old one, and a
        // new city drops the county.
        if (parent.equals(listProvince)) {
            CityBean cityBean = provinceList.get(position);
            province = cityBean.getAreaName();
            provinceAreaId = cityBean.getAreaId();
            city = county = "";
            cityAreaId = countyAreaId = null;
            try {
                // Each tap sends a new request, and the cities of this province replace the shown
                // list when getCitySuccess runs.
                inputStudentPersenter.getCity(provinceAreaId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (parent.equals(listCity)) {
            CityBean cityBean = cityList.get(position);
            city = cityBean.getAreaName();
            cityAreaId = cityBean.getAreaId();
            county = "";
            countyAreaId = null;
            try {
                // Counties of the tapped city replace the shown list when getCountySuccess runs.
                inputStudentPersenter.getCounty(cityAreaId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (parent.equals(listCounty)) {
            CityBean cityBean = countyList.get(position);
            county = cityBean.getAreaName();
            // Nothing is loaded below a county, so this tap only records the pick until confirm.
            countyAreaId = cityBean.getAreaId();
        }
    }

    /**
     * Registered as the popup's dismiss listener; sets the window alpha back to 1 from the 0.7
     * used while the popup is shown.
     */
    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }
}

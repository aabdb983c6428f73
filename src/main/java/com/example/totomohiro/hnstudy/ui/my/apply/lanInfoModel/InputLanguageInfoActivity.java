/*
 * Shows a student's foreign-language records as a list and routes the add, edit and delete actions
 * for them. The activity serves as the view for a presenter created in initData. The presenter
 * fetches the records for the student id taken from the launching intent, and the success callback
 * refills the shared listData that the adapter reads. The add button and item taps open
 * AddLanguageActivity, while a long press confirms and then asks the presenter to delete, after
 * which the list is fetched again.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.lanInfoModel;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.apply.LanguageListAdapter;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.LanguageInfoListBean;
import com.yz.widget.ExpandRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 录入语言水平信息
 */
public class InputLanguageInfoActivity extends BaseActivity implements InputLanguageInfoView, View.OnClickListener, LanguageListAdapter.OnSelectListener {

    /**
     * The adapter is built on this exact list, so it is cleared and refilled in place rather than
     * replaced; otherwise the adapter would keep showing the old rows.
     */
    private List<LanguageInfoListBean> listData = new ArrayList<>();
    private LanguageListAdapter languageListAdapter;
    private InputLanguageInfoPersenter inputLanguageInfoPersenter;
    /**
     * Stays null when the intent has no extras; it is then passed as null to every fetch and to
     * the add screen.
     */
    private String studentId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_language_info;
    }

    @Override
    protected String setTitle() {
        return "外语水平";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.addNewEducation).setOnClickListener(this);
        languageListAdapter = new LanguageListAdapter(activity, listData);
        ExpandRecyclerView recycler = findViewById(R.id.recyclerLanguage);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(languageListAdapter);
        languageListAdapter.setOnSelectListener(this);
    }

    @Override
    protected void initData() {
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                studentId = bundle.getString("studentId");
            }
            // onResume and the delete flow both use this field, so they depend on initData having
            // created it first.
            inputLanguageInfoPersenter = new InputLanguageInfoPersenter(new InputLanguageInfoInteractor(), this);
            inputLanguageInfoPersenter.getLanguageInfo(studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Fetches again each time the activity comes back to the front, so rows added or
            // edited in AddLanguageActivity appear when the user returns.
            inputLanguageInfoPersenter.getLanguageInfo(studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addNewEducation:
                Bundle bundle = new Bundle();
                bundle.putString("studentId", studentId);
                // Add mode passes only the student id and no "data" entry.
                startActivity(bundle, AddLanguageActivity.class);
                break;

        }
    }

    @Override
    public void getLanguageInfoSuccess(PageInfo<LanguageInfoListBean> pageInfo) {
        // A null page leaves the current rows untouched, while a page with null or empty content
        // clears the list and shows nothing.
        if (pageInfo != null) {
            listData.clear();
            List<LanguageInfoListBean> dataList = pageInfo.getContent();
            if (dataList != null && !dataList.isEmpty()) {
                listData.addAll(dataList);
            }
            languageListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getLanguageInfoError(String msg) {

    }

    @Override
    public void onItemListener(View view, int position) {
        Bundle bundle = new Bundle();
        // Edit mode passes the tapped row under "data" but does not pass the student id.
        bundle.putSerializable("data", listData.get(position));
        startActivity(bundle, AddLanguageActivity.class);
    }

    @Override
    public void onItemLongListener(View view, int position) {
        new WarnDialog(activity, "确定删除此条经历?")
                .rightListener(() -> {
                    Map<String, String> map = new HashMap<>();
                    // The position is read only when the dialog is confirmed, so it indexes
                    // listData as it stands at that moment.
                    map.put("studentLanId", String.valueOf(listData.get(position).getStudentLanId()));
                    inputLanguageInfoPersenter.delLanguageInfo(map);
                }).show();
    }

    @Override
    public void onDeleteSuccess(String data) {
        ToastUtil.show(data);
        try {
            // The list is reloaded from the presenter rather than removing the row locally, so the
            // rows shown match what the fetch returns.
            inputLanguageInfoPersenter.getLanguageInfo(studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onLanguageTypeSuccess(PageInfo<Dict> pageInfo) {

    }

    @Override
    public void onLevelSuccess(PageInfo<Dict> pageInfo) {

    }

    @Override
    public void onForeignTestTypSuccess(PageInfo<Dict> pageInfo) {

    }

    @Override
    public void onSaveSuccess(String data) {

    }

    @Override
    public void onSaveError(String msg) {

    }

    @Override
    public void onUpdateSuccess(String msg) {

    }

    @Override
    public void onUpdateError(String msg) {

    }
}

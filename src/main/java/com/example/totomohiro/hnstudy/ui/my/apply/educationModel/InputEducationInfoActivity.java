/*
 * Lists a student's education records and opens AddEducationActivity for adding or editing one.
 * studentId comes from the intent extras and is used for every fetch. The list is fetched in
 * initData and again in each onResume, so records saved in the add/edit screen appear on return.
 * Tapping a row opens the edit screen with that record, adding opens it with only studentId, and a
 * long press confirms before deleting by studentEducationId and reloading.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.educationModel;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.apply.EducationListAdapter;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.EducationInfoBean;
import com.yz.widget.ExpandRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 教育背景
 */
public class InputEducationInfoActivity extends BaseActivity implements InputEducationInfoView, View.OnClickListener, EducationListAdapter.OnSelectListener {

    private InputEducationInfoPersenter inputEducationInfoPersenter;
    private EducationListAdapter educationListAdapter;
    /**
     * Shared with EducationListAdapter by reference, so it is changed in place and never replaced.
     */
    private final List<EducationInfoBean> listData = new ArrayList<>();
    private String studentId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.addNewEducation).setOnClickListener(this);
        ExpandRecyclerView educationRecyclerView = findViewById(R.id.recyclerEducation);
        educationListAdapter = new EducationListAdapter(activity, listData);
        educationRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        educationRecyclerView.setAdapter(educationListAdapter);
        educationListAdapter.setOnSelectListener(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            studentId = bundle.getString("studentId");
        }
        inputEducationInfoPersenter = new InputEducationInfoPersenter(new InputEducationInfoInteractor(), this);
        try {
            inputEducationInfoPersenter.getEducationInfo(studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            inputEducationInfoPersenter.getEducationInfo(studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_education_info;
    }

    @Override
    protected String setTitle() {
        return "教育背景";
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.addNewEducation) {
            Bundle bundle = new Bundle();
            bundle.putString("studentId", studentId);
            // Only studentId is passed, which AddEducationActivity treats as a new record.
            startActivity(bundle, AddEducationActivity.class);
        }
    }

    @Override
    public void getEducationSuccess(PageInfo<Dict> dictData) {

    }

    @Override
    public void getEducationInfoSuccess(PageInfo<EducationInfoBean> educationInfo) {
        // A null page or empty content clears the list, so deleting the last record leaves the
        // view empty.
        listData.clear();
        if (null != educationInfo) {
            List<EducationInfoBean> content = educationInfo.getContent();
            if (null != content && !content.isEmpty()) {
                listData.addAll(content);
            }
        }
        educationListAdapter.notifyDataSetChanged();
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

    @Override
    public void onDeleteSuccess(String msg) {
        ToastUtil.show(msg);
        try {
            // Reloads from the server rather than removing the row locally.
            inputEducationInfoPersenter.getEducationInfo(studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void itemListener(View view, int position) {
        Bundle bundle = new Bundle();
        // Only the record is passed; its presence puts AddEducationActivity into edit mode.
        bundle.putSerializable("data", listData.get(position));
        startActivity(bundle, AddEducationActivity.class);
    }

    @Override
    public void itemLongListener(View view, int position) {
        new WarnDialog(activity, "确定删除此条经历?").rightListener(() -> {
            Map<String, String> map = new HashMap<>();
            // position is read when the dialog is confirmed, and the id is sent as a string under
            // studentEducationId.
            map.put("studentEducationId", String.valueOf(listData.get(position).getStudentEducationId()));
            inputEducationInfoPersenter.delEducation(map);
        }).show();
    }
}

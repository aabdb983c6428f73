/*
 * Shows a student's training certifications and opens AddTrainingCertActivity to add or edit one.
 * The list is fetched through InputTrainingCertPersenter each time the screen resumes, so changes
 * made on the edit screen appear once it finishes. A successful delete triggers the same fetch.
 * listData is the one list shared with TrainingCertListAdapter: it is refilled in place and the
 * adapter is notified, rather than replaced.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.trainingCertModel;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.apply.TrainingCertListAdapter;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.TrainingCertListBean;
import com.yz.widget.ExpandRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class InputTrainingCertInfoActivity extends BaseActivity implements InputTrainingCertView, View.OnClickListener, TrainingCertListAdapter.OnSelectListener {


    private InputTrainingCertPersenter inputTrainingCertPersenter;
    /**
     * This is the same instance the adapter was built with. It is never reassigned, so the adapter
     * sees every refresh.
     */
    private final List<TrainingCertListBean> listData = new ArrayList<>();
    private TrainingCertListAdapter trainingCertListAdapter;
    private String studentId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.addNewEducation).setOnClickListener(this);
        ExpandRecyclerView recyclerTrainingCert = findViewById(R.id.recyclerTrainingCert);
        trainingCertListAdapter = new TrainingCertListAdapter(activity, listData);
        recyclerTrainingCert.setLayoutManager(new LinearLayoutManager(activity));
        recyclerTrainingCert.setAdapter(trainingCertListAdapter);
        trainingCertListAdapter.setOnSelectListener(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // studentId stays null when the screen starts without extras.
            studentId = bundle.getString("studentId");
        }
        inputTrainingCertPersenter = new InputTrainingCertPersenter(new InputTrainingCertInteractor(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // This runs on the first show and again after returning from AddTrainingCertActivity,
            // so the list always reflects the server after an add or edit.
            inputTrainingCertPersenter.getTrainingCertList(studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveSuccess(String msg) {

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

    @Override
    public void onGetTrainingCertListSuccess(PageInfo<TrainingCertListBean> trainingCertListBeanPageInfo) {
        // Clearing first means a null or empty page leaves an empty list instead of stale rows.
        listData.clear();
        List<TrainingCertListBean> dataList = trainingCertListBeanPageInfo.getContent();
        if (null != dataList && !dataList.isEmpty())
            listData.addAll(dataList);
        trainingCertListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetTrainingCertListError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onDeleteSuccess(String msg) {
        ToastUtil.show(msg);
        // After a delete succeeds, the whole list is requested again instead of removing the row
        // locally.
        try {
            inputTrainingCertPersenter.getTrainingCertList(studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    protected String setTitle() {
        return "培训认证";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_training_cert_info;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addNewEducation) {
            // Only studentId is passed, so AddTrainingCertActivity opens blank and in save mode.
            Bundle bundle = new Bundle();
            bundle.putString("studentId", studentId);
            startActivity(bundle, AddTrainingCertActivity.class);
        }

    }

    @Override
    public void onItemListener(View view, int position) {
        Bundle bundle = new Bundle();
        // Only the record is passed. AddTrainingCertActivity takes the student id from the record
        // and switches to update mode.
        bundle.putSerializable("data", listData.get(position));
        startActivity(bundle, AddTrainingCertActivity.class);
    }

    @Override
    public void onItemLongListener(View view, int position) {
        // A long press asks for confirmation first, and only the dialog's right button sends the
        // delete.
        new WarnDialog(activity, "确定删除此条经历?")
                .rightListener(() -> {
                    Map<String, String> param = new HashMap<>();
                    // The position is captured at the long press, and listData is read when the
                    // user confirms. The id is sent as a string.
                    param.put("studentTrainingCertId", String.valueOf(listData.get(position).getStudentTrainingCertId()));
                    inputTrainingCertPersenter.deleteTrainingCert(param);
                }).show();
    }

}

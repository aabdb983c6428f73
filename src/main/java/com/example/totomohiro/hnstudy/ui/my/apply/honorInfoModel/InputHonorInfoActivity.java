/*
 * Lists a student's honor records and routes add, edit and delete actions. The studentId from the
 * launching intent is used to fetch the list through InputHonorInfoPersenter in initData, on every
 * resume and after a delete. getHonorInfoSuccess replaces listData and refreshes HonorListAdapter.
 * The add button or a tap on an item opens AddHonorActivity, and a long press asks for
 * confirmation and then deletes by studentHonorId.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.honorInfoModel;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.apply.HonorListAdapter;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.HonorInfoListBean;
import com.yz.widget.ExpandRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class InputHonorInfoActivity extends BaseActivity implements InputHonorInfoView, View.OnClickListener, HonorListAdapter.OnSelectListener {
    private InputHonorInfoPersenter inputHonorInfoPersenter;


    /**
     * Shared with the adapter, so it is changed in place and never reassigned; the adapter shows
     * the changes after notifyDataSetChanged.
     */
    private final List<HonorInfoListBean> listData = new ArrayList<>();
    private HonorListAdapter honorListAdapter;
    private String studentId;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_honor_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.addNewEducation).setOnClickListener(this);
        ExpandRecyclerView recycler = findViewById(R.id.recyclerHonor);
        honorListAdapter = new HonorListAdapter(activity, listData);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(honorListAdapter);
        honorListAdapter.setOnSelectListener(this);
    }

    @Override
    protected void initData() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            studentId = bundle.getString("studentId");
        }

        inputHonorInfoPersenter = new InputHonorInfoPersenter(new InputHonorInfoInteractor(), this);
        try {
            inputHonorInfoPersenter.getHonorInfo(studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Reloading on every resume picks up records added or changed in AddHonorActivity once
        // that screen finishes.
        super.onResume();
        try {
            inputHonorInfoPersenter.getHonorInfo(studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void getHonorInfoError(String errorMsg) {

    }

    @Override
    public void getHonorInfoSuccess(PageInfo<HonorInfoListBean> bean) {
        // A null page leaves the old list on screen; a page with null or empty content clears it.
        if (bean != null) {
            listData.clear();
            List<HonorInfoListBean> content = bean.getContent();
            if (content!=null&&!content.isEmpty()){
                listData.addAll(content);
            }
            honorListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeleteSuccess(String msg) {
        ToastUtil.show(msg);
        try {
            // Reloads from the server instead of removing the row locally, so the list matches the
            // stored records.
            inputHonorInfoPersenter.getHonorInfo(studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteError(String errorMsg) {
        ToastUtil.show(errorMsg);
    }

    @Override
    public void onSaveSuccess(String msg) {

    }

    @Override
    public void onSaveError(String errorMsg) {

    }

    @Override
    public void onUpdateSuccess(String msg) {

    }

    @Override
    public void onUpdateError(String errorMsg) {

    }

    @Override
    protected String setTitle() {
        return "所获荣誉";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addNewEducation:
                Bundle bundle = new Bundle();
                bundle.putString("studentId", studentId);
                // Only studentId is passed, with no "data" bean, so AddHonorActivity opens in save
                // mode.
                startActivity(bundle, AddHonorActivity.class);
                break;
        }
    }

    @Override
    public void onItemListener(View v, int position) {
        Bundle bundle = new Bundle();
        // Passes the bean without a studentId extra; AddHonorActivity takes the id from the bean
        // and opens in update mode.
        bundle.putSerializable("data", listData.get(position));
        startActivity(bundle, AddHonorActivity.class);

    }

    @Override
    public void onItemLongListener(View v, int position) {
        WarnDialog warnDialog = new WarnDialog(activity, "确定删除此条经历?");
        warnDialog.rightListener(() -> {
            Map<String, String> queryParam = new HashMap<>();
            // position is resolved against listData when the confirm button runs, not when the
            // dialog opens.
            queryParam.put("studentHonorId", String.valueOf(listData.get(position).getStudentHonorId()));
            inputHonorInfoPersenter.delHonorInfo(queryParam);
        }).show();

    }
}

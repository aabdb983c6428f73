/*
 * Shows each work history entry under its company name. The row layout and the routing of clicks
 * and long clicks are left to TitleListAdapter.
 */
package com.example.totomohiro.hnstudy.adapter.apply;

import androidx.appcompat.app.AppCompatActivity;

import com.yz.net.bean.apply.StudentWorkListBean;

import java.util.List;

/**
 * 工作履历列表
 */
public class WorkListAdapter extends TitleListAdapter<StudentWorkListBean> {

    public WorkListAdapter(AppCompatActivity activity, List<StudentWorkListBean> listData) {
        super(activity, listData);
    }

    @Override
    protected String getTitle(StudentWorkListBean item) {
        return item.getCompanyName();
    }
}

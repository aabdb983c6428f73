/*
 * Shows each honor entry under its honor name. TitleListAdapter supplies the rows, the layout and
 * the routing of clicks and long clicks.
 */
package com.example.totomohiro.hnstudy.adapter.apply;

import androidx.appcompat.app.AppCompatActivity;

import com.yz.net.bean.apply.HonorInfoListBean;

import java.util.List;

/**
 * 所获荣誉列表
 */
public class HonorListAdapter extends TitleListAdapter<HonorInfoListBean> {

    public HonorListAdapter(AppCompatActivity activity, List<HonorInfoListBean> listData) {
        super(activity, listData);
    }

    @Override
    protected String getTitle(HonorInfoListBean item) {
        return item.getHonorName();
    }
}

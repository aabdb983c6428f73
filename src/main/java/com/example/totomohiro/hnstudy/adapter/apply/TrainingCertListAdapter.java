/*
 * Shows each training certification under its certification name. TitleListAdapter inflates the
 * rows and passes clicks and long clicks, with the item position, to its listener.
 */
package com.example.totomohiro.hnstudy.adapter.apply;

import androidx.appcompat.app.AppCompatActivity;

import com.yz.net.bean.apply.TrainingCertListBean;

import java.util.List;

/**
 * 培训认证列表
 */
public class TrainingCertListAdapter extends TitleListAdapter<TrainingCertListBean> {

    public TrainingCertListAdapter(AppCompatActivity activity, List<TrainingCertListBean> listData) {
        super(activity, listData);
    }

    @Override
    protected String getTitle(TrainingCertListBean item) {
        return item.getCertificationName();
    }
}

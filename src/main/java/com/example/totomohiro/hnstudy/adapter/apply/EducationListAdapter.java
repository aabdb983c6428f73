package com.example.totomohiro.hnstudy.adapter.apply;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.yz.net.bean.apply.EducationInfoBean;

import java.util.List;

/**
 * Lists education entries by school name and passes clicks and long clicks to one OnSelectListener with
 * the item position.
 */
public class EducationListAdapter extends TitleListAdapter<EducationInfoBean> {

    public EducationListAdapter(AppCompatActivity activity, List<EducationInfoBean> listData) {
        super(activity, listData);
    }

    @Override
    protected String getTitle(EducationInfoBean item) {
        return item.getSchoolName();
    }

    /** The education screen's names for the two taps. */
    public interface OnSelectListener {
        void itemListener(View v, int i);
        void itemLongListener(View v, int i);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        super.setOnSelectListener(new TitleListAdapter.OnSelectListener() {
            @Override
            public void onItemListener(View v, int i) {
                onSelectListener.itemListener(v, i);
            }

            @Override
            public void onItemLongListener(View v, int i) {
                onSelectListener.itemLongListener(v, i);
            }
        });
    }
}

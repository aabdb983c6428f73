/*
 * Supplies TitleListAdapter with the text for each LanguageInfoListBean, which is its language
 * category name.
 */
package com.example.totomohiro.hnstudy.adapter.apply;

import androidx.appcompat.app.AppCompatActivity;

import com.yz.net.bean.apply.LanguageInfoListBean;

import java.util.List;

public class LanguageListAdapter extends TitleListAdapter<LanguageInfoListBean> {

    public LanguageListAdapter(AppCompatActivity activity, List<LanguageInfoListBean> listData) {
        super(activity, listData);
    }

    @Override
    protected String getTitle(LanguageInfoListBean item) {
        return item.getLanCategoryName();
    }
}

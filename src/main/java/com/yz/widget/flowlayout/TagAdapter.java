package com.yz.widget.flowlayout;

import android.view.View;

import java.util.List;

/**
 * 标签适配器
 * <p>
 * Gives {@link TagFlowLayout} one view per item of its list.
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}

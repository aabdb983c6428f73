/*
 * Declares the work-history screen's callbacks on top of the shared editing ones: a page of work
 * records, a load error message, and a page of industry dictionary entries.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.workInfoModel;

import com.example.totomohiro.hnstudy.ui.my.apply.ApplyEditView;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.StudentWorkListBean;

/**
 * 工作履历
 */
public interface InputWorkInfoView extends ApplyEditView {

    void getWorkInfoSuccess(PageInfo<StudentWorkListBean> pageInfo);

    void getWorkInfoError(String msg);

    /**
     * 行业
     */
    void onIndustrySuccess(PageInfo<Dict> dictPageInfo);
}

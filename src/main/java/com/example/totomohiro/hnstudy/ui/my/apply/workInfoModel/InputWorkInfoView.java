package com.example.totomohiro.hnstudy.ui.my.apply.workInfoModel;

import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.StudentWorkListBean;

/**
 * 工作履历
 */
public interface InputWorkInfoView {

    void getWorkInfoSuccess(PageInfo<StudentWorkListBean> pageInfo);

    void getWorkInfoError(String msg);

    /**
     * 行业
     */
    void onIndustrySuccess(PageInfo<Dict> dictPageInfo);

    void onSaveSuccess(String msg);

    void onSaveError(String msg);

    void onUpdateSuccess(String msg);

    void onUpdateError(String msg);

    void onDeleteSuccess(String msg);

    void onDeleteError(String msg);
}

package com.example.totomohiro.hnstudy.ui.my.apply.educationModel;

import com.example.totomohiro.hnstudy.ui.my.apply.ApplyEditView;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.EducationInfoBean;

/**
 * 教育背景
 */
public interface InputEducationInfoView extends ApplyEditView {

    void getEducationInfoSuccess(PageInfo<EducationInfoBean> pageInfo);

    void getEducationSuccess(PageInfo<Dict> dictData);

    /**
     * Only the add screen shows a load error; the list screen leaves it out.
     */
    default void getEducationInfoError(String msg) {
    }
}

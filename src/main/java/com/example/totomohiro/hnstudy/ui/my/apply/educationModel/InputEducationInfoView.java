package com.example.totomohiro.hnstudy.ui.my.apply.educationModel;

import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.EducationInfoBean;

/**
 * 教育背景
 */
public interface InputEducationInfoView {

    void getEducationInfoSuccess(PageInfo<EducationInfoBean> pageInfo);

    void getEducationSuccess(PageInfo<Dict> dictData);

    /**
     * Only the add screen shows a load error; the list screen leaves it out.
     */
    default void getEducationInfoError(String msg) {
    }

    void onSaveSuccess(String msg);

    void onSaveError(String msg);

    void onUpdateSuccess(String msg);

    void onUpdateError(String msg);

    void onDeleteSuccess(String msg);

    void onDeleteError(String msg);
}

package com.example.totomohiro.hnstudy.ui.my.apply.honorInfoModel;

import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.HonorInfoListBean;

/**
 * 所获荣誉
 */
public interface InputHonorInfoView {

    void getHonorInfoSuccess(PageInfo<HonorInfoListBean> pageInfo);

    void getHonorInfoError(String msg);

    void onSaveSuccess(String msg);

    void onSaveError(String msg);

    void onUpdateSuccess(String msg);

    void onUpdateError(String msg);

    void onDeleteSuccess(String msg);

    void onDeleteError(String msg);
}

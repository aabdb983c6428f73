/*
 * Adds the honour list's load outcome to the save, update and delete answers of ApplyEditView;
 * errors arrive as the server message.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.honorInfoModel;

import com.example.totomohiro.hnstudy.ui.my.apply.ApplyEditView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.HonorInfoListBean;

/**
 * 所获荣誉
 */
public interface InputHonorInfoView extends ApplyEditView {

    void getHonorInfoSuccess(PageInfo<HonorInfoListBean> pageInfo);

    void getHonorInfoError(String msg);
}

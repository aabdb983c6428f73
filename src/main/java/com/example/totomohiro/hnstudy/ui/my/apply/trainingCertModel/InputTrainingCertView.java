/*
 * Declares what the training-certification screen receives on top of the shared editing callbacks:
 * either a page of records or an error message.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.trainingCertModel;

import com.example.totomohiro.hnstudy.ui.my.apply.ApplyEditView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.TrainingCertListBean;

/**
 * 培训认证
 */
public interface InputTrainingCertView extends ApplyEditView {

    void onGetTrainingCertListSuccess(PageInfo<TrainingCertListBean> pageInfo);

    void onGetTrainingCertListError(String msg);
}

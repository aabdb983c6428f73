package com.example.totomohiro.hnstudy.ui.my.apply.trainingCertModel;

import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.TrainingCertListBean;

/**
 * 培训认证
 */
public interface InputTrainingCertView {

    void onGetTrainingCertListSuccess(PageInfo<TrainingCertListBean> pageInfo);

    void onGetTrainingCertListError(String msg);

    void onSaveSuccess(String msg);

    void onSaveError(String msg);

    void onUpdateSuccess(String msg);

    void onUpdateError(String msg);

    void onDeleteSuccess(String msg);

    void onDeleteError(String msg);
}

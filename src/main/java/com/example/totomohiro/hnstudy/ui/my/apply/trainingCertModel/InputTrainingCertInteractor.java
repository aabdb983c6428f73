/*
 * Gives the training-certification records screen its network access by handing the shared base
 * interactor the server path it works against.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.trainingCertModel;

import com.example.totomohiro.hnstudy.ui.my.apply.ApplyInfoInteractor;
import com.yz.net.bean.apply.TrainingCertListBean;

/**
 * 培训认证的网络请求
 */
public class InputTrainingCertInteractor extends ApplyInfoInteractor<TrainingCertListBean> {

    public InputTrainingCertInteractor() {
        super("/biz/student-training-cert");
    }
}

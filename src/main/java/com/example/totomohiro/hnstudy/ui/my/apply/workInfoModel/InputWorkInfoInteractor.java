/*
 * Gives the work-history screen its network access by passing the shared base interactor the
 * server path for work records.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.workInfoModel;

import com.example.totomohiro.hnstudy.ui.my.apply.ApplyInfoInteractor;
import com.yz.net.bean.apply.StudentWorkListBean;

/**
 * 工作履历的网络请求
 */
public class InputWorkInfoInteractor extends ApplyInfoInteractor<StudentWorkListBean> {

    public InputWorkInfoInteractor() {
        super("/biz/student-work");
    }
}

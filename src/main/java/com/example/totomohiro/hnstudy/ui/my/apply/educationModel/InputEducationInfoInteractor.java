/*
 * Binds the shared list, save, update and delete requests to the education-background path, with
 * rows parsed as EducationInfoBean.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.educationModel;

import com.example.totomohiro.hnstudy.ui.my.apply.ApplyInfoInteractor;
import com.yz.net.bean.apply.EducationInfoBean;

/**
 * 教育背景的网络请求
 */
public class InputEducationInfoInteractor extends ApplyInfoInteractor<EducationInfoBean> {

    public InputEducationInfoInteractor() {
        super("/biz/student-education");
    }
}

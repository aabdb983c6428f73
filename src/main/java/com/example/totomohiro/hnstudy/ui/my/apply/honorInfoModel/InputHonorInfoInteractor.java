/*
 * Binds the shared list, save, update and delete requests to the honours path, with rows parsed as
 * HonorInfoListBean.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.honorInfoModel;

import com.example.totomohiro.hnstudy.ui.my.apply.ApplyInfoInteractor;
import com.yz.net.bean.apply.HonorInfoListBean;

/**
 * 所获荣誉的网络请求
 */
public class InputHonorInfoInteractor extends ApplyInfoInteractor<HonorInfoListBean> {

    public InputHonorInfoInteractor() {
        super("/biz/student-honor");
    }
}

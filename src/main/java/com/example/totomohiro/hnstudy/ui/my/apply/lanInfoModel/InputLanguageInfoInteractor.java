/*
 * Binds the shared list, save, update and delete requests to the foreign-language path, with rows
 * parsed as LanguageInfoListBean.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.lanInfoModel;

import com.example.totomohiro.hnstudy.ui.my.apply.ApplyInfoInteractor;
import com.yz.net.bean.apply.LanguageInfoListBean;

/**
 * 外语水平的网络请求
 */
public class InputLanguageInfoInteractor extends ApplyInfoInteractor<LanguageInfoListBean> {

    public InputLanguageInfoInteractor() {
        super("/biz/student-language");
    }
}

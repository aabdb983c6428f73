/*
 * Callbacks for the language screens: the row list's load outcome and one success callback per
 * dictionary that InputLanguageInfoPersenter requests. Through ApplyEditView it also receives the
 * answers to save, update and delete.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.lanInfoModel;

import com.example.totomohiro.hnstudy.ui.my.apply.ApplyEditView;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.LanguageInfoListBean;

/**
 * 外语水平
 */
public interface InputLanguageInfoView extends ApplyEditView {

    void getLanguageInfoSuccess(PageInfo<LanguageInfoListBean> pageInfo);

    void getLanguageInfoError(String msg);

    /**
     * 语种
     */
    void onLanguageTypeSuccess(PageInfo<Dict> dictPageInfo);

    /**
     * 考试类型
     */
    void onForeignTestTypSuccess(PageInfo<Dict> dictPageInfo);

    /**
     * 等级
     */
    void onLevelSuccess(PageInfo<Dict> dictPageInfo);
}

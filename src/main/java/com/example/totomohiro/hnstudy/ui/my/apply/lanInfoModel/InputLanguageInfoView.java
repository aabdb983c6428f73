package com.example.totomohiro.hnstudy.ui.my.apply.lanInfoModel;

import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.LanguageInfoListBean;

/**
 * 外语水平
 */
public interface InputLanguageInfoView {

    void getLanguageInfoSuccess(PageInfo<LanguageInfoListBean> pageInfo);

    void getLanguageInfoError(String msg);

    /**
     * 语种
     */
    void onIndustrySuccess(PageInfo<Dict> dictPageInfo);

    /**
     * 考试类型
     */
    void onForeignTestTypSuccess(PageInfo<Dict> dictPageInfo);

    /**
     * 等级
     */
    void onLevelSuccess(PageInfo<Dict> dictPageInfo);

    void onSaveSuccess(String msg);

    void onSaveError(String msg);

    void onUpdateSuccess(String msg);

    void onUpdateError(String msg);

    void onDeleteSuccess(String msg);

    void onDeleteError(String msg);
}

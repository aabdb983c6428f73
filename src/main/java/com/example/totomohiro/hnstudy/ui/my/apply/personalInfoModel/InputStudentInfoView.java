/*
 * Callbacks for the student-info form, called by InputStudentPersenter: the student record, one
 * success method per dictionary, the three area levels, and the save and update answers. Only some
 * requests have an error method, and errors arrive as message text.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel;

import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.city.CityBean;
import com.yz.net.bean.user.Student;

/**
 * 学员信息：个人信息、其他信息、图文资料、学员声明
 */
public interface InputStudentInfoView {

    void getStudentInfoSuccess(Student student);

    void getStudentInfoError(String msg);

    /**
     * 国籍
     */
    void getCountrySuccess(PageInfo<Dict> dictPageInfo);

    /**
     * 学历
     */
    void getEducationSuccess(PageInfo<Dict> dictPageInfo);

    /**
     * 工作年限
     */
    void getWorkingLifeSuccess(PageInfo<Dict> dictPageInfo);

    void getMajorListSuccess(PageInfo<Dict> dictPageInfo);

    void getMajorListError(String msg);

    /**
     * 渠道编码
     */
    void getChannelCodeSuccess(PageInfo<Dict> dictPageInfo);

    void getChannelCodeError(String msg);

    /**
     * Province, city and county lists come from the same area request and differ only in the
     * parent id that was sent.
     */
    void getProvinceSuccess(PageInfo<CityBean> cityBeanPageInfo);

    void getCitySuccess(PageInfo<CityBean> cityBeanPageInfo);

    void getCountySuccess(PageInfo<CityBean> cityBeanPageInfo);

    void onSaveSuccess(String msg);

    void onSaveError(String msg);

    void onUpdateSuccess(String msg);

    void onUpdateError(String msg);
}

/*
 * Receives results from SignInPersenter: one success method and one error method for the plan list
 * and for each sign action, plus the leave-reason dictionary, which has no error method.
 */
package com.example.totomohiro.hnstudy.ui.my.signin;

import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.SignInListBean;

/**
 * 课程签到、签退、请假
 */
public interface SignInView {

    void getCurriculumSuccess(PageInfo<SignInListBean> signInListBeanPageInfo);

    void getCurriculumError(String msg);

    void signInSuccess();

    void signInError(String msg);

    void signBackSuccess();

    void signBackError(String msg);

    void leaveSuccess();

    void leaveError(String msg);

    /**
     * 请假理由
     */
    void leaveExcuse(PageInfo<Dict> dictPageInfo);
}

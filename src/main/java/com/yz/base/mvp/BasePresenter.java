/*
 * Lets a screen hand its view to a presenter and take it back.
 */
package com.yz.base.mvp;

/**
 * MVP中Presenter的基类，界面创建时绑定View，销毁时解绑
 */
public interface BasePresenter<V extends BaseView> {

    void attachView(V view);

    void detachView();
}

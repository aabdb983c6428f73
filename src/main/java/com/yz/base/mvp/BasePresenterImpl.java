package com.yz.base.mvp;

/**
 * mView is null before attachView and after detachView, so replies that arrive late must check it.
 */
public class BasePresenterImpl<V extends BaseView> implements BasePresenter<V> {

    protected V mView;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }
}

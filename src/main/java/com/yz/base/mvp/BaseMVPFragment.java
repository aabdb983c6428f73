/*
 * A fragment base that builds its presenter from the subclass's second type argument, using the
 * same lookup as BaseMVPActivity, and passes the fragment itself as the view.
 */
package com.yz.base.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.yz.base.BaseFragment;

/**
 * MVP碎片基类。The presenter is attached in onCreate, before onViewCreated calls initData, and
 * detached in onDestroy.
 */
public abstract class BaseMVPFragment<V extends BaseView, P extends BasePresenterImpl<V>> extends BaseFragment {

    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A raw subclass gets null here; the check below skips it and mPresenter stays null.
        mPresenter = (P) BaseMVPActivity.createPresenter(getClass(), BaseMVPFragment.class);
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}

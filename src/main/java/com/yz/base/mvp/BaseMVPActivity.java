package com.yz.base.mvp;

import android.content.Intent;
import android.os.Bundle;

import com.yz.base.BaseActivity;
import com.yz.base.util.KLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * MVP界面基类。getBundle runs before BaseActivity.onCreate, so getLayoutId, setTitle and initView
 * can use the extras. The presenter is made from the second type argument; a raw subclass gets
 * none and mPresenter stays null.
 */
public abstract class BaseMVPActivity<V extends BaseView, P extends BasePresenterImpl<V>> extends BaseActivity {

    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getBundle(getIntent());
        mPresenter = (P) createPresenter(getClass(), BaseMVPActivity.class);
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * 获取界面传递的数据
     */
    protected abstract void getBundle(Intent intent);

    /**
     * Walks up from cls to the direct subclass of base and creates its second type argument.
     */
    static Object createPresenter(Class<?> cls, Class<?> base) {
        while (cls != null && cls.getSuperclass() != base) {
            cls = cls.getSuperclass();
        }
        try {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type presenter = ((ParameterizedType) type).getActualTypeArguments()[1];
                if (presenter instanceof Class) {
                    return ((Class<?>) presenter).newInstance();
                }
            }
        } catch (Exception e) {
            KLog.e(e);
        }
        return null;
    }
}

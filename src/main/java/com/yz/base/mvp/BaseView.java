package com.yz.base.mvp;

/**
 * MVP中View的基类，各界面的Contract.View继承它
 */
public interface BaseView {
}

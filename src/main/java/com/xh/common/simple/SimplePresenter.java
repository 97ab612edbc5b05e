package com.xh.common.simple;

import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * Presenter of screens that keep their logic in the screen itself.
 */
public class SimplePresenter extends XhBasePresenter<ISimpleView> {
}

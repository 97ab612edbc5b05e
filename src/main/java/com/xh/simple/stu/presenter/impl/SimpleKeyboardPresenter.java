package com.xh.simple.stu.presenter.impl;

import com.xh.simple.stu.ui.ISimpleKeyboardView;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * Presenter of the typed short answer; the fragment does its work itself and asks nothing of it.
 */
public class SimpleKeyboardPresenter extends XhBasePresenter<ISimpleKeyboardView> {
}

package com.xh.simple.stu.ui;

import com.xh.xhcore.common.base.IBaseView;

/**
 * The typed short answer (SimpleKeyboardFragment); it makes and hands in its pictures itself.
 */
public interface ISimpleKeyboardView extends IBaseView {
}

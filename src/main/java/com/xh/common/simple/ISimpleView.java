package com.xh.common.simple;

import com.xh.xhcore.common.base.IBaseView;

/**
 * View type of screens that need no view interface of their own.
 */
public interface ISimpleView extends IBaseView {
}

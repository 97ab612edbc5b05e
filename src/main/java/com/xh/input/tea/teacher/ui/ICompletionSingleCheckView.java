package com.xh.input.tea.teacher.ui;

import com.xh.xhcore.common.base.IBaseView;

/**
 *  整个填空的批阅
 */
public interface ICompletionSingleCheckView extends IBaseView {
}

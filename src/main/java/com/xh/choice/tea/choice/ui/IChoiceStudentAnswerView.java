/*
 * Contract for the single-student answer view; it adds no methods to IBaseView.
 */
package com.xh.choice.tea.choice.ui;

import com.xh.xhcore.common.base.IBaseView;

public interface IChoiceStudentAnswerView extends IBaseView {
}

/*
 * Contract for the answer chart view; it adds no methods to IBaseView.
 */
package com.xh.choice.tea.choice.ui;

import com.xh.xhcore.common.base.IBaseView;

public interface IChoiceChartAnswerView extends IBaseView {
}

/*
 * Presenter for the choice chart screen that only inherits base behaviour bound to
 * IChoiceChartAnswerView.
 */
package com.xh.choice.tea.choice.presenter.impl;

import com.xh.choice.tea.choice.ui.IChoiceChartAnswerView;
import com.xh.xhcore.common.base.IBasePresenter;
import com.xh.xhcore.common.base.XhBasePresenter;

public class ChoiceChartAnswerPresenter extends XhBasePresenter<IChoiceChartAnswerView> implements IBasePresenter{

}

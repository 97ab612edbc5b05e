package com.xh.synchronous.ui;

import com.xh.choice.tea.choice.ui.IChoiceDetailAnswerView;

/**
 * 同步课堂-查看各选项作答信息 page (teacher and student copies of BaseSynChoiceDetailAnswerFragment).
 */
public interface ISynChoiceDetailAnswerView extends IChoiceDetailAnswerView {
}

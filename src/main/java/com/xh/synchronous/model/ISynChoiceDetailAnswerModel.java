package com.xh.synchronous.model;

import com.xh.choice.tea.choice.model.IChoiceDetailAnswerModel;

/**
 * 同步课堂-查看各选项作答信息: the option chart and the students who chose an option.
 */
public interface ISynChoiceDetailAnswerModel extends IChoiceDetailAnswerModel {
}

/*
 * Implements that empty model interface without adding any fields or methods.
 */
package com.xh.tea.completion.teacher.model.impl;

import com.xh.tea.completion.teacher.model.ICompletionChartAnswerModel;

public class CompletionChartAnswerModel implements ICompletionChartAnswerModel {
}

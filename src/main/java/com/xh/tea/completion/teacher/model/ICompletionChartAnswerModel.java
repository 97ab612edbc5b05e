/*
 * Declares a model interface with no methods, so implementing it requires nothing.
 */
package com.xh.tea.completion.teacher.model;

public interface ICompletionChartAnswerModel {
}

/*
 * Declares numeral conversion, per-question answer statistics and a paged request for student
 * names by option.
 */
package com.xh.choice.tea.choice.model;

public interface IChoiceDetailAnswerModel {
    String numberConvert(int number);
    void getSelectDetail(String selectTaskId, int questionId);
    void getStudentNames(String selectTaskId, int questionId, int index, int page);
}

package com.xh.synchronous.model;

import com.xh.input.tea.teacher.model.ICompletionDetailModel;

/**
 * 同步课堂-填空题各空答题情况: the students of each list and the wrong answers of a blank.
 */
public interface ISynCompletionDetailModel extends ICompletionDetailModel {
}

/*
 * Declares an empty interface that requires nothing of implementers.
 */
package com.xh.choice.tea.choice.model;

public interface IChoiceCheckAnswerModel {
}

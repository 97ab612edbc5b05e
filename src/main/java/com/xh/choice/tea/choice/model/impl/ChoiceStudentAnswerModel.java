/*
 * Declares an empty class with no members that implements no interface.
 */
package com.xh.choice.tea.choice.model.impl;

public class ChoiceStudentAnswerModel {
}

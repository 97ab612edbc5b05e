/*
 * Implements ICompletionSingleCheckModel and adds no fields or methods of its own.
 */
package com.xh.input.tea.teacher.model.impl;

import com.xh.input.tea.teacher.model.ICompletionSingleCheckModel;

public class CompletionSingleCheckModel implements ICompletionSingleCheckModel {
}

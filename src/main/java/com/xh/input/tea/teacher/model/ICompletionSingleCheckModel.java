/*
 * Declares a model interface with no methods, so implementers must provide nothing.
 */
package com.xh.input.tea.teacher.model;

public interface ICompletionSingleCheckModel {
}

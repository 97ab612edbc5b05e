/*
 * Declares no methods; SingleCorrectModel implements it while holding only a presenter reference.
 */
package com.xh.tea.simpletopic.model;

public interface ISingleCorrectModel {
}

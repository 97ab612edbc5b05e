package com.xh.business_module.db;

/**
 * The short-answer sheet as the task-detail answer carries it: the same sheet as
 * ShortAnswerSheetBean (which the answer-sheet table stores), under the name the task-detail
 * callers use.
 */
public class SimpleAnswerSheetBean extends ShortAnswerSheetBean {
}

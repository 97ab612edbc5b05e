/*
 * Declares two shared integer constants, ANSWER_ITEM as 0 and ANSWER_HEAD as 1.
 */
package com.xh.tea.bean;

public interface TotalCorrectAnswerBean {
    int ANSWER_ITEM = 0;
    int ANSWER_HEAD = 1;
}

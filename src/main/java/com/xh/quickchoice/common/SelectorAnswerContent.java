package com.xh.quickchoice.common;

/**
 * An answer sheet packed into one long: each question's chosen options put by index.
 */
public interface SelectorAnswerContent {

    /**
     * op is varargs, so one call can put several chosen options for the same question.
     */
    void put(int index, String... op);

    long getContent();
}

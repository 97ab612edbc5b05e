package com.xh.answersheet.common.widget.entity;

/**
 * Marking result of one question or blank as the card's "right" field carries it. The values
 * follow the marking status used by the paper correction requests (1 right, 2 wrong, 3 half
 * right); 0 is not marked yet and 4 not answered.
 */
public enum AnswerState {
    /**
     * Here the order matches the codes, but read the code through getValue so that reordering
     * cannot change it.
     */
    NOT_MARKED(0), ALL_RIGHT(1), ERROR(2), HALF_RIGHT(3), UN_ANSWER(4);

    private final int value;

    AnswerState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

package com.xh.responsebean;

/**
 * One kind of roll call the teacher can start.
 */
public class SignTypeResponseBean {
    private String text;
    /**
     * Stays 0 when the answer omits it, so a missing type looks the same as a type of 0.
     */
    private int type;

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }
}

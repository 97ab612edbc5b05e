package com.zalnerex.basket;

/**
 * Answer of the classroom business service's check: {code, msg, data: {available}}.
 */
public class SmartClassResponse {

    /**
     * code and msg are kept as received, and nothing here checks them.
     */
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** Never null: a missing data object reads as not available. */
    public Data getData() {
        return data == null ? new Data() : data;
    }

    public static class Data {
        private boolean available;

        public boolean isAvailable() {
            return available;
        }
    }
}

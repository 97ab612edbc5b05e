package com.xh.responsebean;

/**
 * Whether a classroom can run in school mode.
 */
public class CheckSchoolModeChildResponseBean {
    /**
     * Stays false when the answer leaves the field out.
     */
    private boolean available;

    public boolean isAvailable() {
        return available;
    }
}

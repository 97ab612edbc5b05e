package com.xh.business_module.response;

/**
 * Kinds of reply message a teacher sends a student; the server takes the ordinal as the type
 * (0 = a single text).
 */
public enum MessageType {
    /**
     * Keep this first: its ordinal, 0, is the type the server receives.
     */
    SINGLE_TEXT
}

/*
 * Defines a common prefix string for log tags.
 */
package com.zalnerex.open;

/**
 * {@hide}
 */
public interface LogTag {
    String BASE = "openSDK.";
}

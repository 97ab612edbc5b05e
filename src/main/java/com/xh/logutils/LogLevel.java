package com.xh.logutils;

/**
 * Log levels, lowest first; a logger prints what is at or above its level.
 */
public enum LogLevel {
    /**
     * Keep this order, lowest first. Moving a constant changes its ordinal().
     */
    LOG_LEVEL_VERBOSE, LOG_LEVEL_DEBUG, LOG_LEVEL_INFO, LOG_LEVEL_WARNING, LOG_LEVEL_ERROR
}

// Stand-in for the answer-device (clicker) hardware SDK com.xh.answer.sdk, which no registry serves:
// how much the SDK logs.
package com.xh.answer.sdk;

public enum LogLevel {
    LOG_LEVEL_VERBOSE,
    LOG_LEVEL_DEBUG,
    LOG_LEVEL_INFO,
    LOG_LEVEL_WARNING,
    LOG_LEVEL_ERROR
}

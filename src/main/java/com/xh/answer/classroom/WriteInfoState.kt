/*
 * Stages of the write flow, sent as their numeric value.
 */
package com.xh.answer.classroom

enum class WriteInfoState(val value: Int) {
    NORMAL(0),
    PROCESS(1),
    SUCCESS(2),
    FAILED(3)
}

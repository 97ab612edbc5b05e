// Stand-in for the answer-device (clicker) hardware SDK com.xh.answer.sdk, which no registry serves:
// the kinds of task the receiver runs on the clickers.
package com.xh.answer.sdk;

public enum TaskType {
    NORMAL,
    CHOICE_QUESTION,
    QUICK_PICK,
    TRAFFIC_LIGHT
}

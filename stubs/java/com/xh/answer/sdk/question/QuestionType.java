// Stand-in for the answer-device (clicker) hardware SDK com.xh.answer.sdk, which no registry serves:
// the kinds of question a clicker answers.
package com.xh.answer.sdk.question;

public enum QuestionType {
    SINGLE_CHOICE,
    MULTI_CHOICE,
    TRAFFIC_LIGHT
}

// Stand-in for the answer-device (clicker) hardware SDK com.xh.answer.sdk, which no registry serves:
// one question handed to the receiver.
package com.xh.answer.sdk.question;

public interface IQuestion {
    String getId();

    String getContent();

    QuestionType getType();

    String getNum();

    int getOptionNum();
}

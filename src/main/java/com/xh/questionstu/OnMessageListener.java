/*
 * Receives the new-message count that StuQuestionManager pushes to its registered observers.
 */
package com.xh.questionstu;

/**
 * Description:消息通知刷新
 */
public interface OnMessageListener {
    void onMessage(int count);
}

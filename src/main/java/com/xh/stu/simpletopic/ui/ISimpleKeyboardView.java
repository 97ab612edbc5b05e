/*
 * Keyboard answer view that takes new answer data and reports whether the answer is empty.
 */
package com.xh.stu.simpletopic.ui;

import com.xh.xhcore.common.base.IBaseView;

public interface ISimpleKeyboardView extends IBaseView {

    void setNewStuAnswerData(String answerPicUrl, int type);

    /**
     * 检查当前答案是否是空的
     */
    boolean checkAnswerIsEmpty();
}

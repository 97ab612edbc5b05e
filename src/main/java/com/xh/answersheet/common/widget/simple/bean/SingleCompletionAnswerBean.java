/*
 * Holds one fill-in-the-blank answer row: its number array, an answer string, whether the number
 * label shows, and keyboard versus handwriting input. getItemType maps the keyboard flag and the
 * answer-or-view flag onto one of four view type constants from the two completion adapters. A
 * BaseMultiItemQuickAdapter uses that type to choose the row layout.
 */
package com.xh.answersheet.common.widget.simple.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.answersheet.common.widget.simple.adapter.CompletionAnswerMultiAdapter;
import com.xh.answersheet.common.widget.simple.adapter.CompletionPreviewMultiAdapter;

/**
 * <pre>
 *     desc   : 答题简单页-单道填空题答案数据类
 * </pre>
 */
public class SingleCompletionAnswerBean implements MultiItemEntity {

    private int[] numTitle;//题号
    private String answerString;//答案字符串
    private boolean numIsShow;//题号是否显示
    private boolean isKeyboard;//是否是键盘答案
    /**
     * Has no setter, so it is fixed at construction and decides which adapter's constants
     * getItemType returns.
     */
    private boolean isAnswer;//是答题还是查看，是答题的话，键盘和手写答题可以切换

    /**
     * Sets isAnswer to true, so items built here only report the answer adapter's types 0 or 1.
     */
    public SingleCompletionAnswerBean(int[] numTitle, String answerString, boolean numIsShow, boolean keyboard) {
        this(numTitle, answerString, numIsShow, keyboard, true);
        //数据只具有答题功能
    }

    /***
     * @param numTitle 题号
     * @param answerString 答案字符串
     * @param numIsShow 题号展示与否
     * @param isKeyboard 是否是键盘输入，否则其余为手写入
     * @param isAnswer 是否是答题功能（否为查看功能）
     */
    public SingleCompletionAnswerBean(int[] numTitle, String answerString,
                                      boolean numIsShow, boolean isKeyboard, boolean isAnswer) {
        this.numTitle = numTitle;
        this.answerString = answerString;
        this.numIsShow = numIsShow;
        this.isKeyboard = isKeyboard;
        this.isAnswer = isAnswer;
    }

    public boolean isKeyboard() {
        return isKeyboard;
    }

    /**
     * Changing the flag changes getItemType, so the row only switches layout when the adapter
     * rebinds it.
     */
    public void setKeyboard(boolean keyboard) {
        isKeyboard = keyboard;
    }

    public int[] getNumTitle() {
        return numTitle;
    }

    /**
     * The array is stored as given, not copied; CompletionAnswerMultiAdapter reads elements 1 to 3
     * of it for the label.
     */
    public void setNumTitle(int[] numTitle) {
        this.numTitle = numTitle;
    }

    public String getAnswerString() {
        return answerString;
    }

    public void setAnswerString(String answerString) {
        this.answerString = answerString;
    }

    public boolean isNumIsShow() {
        return numIsShow;
    }

    public void setNumIsShow(boolean numIsShow) {
        this.numIsShow = numIsShow;
    }

    @Override
    public int getItemType() {
        // Example: isAnswer true with isKeyboard false yields 1; isAnswer false with isKeyboard
        // true yields 2.
        if (isAnswer) {
            return isKeyboard ? CompletionAnswerMultiAdapter.TYPE_ITEM_KEYBOARD_ANSWER
                    : CompletionAnswerMultiAdapter.TYPE_ITEM_HANDWRITING_ANSWER;
        } else {
            return isKeyboard ? CompletionPreviewMultiAdapter.TYPE_ITEM_KEYBOARD_PREVIEW
                    : CompletionPreviewMultiAdapter.TYPE_ITEM_HANDWRITING_PREVIEW;
        }
    }
}//class end

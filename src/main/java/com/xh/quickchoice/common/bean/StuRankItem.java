package com.xh.quickchoice.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the student's rank detail (QuickStuChoiceRankAdapter): a header with a title (type 0,
 * TYPE_TOPIC) or one answer, right or wrong, with the student's and the right letters (type 1).
 */
public class StuRankItem implements MultiItemEntity {
    private final int itemType;
    private String title;
    private boolean right;
    private String stuAnswerStr;
    private String rightAnswer;

    /**
     * Header row. right stays false, and stuAnswerStr and rightAnswer stay null.
     */
    public StuRankItem(int itemType, String title) {
        this.itemType = itemType;
        this.title = title;
    }

    /**
     * Answer row. itemType is the third argument here, not the first as in the header constructor.
     */
    public StuRankItem(boolean right, String stuAnswerStr, int itemType, String rightAnswer) {
        this.right = right;
        this.stuAnswerStr = stuAnswerStr;
        this.itemType = itemType;
        this.rightAnswer = rightAnswer;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRight() {
        return right;
    }

    public String getStuAnswerStr() {
        return stuAnswerStr;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }
}

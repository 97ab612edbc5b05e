package com.xh.answersheet.common.widget.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One question row of the answer card under a TitleItemEntity: id, number in its section, mark,
 * whether it is selected in the editor, the answer, and the marking result (right, see
 * AnswerState) with whether a result was set. Each subclass returns its own item type.
 */
public abstract class BaseItemEntity implements MultiItemEntity {
    /**
     * A String, unlike the int id of ExerciseTopicGroupBean.Item.
     */
    protected String id;
    protected int number;
    protected float mark;
    /**
     * Only meaningful in the editor.
     */
    protected boolean select;
    protected String answer;
    /**
     * An AnswerState code, not a boolean; the default 0 is NOT_MARKED.
     */
    protected int right;
    /**
     * Tells whether a result was set, which separates a real 0 from the default.
     */
    protected boolean setAnswer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public float getMark() {
        return mark;
    }

    public void setMark(float mark) {
        this.mark = mark;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * Same field as getRight, returned as the int code despite the is prefix.
     */
    public int isRight() {
        return right;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public boolean isSetAnswer() {
        return setAnswer;
    }

    public void setSetAnswer(boolean setAnswer) {
        this.setAnswer = setAnswer;
    }
}

/*
 * Extends the plain blank with answer and correction modes, a showSmallNumber flag, and a list of
 * child items of the same type. This forms a tree whose depth the type itself does not limit. The
 * class has no logic and does not check the mode values or the children's marks against the
 * parent's.
 */
package com.xh.answersheet.http.bean.shared;

import java.util.List;

/**
 * One item of a new-style fill-in question (TopicExercisePlus). answerMode is 2 for handwriting,
 * else 1; correctMode is 2 for subjective marking, else 1. An item that has parts of its own holds
 * them in subTopicExerciseItemPlusList.
 */
public class TopicExerciseItemPlus extends TopicExerciseItem {
    private int answerMode;
    private int correctMode;
    private boolean showSmallNumber;
    /**
     * Each child can hold its own child list, so code walking the tree needs recursion or a stack.
     * It must also allow for a null list, which the no-argument constructor leaves in place.
     */
    private List<TopicExerciseItemPlus> subTopicExerciseItemPlusList;

    /**
     * Leaves both modes at 0, which is neither of the documented values 1 and 2, until the setters
     * run.
     */
    public TopicExerciseItemPlus() {
    }

    /**
     * The first five arguments go to TopicExerciseItem; the remaining four are stored here.
     */
    public TopicExerciseItemPlus(int id, float mark, String answer, int step, int number, int answerMode, int correctMode, boolean showSmallNumber, List<TopicExerciseItemPlus> subTopicExerciseItemPlusList) {
        super(id, mark, answer, step, number);
        this.answerMode = answerMode;
        this.correctMode = correctMode;
        this.showSmallNumber = showSmallNumber;
        // Stores the caller's list object itself rather than a copy, so later changes to that list
        // show up in this item.
        this.subTopicExerciseItemPlusList = subTopicExerciseItemPlusList;
    }

    public int getAnswerMode() {
        return answerMode;
    }

    public void setAnswerMode(int answerMode) {
        this.answerMode = answerMode;
    }

    public int getCorrectMode() {
        return correctMode;
    }

    public void setCorrectMode(int correctMode) {
        this.correctMode = correctMode;
    }

    public boolean isShowSmallNumber() {
        return showSmallNumber;
    }

    public void setShowSmallNumber(boolean showSmallNumber) {
        this.showSmallNumber = showSmallNumber;
    }

    public List<TopicExerciseItemPlus> getSubTopicExerciseItemPlusList() {
        return subTopicExerciseItemPlusList;
    }

    public void setSubTopicExerciseItemPlusList(List<TopicExerciseItemPlus> subTopicExerciseItemPlusList) {
        this.subTopicExerciseItemPlusList = subTopicExerciseItemPlusList;
    }
}

/*
 * Plain holder for one fill-in question and its blanks, with no logic beyond getters and setters.
 * Nothing here checks that itemList, the blanks' indexes or their marks agree with the question's
 * own number or mark.
 */
package com.xh.answersheet.common.widget.bean;

import java.util.List;

/**
 * Data of one old-style fill-in question as ExerciseTopicGroupView shows it: its number, step,
 * total mark, whether the blanks show their own numbers, and the blanks (Item).
 */
public class ExerciseTopicGroupBean {
    private boolean showSmallNumber;
    private int step;
    private int number;
    private float mark;
    /**
     * Stays null until setItemList is called, since neither constructor sets it, so readers must
     * handle null as well as an empty list.
     */
    private List<Item> itemList;
    /**
     * Neither constructor sets this field, so it is 0 until setScanTopicIndex runs.
     */
    private int scanTopicIndex;

    /**
     * Leaves step and mark at 0 and itemList null. An ExerciseItemEntity built from such a bean
     * therefore copies a mark of 0.
     */
    public ExerciseTopicGroupBean(boolean showSmallNumber, int number) {
        this.showSmallNumber = showSmallNumber;
        this.number = number;
    }

    /**
     * Sets every scalar field except scanTopicIndex; itemList still has to be supplied separately.
     */
    public ExerciseTopicGroupBean(boolean showSmallNumber, int step, int number, float mark) {
        this.showSmallNumber = showSmallNumber;
        this.step = step;
        this.number = number;
        this.mark = mark;
    }

    public boolean isShowSmallNumber() {
        return showSmallNumber;
    }

    public void setShowSmallNumber(boolean showSmallNumber) {
        this.showSmallNumber = showSmallNumber;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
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

    public List<Item> getItemList() {
        return itemList;
    }

    public void setItemList(List<Item> itemList) {
        this.itemList = itemList;
    }

    public int getScanTopicIndex() {
        return scanTopicIndex;
    }

    public void setScanTopicIndex(int scanTopicIndex) {
        this.scanTopicIndex = scanTopicIndex;
    }

    /**
     * One blank: id, 1-based index in the question, answer, mark, and for a student's answer the
     * marking result (right, see AnswerState) and whether it was set.
     */
    public static class Item {
        /**
         * The blank's id is an int, while parentId is a String.
         */
        private int id;
        private String parentId;
        private int index;
        private String answer;
        private float mark;
        /**
         * Defaults to 0, the value AnswerState.NOT_MARKED uses, until setRight is called.
         */
        private int right;
        /**
         * False by default, including for blanks built through any constructor, so it stays false
         * unless setHasSet(true) is called.
         */
        private boolean hasSet;
        private int scanTopicIndex;

        /**
         * Leaves every field at its default: id, index, mark and right are 0, and answer and
         * parentId are null.
         */
        public Item() {
        }

        public Item(int index, String answer, float mark) {
            this.index = index;
            this.answer = answer;
            this.mark = mark;
        }

        /**
         * Delegates to the three-argument constructor, then adds the id, which otherwise stays 0.
         */
        public Item(int id, int index, String answer, float mark) {
            this(index, answer, mark);
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public float getMark() {
            return mark;
        }

        public void setMark(float mark) {
            this.mark = mark;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public int getScanTopicIndex() {
            return scanTopicIndex;
        }

        public void setScanTopicIndex(int scanTopicIndex) {
            this.scanTopicIndex = scanTopicIndex;
        }

        public boolean isHasSet() {
            return hasSet;
        }

        public void setHasSet(boolean hasSet) {
            this.hasSet = hasSet;
        }
    }
}

/*
 * Serves as a namespace for three static nested holders used in synchronized viewing.
 * SynSwitchBean describes a move between topics. SynStartDetailBean describes the start of a
 * topic, with optional completion blanks. SynScrollBean holds scroll state. The outer class has no
 * state of its own. SynScrollBean keeps two kinds of scroll data side by side: RecyclerView
 * position/offset pairs for the right, wrong and unsubmitted lists, and x/y coordinates in
 * SynAnswerScroll objects. A string tag lets callers say which applies.
 */
package com.xh.business_module.synchronous.bean;

import com.xh.tea.completion.bean.responsebean.CompletionSingle;

import java.util.List;

public class SynCommonDetailBean {

    /**
     * Holds the current topic index, the topic count and a direction flag; nothing checks that
     * topicIndex lies between 0 and topicSize - 1.
     */
    public static class SynSwitchBean {

        private int topicIndex;
        private int topicSize;
        private boolean isNext;

        /**
         * All three values are required here, and the setters can change each one later.
         */
        public SynSwitchBean(int topicIndex, int topicSize, boolean isNext) {
            this.topicIndex = topicIndex;
            this.topicSize = topicSize;
            this.isNext = isNext;
        }

        public int getTopicIndex() {
            return topicIndex;
        }

        public void setTopicIndex(int topicIndex) {
            this.topicIndex = topicIndex;
        }

        public int getTopicSize() {
            return topicSize;
        }

        public void setTopicSize(int topicSize) {
            this.topicSize = topicSize;
        }

        public boolean isNext() {
            return isNext;
        }

        public void setNext(boolean next) {
            isNext = next;
        }
    }

    /**
     * Like SynSwitchBean it carries an index and a count, and it can also carry the topic's
     * completion blanks.
     */
    public static class SynStartDetailBean {

        private int topicIndex;
        private int topicSize;
        private List<CompletionSingle> blanks;

        /**
         * Leaves blanks null, so readers of getBlanks must handle null as well as an empty list.
         */
        public SynStartDetailBean(int topicIndex, int topicSize) {
            this.topicIndex = topicIndex;
            this.topicSize = topicSize;
        }

        /**
         * Keeps the caller's list reference rather than a copy, so later edits to that list show
         * through here.
         */
        public SynStartDetailBean(int topicIndex, int topicSize, List<CompletionSingle> blanks) {
            this.topicIndex = topicIndex;
            this.topicSize = topicSize;
            this.blanks = blanks;
        }

        public int getTopicIndex() {
            return topicIndex;
        }

        public void setTopicIndex(int topicIndex) {
            this.topicIndex = topicIndex;
        }

        public int getTopicSize() {
            return topicSize;
        }

        public void setTopicSize(int topicSize) {
            this.topicSize = topicSize;
        }

        public List<CompletionSingle> getBlanks() {
            return blanks;
        }

        public void setBlanks(List<CompletionSingle> blanks) {
            this.blanks = blanks;
        }
    }

    /**
     * 同步滑动的坐标
     */
    public static class SynScrollBean {

        /**
         * Values for scrollTag. WRONG_SCROLL is written with an underscore while the others are
         * camelCase, so compare against these constants rather than retyped literals; setScrollTag
         * itself accepts any string.
         */
        public static final String RIGHT_SCROLL = "rightScroll";
        public static final String WRONG_SCROLL = "wrong_scroll";
        public static final String RIGHT_RECYCLER_SCROLL = "rightRecyclerScroll";
        public static final String WRONG_RECYCLER_SCROLL = "wrongRecyclerScroll";
        public static final String UN_SUBMIT_RECYCLER_SCROLL = "unSubmitRecyclerScroll";

        /**
         * recyclerView专用移动
         */
        private int rightPosition;
        /**
         * Its accessors, getRigHtOffset and setRigHtOffset, use this exact casing.
         */
        private int rigHtOffset;
        /**
         * The wrong and unsubmitted pairs work like the right pair; every int field starts at 0
         * until set.
         */
        private int wrongPosition;
        private int wrongOffset;
        private int unSubmitPosition;
        private int unSubmitOffset;
        /**
         * Null until set, so a receiver comparing it with the constants should call equals on the
         * constant.
         */
        private String scrollTag;

        /**
         * Both coordinate holders start as non-null objects at (0, 0), so their getters return
         * null only if a setter was given null.
         */
        private SynAnswerScroll rightScroll = new SynAnswerScroll(0, 0);
        private SynAnswerScroll wrongScroll = new SynAnswerScroll(0, 0);

        /**
         * A general position/offset pair kept apart from the per-list pairs above.
         */
        private int position;
        private int offset;

        public SynAnswerScroll getRightScroll() {
            return rightScroll;
        }

        public void setRightScroll(SynAnswerScroll rightScroll) {
            this.rightScroll = rightScroll;
        }

        public SynAnswerScroll getWrongScroll() {
            return wrongScroll;
        }

        public void setWrongScroll(SynAnswerScroll wrongScroll) {
            this.wrongScroll = wrongScroll;
        }

        public String getScrollTag() {
            return scrollTag;
        }

        public void setScrollTag(String scrollTag) {
            this.scrollTag = scrollTag;
        }

        public int getRightPosition() {
            return rightPosition;
        }

        public void setRightPosition(int rightPosition) {
            this.rightPosition = rightPosition;
        }

        public int getRigHtOffset() {
            return rigHtOffset;
        }

        public void setRigHtOffset(int rigHtOffset) {
            this.rigHtOffset = rigHtOffset;
        }

        public int getWrongPosition() {
            return wrongPosition;
        }

        public void setWrongPosition(int wrongPosition) {
            this.wrongPosition = wrongPosition;
        }

        public int getWrongOffset() {
            return wrongOffset;
        }

        public void setWrongOffset(int wrongOffset) {
            this.wrongOffset = wrongOffset;
        }

        public int getUnSubmitPosition() {
            return unSubmitPosition;
        }

        public void setUnSubmitPosition(int unSubmitPosition) {
            this.unSubmitPosition = unSubmitPosition;
        }

        public int getUnSubmitOffset() {
            return unSubmitOffset;
        }

        public void setUnSubmitOffset(int unSubmitOffset) {
            this.unSubmitOffset = unSubmitOffset;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        /**
         * A public mutable x/y pair. Because set overwrites both values in place, the object
         * returned by getRightScroll or getWrongScroll can be changed without calling the outer
         * setter.
         */
        public static class SynAnswerScroll {
            public float x;
            public float y;

            public SynAnswerScroll(float x, float y) {
                this.x = x;
                this.y = y;
            }

            /**
             * Updates both coordinates in one call, so x and y are never read from two different
             * updates in single-threaded use.
             */
            public void set(float x, float y) {
                this.x = x;
                this.y = y;
            }
        }
    }
}

/*
 * Holds one first-level index together with a list of detail entries. Each detail pairs a
 * second-level index with a question type, and the classes only store these values without
 * checking them.
 */
package com.xh.stu.answer;

import java.util.List;

public class CompletionQuestionBean {

    private int firstLevelIndex;
    /**
     * Null until setQuestionDetailBeanList is called. The setter stores the given list and the
     * getter returns that same reference, so changes made through either side are shared.
     */
    private List<CompletionQuestionDetailBean> mQuestionDetailBeanList;

    public CompletionQuestionBean(int firstLevelIndex) {
        this.firstLevelIndex = firstLevelIndex;
    }

    public int getFirstLevelIndex() {
        return firstLevelIndex;
    }

    public void setFirstLevelIndex(int firstLevelIndex) {
        this.firstLevelIndex = firstLevelIndex;
    }

    public List<CompletionQuestionDetailBean> getQuestionDetailBeanList() {
        return mQuestionDetailBeanList;
    }

    public void setQuestionDetailBeanList(List<CompletionQuestionDetailBean> questionDetailBeanList) {
        mQuestionDetailBeanList = questionDetailBeanList;
    }

    /**
     * Static nested class, so details can be created without an enclosing CompletionQuestionBean.
     */
    public static class CompletionQuestionDetailBean {
        private int secondLevelIndex;
        private int questionType;

        /**
         * Both values are plain ints with no range or consistency check.
         */
        public CompletionQuestionDetailBean(int secondLevelIndex, int questionType) {
            this.secondLevelIndex = secondLevelIndex;
            this.questionType = questionType;
        }

        public int getSecondLevelIndex() {
            return secondLevelIndex;
        }

        public void setSecondLevelIndex(int secondLevelIndex) {
            this.secondLevelIndex = secondLevelIndex;
        }

        public int getQuestionType() {
            return questionType;
        }

        public void setQuestionType(int questionType) {
            this.questionType = questionType;
        }
    }
}

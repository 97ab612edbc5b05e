/*
 * Statistics of one blank of a completion task as the server sends them: counts of completed,
 * uncompleted, right and wrong answers, the accepted right answers, and a page of student names.
 */
package com.xh.common.bean;

import java.util.List;

/**
 * Answer statistics of one blank of a completion task.
 */
public class CompletionTopicDetailBean {
    private int completeNumber;
    private int uncompleteNumber;
    private int rightNumber;
    private int wrongNumber;
    private List<String> rightAnswer;
    private StuNamePage stuNamePage;

    public int getCompleteNumber() {
        return completeNumber;
    }

    public int getUncompleteNumber() {
        return uncompleteNumber;
    }

    public int getRightNumber() {
        return rightNumber;
    }

    public int getWrongNumber() {
        return wrongNumber;
    }

    public List<String> getRightAnswer() {
        return rightAnswer;
    }

    public StuNamePage getStuNamePage() {
        return stuNamePage;
    }

    /**
     * Wraps a page of student names; content is the list of names itself.
     */
    public static class StuNamePage {
        private List<String> content;

        public List<String> getContent() {
            return content;
        }
    }
}

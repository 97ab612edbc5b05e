package com.xh.common.bean;

import java.util.List;

/**
 * A page of the students' answers to a task and the rank order.
 */
public class StudentAnswerOverview {
    /**
     * This may be null once read from a cache file. WorkListHelper returns an empty list instead.
     */
    private List<StudentAnswer> content;
    private List<Integer> rankList;
    private int totalElements;

    public List<StudentAnswer> getContent() {
        return content;
    }

    public List<Integer> getRankList() {
        return rankList;
    }

    public int getTotalElements() {
        return totalElements;
    }
}

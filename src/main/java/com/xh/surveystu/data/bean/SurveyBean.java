/*
 * Holds one survey: its ids, a completion flag, the chosen option index, a total answer count and
 * a nested Options list, where each option carries its index, title and per-option student count.
 * Nothing is computed here. allCount is not checked against the sum of the stuCount values, and
 * optionIndex is not checked against the list.
 */
package com.xh.surveystu.data.bean;

import java.util.List;

/**
 * One survey as ParseSurveyUtil reads it from the socket / HTTP JSON: its options, the student's
 * own choice (optionIndex) and the total count of answers (allCount).
 */
public class SurveyBean {
    private String surveyId;
    private boolean isComplete;
    private String deskTopId;
    /**
     * Reads 0 when unset, which is the same value an option with index 0 carries, so this field
     * alone cannot tell an unset bean from that option.
     */
    private int optionIndex;
    private int teacherId;
    private int allCount;
    private List<Options> optionsList;

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public String getDeskTopId() {
        return deskTopId;
    }

    public void setDeskTopId(String deskTopId) {
        this.deskTopId = deskTopId;
    }

    public int getOptionIndex() {
        return optionIndex;
    }

    public void setOptionIndex(int optionIndex) {
        this.optionIndex = optionIndex;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    /**
     * Returns the stored list itself, which is null until set.
     */
    public List<Options> getOptionsList() {
        return optionsList;
    }

    public void setOptionsList(List<Options> optionsList) {
        this.optionsList = optionsList;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null surveyId shows as surveyId='null'.
        // The options print through Options.toString.
        return "SurveyBean{surveyId='" + surveyId + "', isComplete=" + isComplete + ", deskTopId='" + deskTopId
                + "', optionIndex=" + optionIndex + ", teacherId=" + teacherId + ", allCount=" + allCount
                + ", optionsList=" + optionsList + '}';
    }

    public static class Options {
        private int index;
        private String title;
        private int stuCount;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getStuCount() {
            return stuCount;
        }

        public void setStuCount(int stuCount) {
            this.stuCount = stuCount;
        }

        @Override
        public String toString() {
            // For example, index 2, title A and stuCount 5 give Options{index=2, title='A',
            // stuCount=5}.
            return "Options{index=" + index + ", title='" + title + "', stuCount=" + stuCount + '}';
        }
    }
}

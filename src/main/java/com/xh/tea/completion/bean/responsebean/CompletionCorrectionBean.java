package com.xh.tea.completion.bean.responsebean;

import java.util.List;

/**
 * Revision statistics of a completion task: how many students revised, how many did not yet, and
 * the names of the latter.
 */
public class CompletionCorrectionBean {

    /**
     * Both counts and the list come only through the setters; nothing here keeps unmodifiedCount
     * equal to the size of unmodifiedNames.
     */
    private int modifiedCount;
    private int unmodifiedCount;
    private List<String> unmodifiedNames;

    public int getModifiedCount() {
        return modifiedCount;
    }

    public void setModifiedCount(int modifiedCount) {
        this.modifiedCount = modifiedCount;
    }

    public int getUnmodifiedCount() {
        return unmodifiedCount;
    }

    public void setUnmodifiedCount(int unmodifiedCount) {
        this.unmodifiedCount = unmodifiedCount;
    }

    public List<String> getUnmodifiedNames() {
        return unmodifiedNames;
    }

    public void setUnmodifiedNames(List<String> unmodifiedNames) {
        this.unmodifiedNames = unmodifiedNames;
    }
}

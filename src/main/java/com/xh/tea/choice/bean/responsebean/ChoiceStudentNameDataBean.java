package com.xh.tea.choice.bean.responsebean;

import java.util.List;

/**
 * One page of the names of the students who chose an option; first and last tell where the page
 * stands.
 */
public class ChoiceStudentNameDataBean {

    /**
     * Null when the answer has no content key, so check before listing names.
     */
    private List<String> content;

    private boolean first;

    /**
     * True on the final page; no further names follow it.
     */
    private boolean last;

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    @Override
    public String toString() {
        return "ChoiceStudentNameDataBean{content=" + content + ", first=" + first + ", last=" + last + "}";
    }
}

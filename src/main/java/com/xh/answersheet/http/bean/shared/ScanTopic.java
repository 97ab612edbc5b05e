/*
 * Plain holder for one card section and its questions, with no validation of topicType against the
 * Topic subclasses placed in topicList.
 */
package com.xh.answersheet.http.bean.shared;

import java.util.List;

/**
 * One section of an answer card: its id, topic type (1 choice, 2 fill-in, 3 judgment, 7 short
 * answer, 8 / 10 new fill-in), title and questions.
 */
public class ScanTopic {
    private String topicId;
    private int topicType;
    private String topicTitle;
    /**
     * Declared as List<Topic>, so it can carry any Topic subclass (choice, judgment, fill-in and
     * so on). It is null until setTopicList runs.
     */
    private List<Topic> topicList;

    /**
     * Leaves every field null or 0.
     */
    public ScanTopic() {
    }

    /**
     * Leaves topicList null; callers add the questions through setTopicList.
     */
    public ScanTopic(String topicId, int topicType, String topicTitle) {
        this.topicId = topicId;
        this.topicType = topicType;
        this.topicTitle = topicTitle;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public List<Topic> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<Topic> topicList) {
        this.topicList = topicList;
    }
}

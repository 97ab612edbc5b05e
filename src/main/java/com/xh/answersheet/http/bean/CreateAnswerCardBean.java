/*
 * Plain request body with no logic. Every field is null or 0 until its setter runs.
 */
package com.xh.answersheet.http.bean;

import com.xh.answersheet.http.bean.shared.ScanTopic;

import java.util.List;

/**
 * Body of the create / update card request: card id, numbering mode and the card's sections.
 */
public class CreateAnswerCardBean {
    private String answerCardId;
    private int numberSet;
    private List<ScanTopic> scanTopic;

    public String getAnswerCardId() {
        return answerCardId;
    }

    public void setAnswerCardId(String answerCardId) {
        this.answerCardId = answerCardId;
    }

    public int getNumberSet() {
        return numberSet;
    }

    public void setNumberSet(int numberSet) {
        this.numberSet = numberSet;
    }

    public List<ScanTopic> getScanTopic() {
        return scanTopic;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show up in this body.
     */
    public void setScanTopic(List<ScanTopic> scanTopic) {
        this.scanTopic = scanTopic;
    }
}

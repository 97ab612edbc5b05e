package com.xh.answersheet.http.bean.shared;

/**
 * Judgment (true / false) question with its answer.
 */
public class TopicJudgment extends Topic {
    /**
     * Stored as a String, not a boolean, exactly as received.
     */
    private String answer;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}

package com.xh.quickchoice.common.bean;

import java.util.List;

/**
 * One score group of a quick choice round: the score and the students who reached it (the server
 * sends the names as names or studentNames).
 */
public class ScoreStuBean {
    private int score;
    /**
     * The server fills names or studentNames depending on the message, and the other stays null.
     * Read both.
     */
    private List<String> names;
    private List<String> studentNames;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public List<String> getStudentNames() {
        return studentNames;
    }

    public void setStudentNames(List<String> studentNames) {
        this.studentNames = studentNames;
    }

    @Override
    public String toString() {
        return "ScoreStuBean{" + "score=" + score + ", " + "names=" + names + ", " + "studentNames=" + studentNames + "}";
    }
}

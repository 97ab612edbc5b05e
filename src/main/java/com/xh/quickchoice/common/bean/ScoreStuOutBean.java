/*
 * Pairs a desktop id with that desktop's ScoreStuBean groups as two plain fields. The list is
 * stored and returned by reference, and an unset desktop id is null, not the empty string that
 * stands for the whole class.
 */
package com.xh.quickchoice.common.bean;

import java.util.List;

/**
 * The score groups of one desktop (an empty desktop id is the whole class).
 */
public class ScoreStuOutBean {
    private String desktopId;
    private List<ScoreStuBean> scoreWithStudentsNames;

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public List<ScoreStuBean> getScoreWithStudentsNames() {
        return scoreWithStudentsNames;
    }

    public void setScoreWithStudentsNames(List<ScoreStuBean> scoreWithStudentsNames) {
        this.scoreWithStudentsNames = scoreWithStudentsNames;
    }

    @Override
    public String toString() {
        return "ScoreStuOutBean{" + "desktopId=" + desktopId + ", " + "scoreWithStudentsNames=" + scoreWithStudentsNames + "}";
    }
}

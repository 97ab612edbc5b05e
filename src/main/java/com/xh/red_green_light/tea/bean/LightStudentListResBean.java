/*
 * Holds three lists of students sorted by light, each stored and returned as is, with no checks.
 */
package com.xh.red_green_light.tea.bean;

import java.util.List;

/**
 * The students by their light: green, red, and those who chose nothing.
 */
public class LightStudentListResBean {
    private List<LightUser> greenIds;
    private List<LightUser> redIds;
    private List<LightUser> notSelectedIds;

    /**
     * Returns the stored list, not a copy, and gives null when the list was never set.
     */
    public List<LightUser> getGreenIds() {
        return greenIds;
    }

    public void setGreenIds(List<LightUser> greenIds) {
        this.greenIds = greenIds;
    }

    public List<LightUser> getRedIds() {
        return redIds;
    }

    public void setRedIds(List<LightUser> redIds) {
        this.redIds = redIds;
    }

    public List<LightUser> getNotSelectedIds() {
        return notSelectedIds;
    }

    public void setNotSelectedIds(List<LightUser> notSelectedIds) {
        this.notSelectedIds = notSelectedIds;
    }

    /**
     * Prints each list through its own toString, so a class with many students gives a long line.
     */
    @Override
    public String toString() {
        return "LightStudentListResBean{" + "greenIds=" + greenIds + ", " + "redIds=" + redIds + ", " + "notSelectedIds=" + notSelectedIds + "}";
    }
}

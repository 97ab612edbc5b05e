/*
 * Groups a round's students into green, red and not-selected lists plus a total count, with each
 * field set and read on its own.
 */
package com.xh.red_green_light.tea.bean;

import java.util.List;

/**
 * The last report of a round: the students by their light and how many take part.
 */
public class LightReportResBean {
    private List<LightUser> greenIds;
    private List<LightUser> redIds;
    private List<LightUser> notSelectedIds;
    /**
     * Stored as given and not derived from the lists, so nothing here makes it equal their
     * combined size.
     */
    private int totalCount;

    /**
     * Getters return the stored lists themselves, so changes made through them change this object;
     * a list that was never set is null.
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

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        return "LightReportResBean{" + "greenIds=" + greenIds + ", " + "redIds=" + redIds + ", " + "notSelectedIds=" + notSelectedIds + ", " + "totalCount=" + totalCount + "}";
    }
}

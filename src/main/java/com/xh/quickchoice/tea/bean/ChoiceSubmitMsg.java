/*
 * Holds the per-desktop hand-in counts of one quick choice as a list of nested entries, each
 * pairing a desktop id with a student count. It only stores and returns values, with no checks or
 * derived state.
 */
package com.xh.quickchoice.tea.bean;

import java.util.List;

/**
 * A student handed in a quick choice (ACTION_SUBMIT_ANSWER, socket 140001): per desktop, how many
 * students have handed in.
 */
public class ChoiceSubmitMsg {
    /**
     * Null until setDesktopInfos is called. The getter returns this same list reference, so edits
     * made through it show in this message.
     */
    private List<DesktopInfos> desktopInfos;

    public List<DesktopInfos> getDesktopInfos() {
        return desktopInfos;
    }

    public void setDesktopInfos(List<DesktopInfos> desktopInfos) {
        this.desktopInfos = desktopInfos;
    }

    public static class DesktopInfos {
        private String desktopId;
        /**
         * A count rather than a list of students, for example 3 when three students on that
         * desktop have handed in; it is 0 until set.
         */
        private int totalStuNums;

        public String getDesktopId() {
            return desktopId;
        }

        public void setDesktopId(String desktopId) {
            this.desktopId = desktopId;
        }

        public int getTotalStuNums() {
            return totalStuNums;
        }

        public void setTotalStuNums(int totalStuNums) {
            this.totalStuNums = totalStuNums;
        }
    }
}

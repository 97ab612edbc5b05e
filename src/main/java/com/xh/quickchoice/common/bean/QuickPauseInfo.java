package com.xh.quickchoice.common.bean;

import java.util.List;

/**
 * The pause answer of the quick choice server (a JSON string in data): whether to show the
 * scores, and the score groups per desktop (an empty desktop id is the whole class).
 */
public class QuickPauseInfo {
    /**
     * When false, the score groups are not to be shown, whatever list holds.
     */
    private boolean show;
    /**
     * One entry per desktop.
     */
    private List<QuickPauseScoreInfo> list;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public List<QuickPauseScoreInfo> getList() {
        return list;
    }

    public void setList(List<QuickPauseScoreInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "QuickPauseInfo{show=" + show + ", list=" + list + "}";
    }

    public static class QuickPauseScoreInfo {
        /**
         * An empty id stands for the whole class, not a single desktop.
         */
        private String desktopId;
        private List<ScoreStuBean> list;

        public String getDesktopId() {
            return desktopId;
        }

        public void setDesktopId(String desktopId) {
            this.desktopId = desktopId;
        }

        public List<ScoreStuBean> getList() {
            return list;
        }

        public void setList(List<ScoreStuBean> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            return "QuickPauseScoreInfo{" + "desktopId=" + desktopId + ", " + "list=" + list + "}";
        }
    }
}

/*
 * Wraps the pushed statistics as a HashMap from desktop id to ChoiceInfo. Each ChoiceInfo keeps
 * the round status and the choice lists, and complete() reports whether that desktop's round has
 * left status 0.
 */
package com.xh.quickchoice.common.bean;

import java.util.HashMap;
import java.util.List;

/**
 * Statistics the server pushes in a one-class lesson (socket 140004), per desktop id.
 */
public class FormalServiceChoiceInfo {
    private HashMap<String, ChoiceInfo> totalStaticsInfo;

    public HashMap<String, ChoiceInfo> getTotalStaticsInfo() {
        return totalStaticsInfo;
    }

    public void setTotalStaticsInfo(HashMap<String, ChoiceInfo> totalStaticsInfo) {
        this.totalStaticsInfo = totalStaticsInfo;
    }

    public static class ChoiceInfo {
        /** 0 while the round runs, as RefreshInfo.status. */
        private int status;
        private List<List<Integer>> optionSelectLists;

        /**
         * Any non-zero status counts as complete, so status 1 gives true, while a missing status,
         * left at 0, gives false.
         */
        public boolean complete() {
            return status != 0;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<List<Integer>> getOptionSelectLists() {
            return optionSelectLists;
        }

        public void setOptionSelectLists(List<List<Integer>> optionSelectLists) {
            this.optionSelectLists = optionSelectLists;
        }
    }
}

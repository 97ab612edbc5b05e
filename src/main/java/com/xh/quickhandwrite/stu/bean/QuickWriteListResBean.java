/*
 * Response model for a quick-write list: BaseResBean carries the common response fields, and the
 * nested Data holds a participation count plus two lists of QuickWriteDetail entries, one under
 * msgs and one under recommendList.
 */
package com.xh.quickhandwrite.stu.bean;

import com.xh.common.base.BaseResBean;

import java.util.List;

public class QuickWriteListResBean extends BaseResBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "QuickWriteListResBean{" +
                "data=" + data +
                '}';
    }

    /**
     * Payload object whose lists are not initialized here, so each stays null until its setter or
     * a deserializer fills it.
     */
    public static class Data {
        private int currentParticipationCount;
        private List<QuickWriteDetail> msgs;
        private List<QuickWriteDetail> recommendList;

        public List<QuickWriteDetail> getRecommendList() {
            return recommendList;
        }

        public void setRecommendList(List<QuickWriteDetail> recommendList) {
            this.recommendList = recommendList;
        }

        public int getCurrentParticipationCount() {
            return currentParticipationCount;
        }

        public void setCurrentParticipationCount(int currentParticipationCount) {
            this.currentParticipationCount = currentParticipationCount;
        }

        public List<QuickWriteDetail> getMsgs() {
            return msgs;
        }

        public void setMsgs(List<QuickWriteDetail> msgs) {
            this.msgs = msgs;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "currentParticipationCount=" + currentParticipationCount +
                    ", msgs=" + msgs +
                    '}';
        }
    }
}

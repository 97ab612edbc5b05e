/*
 * Wraps the mark-query result in the base answer. The nested Data carries the current answer plus
 * flags and ids that let the caller step to the previous or next marked answer.
 */
package com.xh.quickhandwrite.stu.bean;

import com.xh.common.base.BaseResBean;

/**
 * Answer to the mark query of a quick write: the marked answer and the ids of the marked answers before and after it.
 */
public class QuickWriteMarkResBean extends BaseResBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "QuickWriteMarkResBean{" +
                "data=" + data +
                '}';
    }

    public static class Data {
        /**
         * The answer that is currently shown. It is null until set, and the neighbour fields below
         * describe answers relative to it.
         */
        private QuickWriteDetail quickWriterMsgDTO;
        /**
         * Read together with lastQuickWriterMsgId. The flag and the id are set separately, so a
         * caller should check the flag before using the id.
         */
        private boolean hasLast;
        /**
         * Pairs with nextQuickWriterMsgId in the same way that hasLast pairs with
         * lastQuickWriterMsgId.
         */
        private boolean hasNext;
        /**
         * The id to request for the previous marked answer, in the same form as QuickWriteDetail's
         * quickWriterMsgId.
         */
        private String lastQuickWriterMsgId;
        private String nextQuickWriterMsgId;

        public QuickWriteDetail getQuickWriterMsgDTO() {
            return quickWriterMsgDTO;
        }

        public void setQuickWriterMsgDTO(QuickWriteDetail quickWriterMsgDTO) {
            this.quickWriterMsgDTO = quickWriterMsgDTO;
        }

        public boolean isHasLast() {
            return hasLast;
        }

        public void setHasLast(boolean hasLast) {
            this.hasLast = hasLast;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }

        public String getLastQuickWriterMsgId() {
            return lastQuickWriterMsgId;
        }

        public void setLastQuickWriterMsgId(String lastQuickWriterMsgId) {
            this.lastQuickWriterMsgId = lastQuickWriterMsgId;
        }

        public String getNextQuickWriterMsgId() {
            return nextQuickWriterMsgId;
        }

        public void setNextQuickWriterMsgId(String nextQuickWriterMsgId) {
            this.nextQuickWriterMsgId = nextQuickWriterMsgId;
        }

        @Override
        public String toString() {
            // Prints the nested detail through QuickWriteDetail.toString, so one log line shows
            // the whole answer.
            return "Data{" +
                    "quickWriterMsgDTO=" + quickWriterMsgDTO +
                    ", hasLast=" + hasLast +
                    ", hasNext=" + hasNext +
                    ", lastQuickWriterMsgId=" + lastQuickWriterMsgId +
                    ", nextQuickWriterMsgId=" + nextQuickWriterMsgId +
                    '}';
        }
    }
}

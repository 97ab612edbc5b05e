/*
 * Wraps the result of posting a note in the base answer. The nested Data returns the id the server
 * assigned to the message, its index and where its stroke file and thumbnail were stored, so the
 * client can fill a QuickWriteDetail from it.
 */
package com.xh.quickhandwrite.stu.bean;

import com.xh.common.base.BaseResBean;

/**
 * Answer to posting a quick-write note: the saved message and its stroke file and thumbnail.
 */
public class SendNoteResBean extends BaseResBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SendNoteResBean{" +
                "data=" + data +
                '}';
    }

    public static class Data {
        /**
         * The id given to the saved message, in the same form as QuickWriteDetail's
         * quickWriterMsgId.
         */
        private String quickWriterMsgId;
        /**
         * Copied as given. It is 0 when the answer leaves it out or until it is set.
         */
        private int index;
        /**
         * Location of the stroke file, which matches msgUrl on QuickWriteDetail.
         */
        private String msgUrl;
        private String thumbnailUrl;

        public String getQuickWriterMsgId() {
            return quickWriterMsgId;
        }

        public void setQuickWriterMsgId(String quickWriterMsgId) {
            this.quickWriterMsgId = quickWriterMsgId;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getMsgUrl() {
            return msgUrl;
        }

        public void setMsgUrl(String msgUrl) {
            this.msgUrl = msgUrl;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        @Override
        public String toString() {
            // Strings are printed unquoted, so a null URL reads as null.
            return "Data{" +
                    "quickWriterMsgId=" + quickWriterMsgId +
                    ", index=" + index +
                    ", msgUrl=" + msgUrl +
                    ", thumbnailUrl=" + thumbnailUrl +
                    '}';
        }
    }
}

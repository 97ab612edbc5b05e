package com.xh.business_module.notemanager.bean;

import com.xh.common.base.BaseResBean;

/**
 * The answer of a note-cache report: {code, msg, data: {version}} (the new cache version).
 */
public class ReportResponseBean extends BaseResBean {

    /**
     * Null when the response carries no data; check it before reading the version.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * 0 when the response has no version.
         */
        private long version;

        public long getVersion() {
            return version;
        }

        public void setVersion(long version) {
            this.version = version;
        }
    }
}

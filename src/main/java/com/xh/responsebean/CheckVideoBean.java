/*
 * Extends BaseResBean with a nested data object holding a flag and a lock text.
 */
package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Answer of the micro-lesson lock check.
 */
public class CheckVideoBean extends BaseResBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Has getters only; when unset, flag is false and the text is null.
     */
    public static class DataBean {
        private boolean flag;
        private String endForCwpLockContent;

        public boolean isFlag() {
            return flag;
        }

        public String getEndForCwpLockContent() {
            return endForCwpLockContent;
        }
    }
}

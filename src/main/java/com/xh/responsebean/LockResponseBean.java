/*
 * Extends BaseResBean with a nested lock object holding an int state and its text.
 */
package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Answer of the class-lock check.
 */
public class LockResponseBean extends BaseResBean {
    private LockDataBean data;

    public LockDataBean getData() {
        return data;
    }

    /**
     * Has getters only; when unset, lockState is 0 and lockContent is null.
     */
    public static class LockDataBean {
        private int lockState;
        private String lockContent;

        public int getLockState() {
            return lockState;
        }

        public String getLockContent() {
            return lockContent;
        }
    }
}

/*
 * Keeps the id of the current sign task for the whole process behind a lazily created singleton.
 * The id lives in a static field, so every caller sees the same value.
 */
package com.xh.business_module.sign;

import android.text.TextUtils;

public class CurrentSignHelper {

    private CurrentSignHelper() {
    }

    private static volatile CurrentSignHelper instance;

    private static String sTaskId;

    public static CurrentSignHelper getInstance() {
        if (instance == null) {
            synchronized (CurrentSignHelper.class) {
                if (instance == null) {
                    instance = new CurrentSignHelper();
                }
            }
        }
        return instance;
    }


    public String getTaskId() {
        return sTaskId;
    }

    public void setTaskId(String taskId) {
        sTaskId = taskId;
    }

    /**
     * True only for a non-empty id that differs from the stored one. With "a" stored, "b" gives
     * true and "a" gives false. Null or "" always gives false.
     */
    public boolean isJumpToSign(String string) {
        return !TextUtils.isEmpty(string) && !string.equals(sTaskId);
    }

    public void clear() {
        sTaskId = null;
    }
}

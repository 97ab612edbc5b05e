package com.xh.signtip;

import frame.utils.MLog;

/**
 * Shared settings of the sign-in / class countdown module: the log group tag its classes log under.
 */
public class SignConfig {
    /**
     * 签到、签退日志的分类父标记
     */
    public static final String PARENT_TAG = "SignTip";

    private static final String TAG = "SignConfig";

    /**
     * Called once by the student and teacher sign managers when they start.
     */
    public static void init() {
        // Only logs; it keeps no state, so a second call from the other sign manager changes
        // nothing.
        MLog.d(PARENT_TAG, TAG, "init: ");
    }
}

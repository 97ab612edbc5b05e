package com.xh.common.util;

import android.app.Activity;

/**
 * Tells when the soft keyboard of a screen opens or closes.
 */
public class SoftKeyBoardListener {

    /**
     * Any implementation is also a KeyBoardListenerUtil listener, so it is handed over as it is.
     */
    public interface OnSoftKeyBoardChangeListener extends KeyBoardListenerUtil.OnSoftKeyBoardChangeListener {
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        KeyBoardListenerUtil.setListener(activity, listener);
    }
}

/*
 * Each call reads the flag anew, so changing DEBUG at run time takes effect on the next message;
 * the caller still builds the message text either way.
 */
package com.pelnotor.xh_handwriting.utils;

import android.util.Log;

import com.pelnotor.xh_handwriting.HandWritingViewHelper;

/**
 * Logging that is on only while HandWritingViewHelper.DEBUG is set.
 */
public class DebugLog {
    public static void i(String tag, String msg) {
        if (HandWritingViewHelper.DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (HandWritingViewHelper.DEBUG) {
            Log.w(tag, msg);
        }
    }
}

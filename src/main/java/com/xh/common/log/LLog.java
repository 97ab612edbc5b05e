package com.xh.common.log;

/**
 * Short-lived debug log of the in-class tools; goes to logcat.
 */
public class LLog {

    public static void v(String tag, String msg) {
        // String.valueOf logs a null msg as the text "null".
        android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }
}

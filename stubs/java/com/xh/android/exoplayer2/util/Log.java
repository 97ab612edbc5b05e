// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): logging.
package com.xh.android.exoplayer2.util;

/** Logging through android.util.Log. */
public final class Log {

    private Log() {
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}

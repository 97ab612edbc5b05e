package frame.utils;

import android.util.Log;

/**
 * Log with a module tag and a class tag ("module-class").
 */
public class MLog {
    /**
     * A null message logs as "null"; listeners get the joined tag and the message as passed.
     */
    public static void d(String parentTag, String tag, String msg) {
        Log.d(parentTag + "-" + tag, String.valueOf(msg));
        PLog.notifyListeners("D", parentTag + "-" + tag, msg);
    }

    public static void e(String parentTag, String tag, String msg) {
        Log.e(parentTag + "-" + tag, String.valueOf(msg));
        PLog.notifyListeners("E", parentTag + "-" + tag, msg);
    }
}

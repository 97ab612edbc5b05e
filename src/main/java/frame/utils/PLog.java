/*
 * Writes to Logcat, then passes the type "D" or "E", the tag and the raw msg to each registered
 * listener. MLog reaches the same listeners through the package-private notifyListeners.
 */
package frame.utils;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Log that also hands every line to the registered listeners (the on-screen log overlay).
 */
public class PLog {
    public interface OnLogListener {
        void onLog(String type, String tag, String msg);
    }

    /**
     * The copy-on-write list lets listeners be added or removed, even from inside onLog, while
     * notifyListeners iterates over a snapshot.
     */
    private static final List<OnLogListener> sListeners = new CopyOnWriteArrayList<>();

    public static void addLogListener(OnLogListener listener) {
        // Null and duplicate listeners are refused, so a listener gets each line once.
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeLogListener(OnLogListener listener) {
        sListeners.remove(listener);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        notifyListeners("D", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        notifyListeners("E", tag, msg);
    }

    static void notifyListeners(String type, String tag, String msg) {
        for (OnLogListener listener : sListeners) {
            // Listeners receive msg as given, possibly null, while Logcat gets "null". An
            // exception thrown by a listener reaches the code that logged.
            listener.onLog(type, tag, msg);
        }
    }
}

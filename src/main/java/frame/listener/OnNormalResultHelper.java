/*
 * Keeps a list of result listeners and passes each result to every one of them in the order they
 * were added.
 */
package frame.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands one success/message result to every registered listener.
 */
public class OnNormalResultHelper {
    public interface OnResultListener {
        void onResult(boolean isSuccess, String msg);
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners during doResult without a
     * ConcurrentModificationException. That loop sees the list as it was when it started.
     */
    private final List<OnResultListener> mListenerList = new CopyOnWriteArrayList<>();

    public void addResultListener(OnResultListener listener) {
        // Null and a listener already present are ignored, so each listener hears a result only
        // once.
        if (listener != null && !mListenerList.contains(listener)) {
            mListenerList.add(listener);
        }
    }

    public void removeResultListener(OnResultListener listener) {
        mListenerList.remove(listener);
    }

    public void clearListenerList() {
        mListenerList.clear();
    }

    public void doResult(boolean isSuccess, String msg) {
        for (OnResultListener listener : mListenerList) {
            listener.onResult(isSuccess, msg);
        }
    }
}

package com.xh.common.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Business parts that must be closed down before the class main screen finishes register here.
 */
public class MainFinishInterceptHelper {
    private static final MainFinishInterceptHelper INSTANCE = new MainFinishInterceptHelper();
    /**
     * Guarded by this object's lock through the synchronized methods.
     */
    private final List<OnFinishInterceptListener> mIntercepts = new ArrayList<>();

    /** Answers whether the part is done closing. */
    public interface BaseBusinessFinishListener {
        void onBusinessResult(boolean result);
    }

    /** Returns true to hold back the finish; it then answers the given listener when done. */
    public interface OnFinishInterceptListener {
        boolean onFinishIntercept(BaseBusinessFinishListener listener);
    }

    public static MainFinishInterceptHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void addFinishIntercept(OnFinishInterceptListener listener) {
        // Null and already registered listeners are ignored, so a listener is held at most once.
        if (listener != null && !mIntercepts.contains(listener)) {
            mIntercepts.add(listener);
        }
    }

    public synchronized void removeFinishIntercept(OnFinishInterceptListener listener) {
        // Removing a listener that is not registered does nothing.
        mIntercepts.remove(listener);
    }
}

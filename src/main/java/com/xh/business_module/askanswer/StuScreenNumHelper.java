/*
 * Holds one lazily created, process-wide list of listeners and passes each new screen number
 * string to them. doChangedScreenNum hands the string through unchanged, null included, to every
 * listener added through addScreenNumListener, which skips null and duplicate listeners. Nothing
 * is cached, so a listener registered later waits for the next change.
 */
package com.xh.business_module.askanswer;

import java.util.ArrayList;
import java.util.List;

//屏号更新
public class StuScreenNumHelper {
    private static volatile StuScreenNumHelper instance;

    private List<OnScreenNumListener> mOnScreenNumListeners;

    public static StuScreenNumHelper getInstance() {
        if (instance == null) {
            synchronized (StuScreenNumHelper.class) {
                if (instance == null) {
                    instance = new StuScreenNumHelper();
                }
            }
        }
        return instance;
    }

    private StuScreenNumHelper() {

    }

    public void doChangedScreenNum(String screenNum) {
        if (mOnScreenNumListeners != null) {
            // Loops over a snapshot so a listener may remove itself inside onStatus.
            List<OnScreenNumListener> onScreenShotFinishListeners = new ArrayList<>(mOnScreenNumListeners);
            for (OnScreenNumListener listener : onScreenShotFinishListeners) {
                listener.onStatus(screenNum);
            }
        }
    }

    public void addScreenNumListener(OnScreenNumListener listener) {
        if (mOnScreenNumListeners == null) {
            mOnScreenNumListeners = new ArrayList<>();
        }
        if (listener != null && !mOnScreenNumListeners.contains(listener)) {
            mOnScreenNumListeners.add(listener);
        }
    }

    public void removeScreenNumListener(OnScreenNumListener listener) {
        // Removing a listener that was never added does nothing, because List.remove just returns
        // false.
        if (mOnScreenNumListeners != null && listener != null) {
            mOnScreenNumListeners.remove(listener);
        }
    }

    public interface OnScreenNumListener {
        void onStatus(String screenNum);
    }
}

/*
 * Keeps one app-wide list of listeners and broadcasts a pass/fail boolean to them. Callers get the
 * single object through getInstance, register with addStuCloudStatusListener, and each
 * doChangedStatus call hands its value to every registered listener in the order they were added.
 * In this code StuSignBeforehandManager is one such listener.
 */
package com.xh.business_module.sign.helper;

import java.util.ArrayList;
import java.util.List;

public class StuCloudPassStatusHelper {
    /**
     * The field is volatile so that the unlocked first check in getInstance cannot see a partly
     * constructed object.
     */
    private volatile static StuCloudPassStatusHelper instance;

    public static StuCloudPassStatusHelper getInstance() {
        if (instance == null) {
            synchronized (StuCloudPassStatusHelper.class) {
                // Second check under the lock: two threads that both saw null outside it still
                // create only one instance.
                if (instance == null) {
                    instance = new StuCloudPassStatusHelper();
                }
            }
        }
        return instance;
    }

    private StuCloudPassStatusHelper() {
    }

    /**
     * Created lazily on the first add, so doChangedStatus and remove do nothing until a listener
     * has been registered.
     */
    private List<OnStuCloudStatusListener> mOnStuCloudStatusListeners;

    public void doChangedStatus(boolean stuCloudPass) {
        if (mOnStuCloudStatusListeners != null) {
            // Iterating a copy lets a listener add or remove itself inside onStatus without a
            // ConcurrentModificationException on the live list.
            List<OnStuCloudStatusListener> listeners = new ArrayList<>(mOnStuCloudStatusListeners);
            for (OnStuCloudStatusListener listener : listeners) {
                listener.onStatus(stuCloudPass);
            }
        }
    }

    public interface OnStuCloudStatusListener {
        void onStatus(boolean isPass);
    }

    public void addStuCloudStatusListener(OnStuCloudStatusListener onStuCloudStatusListener) {
        if (mOnStuCloudStatusListeners == null) {
            mOnStuCloudStatusListeners = new ArrayList<>();
        }
        // Null is ignored, and so is a listener already present by equals, so adding the same one
        // twice still gives one callback per change.
        if (onStuCloudStatusListener != null && !mOnStuCloudStatusListeners.contains(onStuCloudStatusListener)) {
            mOnStuCloudStatusListeners.add(onStuCloudStatusListener);
        }
    }

    public void removeStuCloudStatusListener(OnStuCloudStatusListener onStuCloudStatusListener) {
        if (mOnStuCloudStatusListeners != null && onStuCloudStatusListener != null) {
            mOnStuCloudStatusListeners.remove(onStuCloudStatusListener);
        }
    }
}

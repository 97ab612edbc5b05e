/*
 * Broadcasts whether the student-side early sign-out entry should be visible.
 * StuSignBeforehandManager calls doChangedStatus only when its computed visibility flips, so
 * listeners get a value on each change rather than on every recheck. Listeners register and
 * unregister through addStuCloudStatusListener and removeStuCloudStatusListener. Only values sent
 * after registration are delivered; nothing is replayed to a newly added listener.
 */
package com.xh.business_module.sign.helper;

import java.util.ArrayList;
import java.util.List;

public class StuSignOutStatusHelper {

    /**
     * Volatile so the double-checked getInstance never hands out a half-initialised helper.
     */
    private volatile static StuSignOutStatusHelper instance;

    public static StuSignOutStatusHelper getInstance() {
        if (instance == null) {
            synchronized (StuSignOutStatusHelper.class) {
                if (instance == null) {
                    instance = new StuSignOutStatusHelper();
                }
            }
        }
        return instance;
    }

    private StuSignOutStatusHelper() {
    }

    /**
     * Null until the first registration; doChangedStatus is silent before then.
     */
    private List<OnStuSignOutStatusListener> onStuSignOutStatusListeners;

    public void doChangedStatus(boolean stuCloudPass) {
        if (onStuSignOutStatusListeners != null) {
            // The loop runs over a copy, so a listener that removes itself in onStatus does not
            // disturb delivery to the others.
            List<OnStuSignOutStatusListener> listeners = new ArrayList<>(onStuSignOutStatusListeners);
            for (OnStuSignOutStatusListener listener : listeners) {
                listener.onStatus(stuCloudPass);
            }
        }
    }

    public interface OnStuSignOutStatusListener {
        void onStatus(boolean isPass);
    }

    public void addStuCloudStatusListener(OnStuSignOutStatusListener onStuSignOutStatusListener) {
        if (onStuSignOutStatusListeners == null) {
            onStuSignOutStatusListeners = new ArrayList<>();
        }
        // Null and already-registered listeners are ignored, keeping one entry per listener.
        if (onStuSignOutStatusListener != null && !onStuSignOutStatusListeners.contains(onStuSignOutStatusListener)) {
            onStuSignOutStatusListeners.add(onStuSignOutStatusListener);
        }
    }

    public void removeStuCloudStatusListener(OnStuSignOutStatusListener onStuSignOutStatusListener) {
        if (onStuSignOutStatusListeners != null && onStuSignOutStatusListener != null) {
            onStuSignOutStatusListeners.remove(onStuSignOutStatusListener);
        }
    }

}

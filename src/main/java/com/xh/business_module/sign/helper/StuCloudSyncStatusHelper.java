/*
 * Shared broadcaster for a syncing/not-syncing flag. Code that knows the sync state calls
 * doChangedStatus, and every listener registered through addStuCloudSyncStatusListener receives
 * the boolean in registration order. StuSignBeforehandManager listens here and stores the value as
 * its isSyncLock condition. The object is a lazily created singleton, and its listener list is
 * created on the first add.
 */
package com.xh.business_module.sign.helper;

import java.util.ArrayList;
import java.util.List;

public class StuCloudSyncStatusHelper {

    /**
     * Volatile so that threads passing the unlocked null check in getInstance see a fully built
     * instance.
     */
    private volatile static StuCloudSyncStatusHelper instance;

    public static StuCloudSyncStatusHelper getInstance() {
        if (instance == null) {
            synchronized (StuCloudSyncStatusHelper.class) {
                if (instance == null) {
                    instance = new StuCloudSyncStatusHelper();
                }
            }
        }
        return instance;
    }

    private StuCloudSyncStatusHelper() {
    }

    /**
     * Stays null until the first add, so a status pushed before any registration is simply dropped
     * and not replayed later.
     */
    private List<OnStuCloudSyncStatusListener> mOnStuCloudSyncStatusListeners;

    public void doChangedStatus(boolean isSyncing) {
        if (mOnStuCloudSyncStatusListeners != null) {
            // A snapshot copy is iterated so that listeners may unregister during the callback
            // without breaking the loop.
            List<OnStuCloudSyncStatusListener> listeners = new ArrayList<>(mOnStuCloudSyncStatusListeners);
            for (OnStuCloudSyncStatusListener listener : listeners) {
                listener.onStatus(isSyncing);
            }
        }
    }

    public interface OnStuCloudSyncStatusListener {
        void onStatus(boolean isSync);
    }

    public void addStuCloudSyncStatusListener(OnStuCloudSyncStatusListener onStuCloudSyncStatusListener) {
        if (mOnStuCloudSyncStatusListeners == null) {
            mOnStuCloudSyncStatusListeners = new ArrayList<>();
        }
        // Duplicates, judged by equals, and null are skipped, so each listener is called at most
        // once per change.
        if (onStuCloudSyncStatusListener != null && !mOnStuCloudSyncStatusListeners.contains(onStuCloudSyncStatusListener)) {
            mOnStuCloudSyncStatusListeners.add(onStuCloudSyncStatusListener);
        }
    }

    public void removeStuCloudSyncStatusListener(OnStuCloudSyncStatusListener onStuCloudSyncStatusListener) {
        if (mOnStuCloudSyncStatusListeners != null && onStuCloudSyncStatusListener != null) {
            // Removing a listener that was never added, or doing so before any add, is a no-op.
            mOnStuCloudSyncStatusListeners.remove(onStuCloudSyncStatusListener);
        }
    }

}

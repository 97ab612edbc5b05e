/*
 * Shared registry of listeners that are told when a user's desk ids change. doDeskIdsChange
 * forwards the user id and desk id string unchanged to every listener, in the order added.
 * Registration creates the list lazily and skips null and repeated listeners, and
 * clearListenerList drops them all.
 */
package com.xh.business_module.desktophelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌面id更新的监听
 */
public class OnDeskIdUpdateHelper {
    private static volatile OnDeskIdUpdateHelper instance;

    public static OnDeskIdUpdateHelper getInstance() {
        if (instance == null) {
            synchronized (OnDeskIdUpdateHelper.class) {
                if (instance == null) {
                    instance = new OnDeskIdUpdateHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Null until the first add and again after clearing; every method checks for null before use.
     */
    private List<OnDeskIdUpdateListener> onDeskIdUpdateListeners;

    private OnDeskIdUpdateHelper() {
    }

    /**
     * 遍历通知所有监听
     */
    public void doDeskIdsChange(String userId, String deskIds) {
        if (onDeskIdUpdateListeners != null) {
            // 遍历副本,防止遍历时列表被修改导致异常
            for (OnDeskIdUpdateListener deskIDChangeListener : new ArrayList<>(onDeskIdUpdateListeners)) {
                // A listener may add or remove listeners during this loop; the change affects only
                // the next call.
                deskIDChangeListener.onResult(userId, deskIds);
            }
        }
    }

    public void addDeskIDChangeListener(OnDeskIdUpdateListener deskIDChangeListener) {
        if (onDeskIdUpdateListeners == null) {
            this.onDeskIdUpdateListeners = new ArrayList<>();
        }
        // contains compares by equals, so one listener registered twice is kept once.
        if (deskIDChangeListener != null && !onDeskIdUpdateListeners.contains(deskIDChangeListener)) {
            this.onDeskIdUpdateListeners.add(deskIDChangeListener);
        }
    }

    public void removeDeskIdChangeListener(OnDeskIdUpdateListener deskIDChangeListener) {
        if (onDeskIdUpdateListeners != null && deskIDChangeListener != null) {
            onDeskIdUpdateListeners.remove(deskIDChangeListener);
        }
    }

    // 清理list
    public void clearListenerList() {
        onDeskIdUpdateListeners = null;
    }

    public interface OnDeskIdUpdateListener {
        void onResult(String userId, String deskIds);
    }
}

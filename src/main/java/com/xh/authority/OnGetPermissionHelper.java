/*
 * Keeps a lazily created list of permission listeners and fans results and failures out to them in
 * registration order.
 */
package com.xh.authority;

import java.util.ArrayList;
import java.util.List;

public class OnGetPermissionHelper {
    private List<OnGetPermissionListener> onGetPermissionListenerList;

    public void doGetPermission(int type, boolean hasPermission) {
        if (onGetPermissionListenerList != null) {
            // Iterating over a copy lets a listener add or remove listeners inside its callback
            // without a ConcurrentModificationException. Such changes take effect from the next
            // dispatch.
            List<OnGetPermissionListener> temp = new ArrayList<>(onGetPermissionListenerList);
            for (OnGetPermissionListener listener : temp) {
                listener.onResult(type, hasPermission);
            }
        }
    }

    public void doGetPermissionFailed(int code, String msg) {
        if (onGetPermissionListenerList != null) {
            List<OnGetPermissionListener> temp = new ArrayList<>(onGetPermissionListenerList);
            for (OnGetPermissionListener listener : temp) {
                listener.onGetFailed(code, msg);
            }
        }
    }

    public void addGetPermissionListener(OnGetPermissionListener listener) {
        // The list is created even when the listener is null. Duplicates are detected with
        // contains, which uses equals.
        if (onGetPermissionListenerList == null) {
            onGetPermissionListenerList = new ArrayList<>();
        }
        if (listener == null) {
            return;
        }
        if (!onGetPermissionListenerList.contains(listener)) {
            onGetPermissionListenerList.add(listener);
        }
    }

    public void removeGetPermissionListener(OnGetPermissionListener listener) {
        if (onGetPermissionListenerList != null && listener != null) {
            onGetPermissionListenerList.remove(listener);
        }
    }

    /**
     * Drops all listeners, and dispatch does nothing until the next add recreates the list.
     */
    public void clearListenerList() {
        onGetPermissionListenerList = null;
    }

    public interface OnGetPermissionListener {
        void onResult(int type, boolean hasPermission);

        /**
         * Defaults to doing nothing, so implementers only need onResult.
         */
        default void onGetFailed(int code, String msg) {

        }
    }
}

/*
 * Keeps a shared list of listeners and tells each one when the desk content changes. Registration
 * creates the list lazily and skips nulls and repeats. doDeskChange calls the listeners in the
 * order they were added.
 */
package com.xh.business_module.desktophelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 课件切换监听管理
 */
public class DeskChangeHelper {
    private static volatile DeskChangeHelper instance;

    public static DeskChangeHelper getInstance() {
        if (instance == null) {
            synchronized (DeskChangeHelper.class) {
                if (instance == null) {
                    instance = new DeskChangeHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Null until the first add and again after clearListenerList; each method checks for null
     * before use.
     */
    private List<OnDeskChangeListener> onDeskChangeListenerList;

    private DeskChangeHelper() {
    }

    /**
     * 遍历通知所有监听
     */
    public void doDeskChange() {
        if (onDeskChangeListenerList != null) {
            // 遍历副本,防止遍历时列表被修改导致异常
            for (OnDeskChangeListener onDeskChangeListener : new ArrayList<>(onDeskChangeListenerList)) {
                // A listener may remove itself or others during this call; the change takes effect
                // on the next notification, not this one.
                onDeskChangeListener.onDeskChange();
            }
        }
    }

    public void addDeskChangeListener(OnDeskChangeListener onDeskChangeListener) {
        if (onDeskChangeListenerList == null) {
            this.onDeskChangeListenerList = new ArrayList<>();
        }
        // Repeats are found with contains, that is by equals, so adding the same listener twice
        // leaves one entry.
        if (onDeskChangeListener != null && !onDeskChangeListenerList.contains(onDeskChangeListener)) {
            this.onDeskChangeListenerList.add(onDeskChangeListener);
        }
    }

    public void removeDeskChangeListener(OnDeskChangeListener onDeskChangeListener) {
        if (onDeskChangeListenerList != null && onDeskChangeListener != null) {
            onDeskChangeListenerList.remove(onDeskChangeListener);
        }
    }

    // 清理list
    public void clearListenerList() {
        // Drops every listener at once; the next add starts a fresh list.
        onDeskChangeListenerList = null;
    }

    public interface OnDeskChangeListener {
        void onDeskChange();
    }
}

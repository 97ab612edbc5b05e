/*
 * A singleton hub that fans out two kinds of leaving-message events to registered listeners: the
 * open or closed state of the list and a message count. Callers register through the add methods,
 * and a producer calls doSyncLeavingMsgStatus or doLeavingMsgCount. Each dispatch iterates a copy
 * of the list, so a listener may add or remove listeners inside its own callback without a
 * ConcurrentModificationException. Both lists are created lazily on the first add. Only singleton
 * creation is locked; the lists are not.
 */
package com.xh.leaveingmsg.tea.manager;

import java.util.ArrayList;
import java.util.List;

public class LeavingMsgListenerHelper {
    // 单例
    private volatile static LeavingMsgListenerHelper instance;

    /**
     * Double-checked locking. The volatile field keeps another thread from seeing a partly
     * constructed instance.
     */
    public static LeavingMsgListenerHelper getInstance() {
        if (instance == null) {
            synchronized (LeavingMsgListenerHelper.class) {
                if (instance == null) {
                    instance = new LeavingMsgListenerHelper();
                }
            }
        }
        return instance;
    }

    private LeavingMsgListenerHelper() {
    }

    // 留言状态监听
    private List<OnLeavingMsgListener> mLeavingMsgListenerList;

    /**
     * Does nothing until a listener has been added. Otherwise it calls each listener in
     * registration order with the same flag.
     */
    public void doSyncLeavingMsgStatus(boolean isOpen) {
        if (mLeavingMsgListenerList != null) {
            List<OnLeavingMsgListener> onLeavingMsgListenerList = new ArrayList<>(mLeavingMsgListenerList);
            for (OnLeavingMsgListener onLeavingMsgListener : onLeavingMsgListenerList) {
                onLeavingMsgListener.onStatusChanged(isOpen);
            }
        }
    }

    /**
     * The list is created even when the argument is null. Null and already-present listeners
     * (compared with equals) are skipped, so each listener is called at most once per dispatch.
     */
    public void addSyncLeavingMsgListener(OnLeavingMsgListener keepSyncErrorListener) {
        if (mLeavingMsgListenerList == null) {
            mLeavingMsgListenerList = new ArrayList<>();
        }
        if (keepSyncErrorListener != null) {
            if (!mLeavingMsgListenerList.contains(keepSyncErrorListener)) {
                mLeavingMsgListenerList.add(keepSyncErrorListener);
            }
        }
    }

    /**
     * Removing a listener that was never added, or calling before any add, changes nothing.
     */
    public void removeSyncLeavingMsgListener(OnLeavingMsgListener keepSyncErrorListener) {
        if (mLeavingMsgListenerList != null && keepSyncErrorListener != null) {
            mLeavingMsgListenerList.remove(keepSyncErrorListener);
        }
    }

    public interface OnLeavingMsgListener {
        void onStatusChanged(boolean isOpen);
    }

    // 留言数量监听
    private List<OnLeavingMsgCountListener> mLeavingMsgCountListenerList;

    /**
     * Works the same way as the status dispatch. LeavingMsgManager.clearAll sends 0 here when it
     * tears down.
     */
    public void doLeavingMsgCount(int count) {
        if (mLeavingMsgCountListenerList != null) {
            List<OnLeavingMsgCountListener> onLeavingMsgListenerList = new ArrayList<>(mLeavingMsgCountListenerList);
            for (OnLeavingMsgCountListener onLeavingMsgListener : onLeavingMsgListenerList) {
                onLeavingMsgListener.onCountChanged(count);
            }
        }
    }

    public void addLeavingMsgCountListener(OnLeavingMsgCountListener keepSyncErrorListener) {
        if (mLeavingMsgCountListenerList == null) {
            mLeavingMsgCountListenerList = new ArrayList<>();
        }
        if (keepSyncErrorListener != null) {
            if (!mLeavingMsgCountListenerList.contains(keepSyncErrorListener)) {
                mLeavingMsgCountListenerList.add(keepSyncErrorListener);
            }
        }
    }

    public void removeLeavingMsgCountListener(OnLeavingMsgCountListener keepSyncErrorListener) {
        if (mLeavingMsgCountListenerList != null && keepSyncErrorListener != null) {
            mLeavingMsgCountListenerList.remove(keepSyncErrorListener);
        }
    }

    public interface OnLeavingMsgCountListener {
        void onCountChanged(int count);
    }
}

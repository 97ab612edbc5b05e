/*
 * Singleton fan-out point for quick-write state, with two independent listener lists: one for
 * status sync and submit rate, and one for pause status. The add methods create their list lazily
 * and ignore null and duplicate listeners. The dispatch methods loop over a copy, so a listener
 * may add or remove listeners during its callback without breaking the iteration.
 * doSyncQuickWriteStatus reaches only the first registered listener, while doSubmitRate and
 * doQuickPauseStatus reach every one.
 */
package com.xh.quickhandwrite.tea.manager;

import com.xh.quickhandwrite.common.QuickWriteStatusBean;

import java.util.ArrayList;
import java.util.List;

public class QuickWriteStatusHelper {

    private static volatile QuickWriteStatusHelper instance;

    public static QuickWriteStatusHelper getInstance() {
        if (instance == null) {
            synchronized (QuickWriteStatusHelper.class) {
                if (instance == null) {
                    instance = new QuickWriteStatusHelper();
                }
            }
        }
        return instance;
    }

    private QuickWriteStatusHelper() {
    }

    /**
     * 只通知第一个监听者
     */
    public boolean doSyncQuickWriteStatus(QuickWriteStatusBean quickWriteStatusBean) {
        // The loop returns inside its first pass. For a list [A, B], only A.doStatus runs and the
        // result is true; a null or empty list yields false, so the caller can tell whether anyone
        // handled the status.
        if (onSyncStatusListenerList != null) {
            List<OnQuickWriteStatusListener> tempList = new ArrayList<>(onSyncStatusListenerList);
            for (OnQuickWriteStatusListener onSyncStatusListener : tempList) {
                onSyncStatusListener.doStatus(quickWriteStatusBean);
                return true;
            }
        }
        return false;
    }


    /**
     * Unlike the status sync, every registered listener gets the counts, in insertion order, and
     * they are forwarded unchanged.
     */
    public void doSubmitRate(int submitNumber, int sendNumber) {
        if (onSyncStatusListenerList != null) {
            List<OnQuickWriteStatusListener> tempList = new ArrayList<>(onSyncStatusListenerList);
            for (OnQuickWriteStatusListener onSyncStatusListener : tempList) {
                onSyncStatusListener.onSubmitRate(submitNumber, sendNumber);
            }
        }
    }

    /**
     * 快写状态回调
     */
    public interface OnQuickWriteStatusListener {
        void doStatus(QuickWriteStatusBean quickWriteStatusBean);

        void onSubmitRate(int submitNumber, int sendNumber);
    }

    /**
     * Stays null until the first add, and is set back to null by clearQuickWriteListenerList.
     */
    private List<OnQuickWriteStatusListener> onSyncStatusListenerList;

    /**
     * contains uses equals, so registering the same listener twice keeps a single entry and it is
     * notified once per dispatch.
     */
    public void addSyncStatusQuickWriteListener(OnQuickWriteStatusListener onSyncStatusListener) {
        if (onSyncStatusListenerList == null) {
            onSyncStatusListenerList = new ArrayList<>();
        }
        if (onSyncStatusListener != null && !onSyncStatusListenerList.contains(onSyncStatusListener)) {
            onSyncStatusListenerList.add(onSyncStatusListener);
        }
    }

    /**
     * Removing the last listener leaves an empty list rather than null, so doSyncQuickWriteStatus
     * then returns false.
     */
    public void removeSyncQuickWriteStatusListener(OnQuickWriteStatusListener onSyncStatusListener) {
        if (onSyncStatusListenerList != null && onSyncStatusListener != null) {
            onSyncStatusListenerList.remove(onSyncStatusListener);
        }
    }

    /**
     * Drops the whole sync list, and the next add starts a new one. The pause listener list is not
     * touched.
     */
    public void clearQuickWriteListenerList() {
        this.onSyncStatusListenerList = null;
    }


    /**
     * 快写暂停状态回调
     */
    public interface OnQuickWritePauseStatusListener {
        void changedStatus(int quickWriteStatus);
    }

    /**
     * Separate from the sync list: clearing or dispatching one never affects the other.
     */
    private List<OnQuickWritePauseStatusListener> quickWritePauseStatusListenerList;

    public void addQuickWriteStatusListener(OnQuickWritePauseStatusListener onQuickWriteStatusListener) {
        if (quickWritePauseStatusListenerList == null) {
            quickWritePauseStatusListenerList = new ArrayList<>();
        }
        if (onQuickWriteStatusListener != null && !quickWritePauseStatusListenerList.contains(onQuickWriteStatusListener)) {
            quickWritePauseStatusListenerList.add(onQuickWriteStatusListener);
        }
    }

    public void removeQuickWriteStatusListener(OnQuickWritePauseStatusListener onQuickWriteStatusListener) {
        if (quickWritePauseStatusListenerList != null && onQuickWriteStatusListener != null) {
            quickWritePauseStatusListenerList.remove(onQuickWriteStatusListener);
        }
    }

    /**
     * Every pause listener receives the same status value, in registration order; nothing happens
     * while the list is null.
     */
    public void doQuickPauseStatus(int quickWriteStatus) {
        if (quickWritePauseStatusListenerList != null) {
            List<OnQuickWritePauseStatusListener> tempList = new ArrayList<>(quickWritePauseStatusListenerList);
            for (OnQuickWritePauseStatusListener onQuickWritePauseStatusListener : tempList) {
                onQuickWritePauseStatusListener.changedStatus(quickWriteStatus);
            }
        }
    }
}

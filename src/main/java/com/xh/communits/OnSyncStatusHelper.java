/*
 * Holds the current sync mode and the type of the active sync session, and broadcasts changes to
 * registered listeners in registration order. doSyncStatus stores the new SynState before
 * notifying, so listeners that query getSynState or isSync see the new value.
 * doEnterSyncWithRealInit sets synType at the start of a session and doExitSyncWithDestroy resets
 * it at the end. clearListenerList resets the mode to NOT_SYN but leaves synType unchanged.
 */
package com.xh.communits;

import com.xh.business_module.bean.ToolsSyncBean;
import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;

import java.util.ArrayList;
import java.util.List;

public class OnSyncStatusHelper {
    private List<OnSyncStatusListener> onSyncStatusListenerList;

    /**
     * COMMENT is a sync variant, but isSync() and the listeners' isSync callback report true only
     * for SYN.
     */
    public enum SynState {
        SYN, NOT_SYN, COMMENT
    }

    private SynState synState = SynState.NOT_SYN;
    private static volatile OnSyncStatusHelper instance;

    public static OnSyncStatusHelper getInstance() {
        if (instance == null) {
            synchronized (OnSyncStatusHelper.class) {
                if (instance == null) {
                    instance = new OnSyncStatusHelper();
                }
            }
        }
        return instance;
    }

    private OnSyncStatusHelper() {

    }

    /**
     * Type of the current session taken from ToolsSyncBean, or -1 outside a session.
     */
    private int synType = -1;

    public int getSynType() {
        return synType;
    }

    public void doSyncStatus(boolean isSync) {
        doSyncStatus(isSync, false);
    }

    public void doSyncStatus(boolean isSync, boolean isComment) {
        // Example: (true, true) gives COMMENT, so each listener gets synState(COMMENT) then
        // isSync(false). (false, true) gives NOT_SYN, because isComment counts only while syncing.
        synState = getSynState(isSync, isComment);
        if (onSyncStatusListenerList != null) {
            ArrayList<OnSyncStatusListener> temp = new ArrayList<>(onSyncStatusListenerList);
            for (OnSyncStatusListener listener : temp) {
                // Each listener receives synState before isSync.
                listener.synState(synState);
                listener.isSync(synState == SynState.SYN);
            }
        }
    }

    private SynState getSynState(boolean isSync, boolean isComment) {
        SynState synState = SynState.NOT_SYN;
        if (isSync) {
            if (isComment) {
                synState = SynState.COMMENT;
            } else {
                synState = SynState.SYN;
            }
        } else {
            synState = SynState.NOT_SYN;
        }
        HLog.e("cb", "isSync:" + isSync + "isComment:" + isComment + "synState:" + synState.toString() + "activity:" + AppManager.getAppManager().currentActivity());
        return synState;
    }

    /**
     * This getter and the three boolean checks below log the state and the current activity on
     * every call.
     */
    public SynState getSynState() {
        HLog.e("getSynState:", "synState" + synState + "currentAct:" + AppManager.getAppManager().currentActivity());
        return synState;
    }

    public boolean isSync() {
        HLog.e("isSync():", "synState" + synState + "currentAct:" + AppManager.getAppManager().currentActivity());
        return synState == SynState.SYN;
    }

    public boolean isComment() {
        HLog.e("isComment:", "synState" + synState + "currentAct:" + AppManager.getAppManager().currentActivity());
        return synState == SynState.COMMENT;
    }

    public boolean isNotSync() {
        HLog.e("isNotSync:", "synState" + synState + "currentAct:" + AppManager.getAppManager().currentActivity());
        return synState == SynState.NOT_SYN;
    }



    /**
     * Only forwards the type; synType is not changed here.
     */
    public void doSynType(int type) {
        if (onSyncStatusListenerList != null) {
            ArrayList<OnSyncStatusListener> temp = new ArrayList<>(onSyncStatusListenerList);
            for (OnSyncStatusListener listener : temp) {
                listener.doSynType(type);
            }
        }
    }

    public void doEnterSyncWithRealInit(ToolsSyncBean toolsSyncBean) {
        // synType is set before listeners run, so getSynType inside enterSyncWithRealInit already
        // returns the new type. toolsSyncBean must be non-null.
        synType = toolsSyncBean.getType();
        if (onSyncStatusListenerList != null) {
            ArrayList<OnSyncStatusListener> temp = new ArrayList<>(onSyncStatusListenerList);
            for (OnSyncStatusListener listener : temp) {
                listener.enterSyncWithRealInit(toolsSyncBean);
            }
        }
    }

    public void doExitSyncWithDestroy(int sendType) {
        // Reset before notifying, so listeners see -1 during exitSyncWithDestroy.
        synType = -1;
        if (onSyncStatusListenerList != null) {
            ArrayList<OnSyncStatusListener> temp = new ArrayList<>(onSyncStatusListenerList);
            for (OnSyncStatusListener listener : temp) {
                listener.exitSyncWithDestroy(sendType);
            }
        }
    }

    /**
     * Creates the list on first add, including after clearListenerList, and skips null and
     * duplicate listeners by equals.
     */
    public void addSyncStatusListener(OnSyncStatusListener syncStatusListener) {
        if (onSyncStatusListenerList == null) {
            onSyncStatusListenerList = new ArrayList<>();
        }
        if (syncStatusListener != null && !onSyncStatusListenerList.contains(syncStatusListener)) {
            onSyncStatusListenerList.add(syncStatusListener);
        }
    }

    public void removeSyncStatusListener(OnSyncStatusListener syncStatusListener) {
        if (onSyncStatusListenerList != null) {
            if (syncStatusListener != null) {
                onSyncStatusListenerList.remove(syncStatusListener);
            }
        }
    }

    public void clearListenerList() {
        onSyncStatusListenerList = null;
        synState = SynState.NOT_SYN;
    }

    /**
     * Only isSync must be implemented; the other callbacks default to doing nothing.
     */
    public static abstract class OnSyncStatusListener {
        public abstract void isSync(boolean isSync);

        public void synState(SynState synState) {
        }

        public void doSynType(int type) {
        }

        public void enterSyncWithRealInit(ToolsSyncBean toolsSyncBean) {
        }

        public void exitSyncWithDestroy(int sendType) {
        }
    }
}

/*
 * Relays student quick-tool events (already submitted, failed to open and two rating results) from
 * a lazily created singleton to QuickToolsStuStatusListener subclasses. Every dispatch method
 * copies the shared list and calls one callback on each listener. The two doSubmitRate overloads
 * lead to different callbacks and map their parameters by position, not by name.
 * clearQuickWriteListenerList nulls the list, so events are dropped until the next add recreates
 * it.
 */
package com.xh.business_module.arouter;

import java.util.ArrayList;
import java.util.List;

public class QuickToolsStuStatusHelper {
    private static volatile QuickToolsStuStatusHelper instance;

    /**
     * It is null until the first add and after a clear. Every dispatch method guards against null.
     */
    private List<QuickToolsStuStatusListener> onSyncStatusListenerList;

    public static QuickToolsStuStatusHelper getInstance() {
        if (instance == null) {
            synchronized (QuickToolsStuStatusHelper.class) {
                if (instance == null) {
                    instance = new QuickToolsStuStatusHelper();
                }
            }
        }
        return instance;
    }

    private QuickToolsStuStatusHelper() {

    }

    public void onAlreadySubmit(int action) {
        if (onSyncStatusListenerList != null) {
            List<QuickToolsStuStatusListener> listeners = new ArrayList<>(onSyncStatusListenerList);
            for (QuickToolsStuStatusListener listener : listeners) {
                listener.onAlreadySubmit(action);
            }
        }
    }

    /**
     * The action value is forwarded unchanged to openToolFailed.
     */
    public void openToolFailed(int action) {
        if (onSyncStatusListenerList != null) {
            List<QuickToolsStuStatusListener> listeners = new ArrayList<>(onSyncStatusListenerList);
            for (QuickToolsStuStatusListener listener : listeners) {
                listener.openToolFailed(action);
            }
        }
    }

    /**
     * The arguments land in onSubmitRate(action, one, two) by position. For example,
     * doSubmitRate(2, 1, 5) delivers one=1 and two=5.
     */
    public void doSubmitRate(int action, int show, int showNum) {
        if (onSyncStatusListenerList != null) {
            List<QuickToolsStuStatusListener> listeners = new ArrayList<>(onSyncStatusListenerList);
            for (QuickToolsStuStatusListener listener : listeners) {
                listener.onSubmitRate(action, show, showNum);
            }
        }
    }

    /**
     * The arguments reach onSubmitNum shifted by name: one goes to show, two to one, three to two,
     * and subThree to choiceStr. For example, (1, 4, 5, 6, "x", 9) arrives as action=1, show=4,
     * one=5, two=6, choiceStr="x", showNum=9.
     */
    public void doSubmitRate(int action, int one, int two, int three, String subThree, int showNum) {
        if (onSyncStatusListenerList != null) {
            List<QuickToolsStuStatusListener> listeners = new ArrayList<>(onSyncStatusListenerList);
            for (QuickToolsStuStatusListener listener : listeners) {
                listener.onSubmitNum(action, one, two, three, subThree, showNum);
            }
        }
    }

    /**
     * 添加一个监听
     */
    public void addSyncStatusQuickWriteListener(QuickToolsStuStatusListener listener) {
        if (onSyncStatusListenerList == null) {
            onSyncStatusListenerList = new ArrayList<>();
        }
        // Null and equal duplicates are skipped.
        if (listener != null && !onSyncStatusListenerList.contains(listener)) {
            onSyncStatusListenerList.add(listener);
        }
    }

    /**
     * 移除一个监听
     */
    public void removeSyncQuickWriteStatusListener(QuickToolsStuStatusListener listener) {
        // A remove after a clear returns without recreating the list.
        if (onSyncStatusListenerList == null) {
            return;
        }
        if (listener != null) {
            onSyncStatusListenerList.remove(listener);
        }
    }

    /**
     * 退出直播间记得调用：释放资源
     */
    public void clearQuickWriteListenerList() {
        // 移除事件监听
        onSyncStatusListenerList = null;
    }
}

/*
 * Broadcasts a quick-write start or stop flag to listeners through a lazily created, deprecated
 * singleton. doSyncQuickWriteStatus copies the listener list and calls doStatus on each entry in
 * registration order. The list is created by the first add. clearQuickWriteListenerList nulls it,
 * after which broadcasts do nothing until a listener is added again.
 */
package com.xh.business_module.arouter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：快捷笔记状态
 * <p>
 */
@Deprecated
public class QuickChoiceStatusHelper {
    private static volatile QuickChoiceStatusHelper instance;

    /**
     * It is null before the first add and after clearQuickWriteListenerList.
     */
    private List<OnQuickWriteStatusListener> onSyncStatusListenerList;

    public static QuickChoiceStatusHelper getInstance() {
        if (instance == null) {
            synchronized (QuickChoiceStatusHelper.class) {
                if (instance == null) {
                    instance = new QuickChoiceStatusHelper();
                }
            }
        }
        return instance;
    }

    private QuickChoiceStatusHelper() {

    }

    /**
     * The start value is passed as the status argument of doStatus.
     */
    public void doSyncQuickWriteStatus(boolean start) {
        if (onSyncStatusListenerList != null) {
            // The snapshot lets a listener remove itself inside doStatus safely during iteration.
            List<OnQuickWriteStatusListener> listeners = new ArrayList<>(onSyncStatusListenerList);
            for (OnQuickWriteStatusListener listener : listeners) {
                listener.doStatus(start);
            }
        }
    }

    /**
     * 添加一个监听
     */
    public void addSyncStatusQuickWriteListener(OnQuickWriteStatusListener listener) {
        if (onSyncStatusListenerList == null) {
            onSyncStatusListenerList = new ArrayList<>();
        }
        // Duplicates by equals and null are not stored.
        if (listener != null && !onSyncStatusListenerList.contains(listener)) {
            onSyncStatusListenerList.add(listener);
        }
    }

    /**
     * 移除一个监听
     */
    public void removeSyncQuickWriteStatusListener(OnQuickWriteStatusListener listener) {
        // Removing when the list is null returns without creating it.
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

    /**
     * 监听类
     */
    public interface OnQuickWriteStatusListener {
        void doStatus(boolean status);
    }
}

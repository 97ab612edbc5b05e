/*
 * Keeps a list of status listeners and sends each ExplainStatusBean to every registered one, in
 * the order they were added. The list is created on the first add, so a sync sent before any
 * listener registers reaches nobody.
 */
package com.xh.explain.tea.manager;

import com.xh.explain.bean.ExplainStatusBean;

import java.util.ArrayList;
import java.util.List;

public class ExplainStatusHelper {

    public interface OnExplainStatusListener {

        void doStatus(ExplainStatusBean statusBean);

    }

    private static volatile ExplainStatusHelper instance;

    public static ExplainStatusHelper getInstance() {
        if (instance == null) {
            synchronized (ExplainStatusHelper.class) {
                if (instance == null) {
                    instance = new ExplainStatusHelper();
                }
            }
        }
        return instance;
    }

    private ExplainStatusHelper() {
    }

    private List<OnExplainStatusListener> mOnExplainStatusListeners;

    public void doSyncExplainStatus(ExplainStatusBean statusBean) {
        if (mOnExplainStatusListeners != null) {
            // 遍历副本，回调中移除监听器时不影响遍历
            List<OnExplainStatusListener> arr = new ArrayList<>(mOnExplainStatusListeners);
            for (OnExplainStatusListener listener : arr) {
                listener.doStatus(statusBean);
            }
        }
    }

    public void addSyncStatusQuickAnswerListener(OnExplainStatusListener listener) {
        if (mOnExplainStatusListeners == null) {
            mOnExplainStatusListeners = new ArrayList<>();
        }
        // Null and already-registered listeners are ignored, so each listener gets one callback
        // per sync.
        if (listener != null && !mOnExplainStatusListeners.contains(listener)) {
            mOnExplainStatusListeners.add(listener);
        }
    }

    /**
     * Removing before any add, or removing null, does nothing.
     */
    public void removeSyncQuickAnswerStatusListener(OnExplainStatusListener listener) {
        if (mOnExplainStatusListeners != null && listener != null) {
            mOnExplainStatusListeners.remove(listener);
        }
    }

}

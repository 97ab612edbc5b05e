/*
 * Keeps one shared list of listeners and sends them a true or false call-explain status. The
 * single lazily created instance holds the list. Callers add and remove listeners, and
 * doCallExplainStatus tells each listener that is registered when it is called.
 */
package com.xh.handsup.tea.manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CallExplainHelper {
    /**
     * Created on the first add and null until then, so a status sent before anyone registers
     * reaches no one.
     */
    private List<OnCallExplainListener> mExplainListenerList;
    /**
     * Volatile so the double-checked lock in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile CallExplainHelper instance = null;


    public static CallExplainHelper getInstance() {
        if (instance == null) {
            synchronized (CallExplainHelper.class) {
                if (instance == null) {
                    instance = new CallExplainHelper();
                }
            }
        }
        return instance;
    }

    private CallExplainHelper() {
    }

    public void doCallExplainStatus(boolean status) {
        if(mExplainListenerList != null) {
            // 遍历副本，避免回调中增删监听导致并发修改
            Iterator<OnCallExplainListener> iterator = new ArrayList<>(mExplainListenerList).iterator();
            while (iterator.hasNext()) {
                iterator.next().onStatus(status);
            }
        }
    }

    public void addExplainListener(OnCallExplainListener explainListener) {
        if (mExplainListenerList == null) {
            mExplainListenerList = new ArrayList<>();
        }
        if(explainListener != null) {
            // Duplicates are skipped, so a listener added twice still hears each status once and
            // one remove takes it out.
            if (!mExplainListenerList.contains(explainListener)) {
                mExplainListenerList.add(explainListener);
            }
        }
    }

    public void removeExplainListener(OnCallExplainListener explainListener) {
        if (mExplainListenerList != null && explainListener != null) {
            mExplainListenerList.remove(explainListener);
        }
    }

    public interface OnCallExplainListener {
        void onStatus(boolean status);
    }
}

/*
 * Fans out quick-choice sync and statistic events from a process-wide singleton to every
 * registered OnQuickChoiceEventListener. Each dispatch method copies the current list and calls
 * the matching callback on each listener, in the order the listeners were added. The list is
 * created lazily by the first add. clearListenerList drops it entirely, after which every dispatch
 * is a no-op until a listener is added again.
 */
package com.xh.business_module.arouter;

import com.xh.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：发送事件监听类
 */
public class OnQuickChoiceEventHelper {

    private static volatile OnQuickChoiceEventHelper instance;

    /**
     * It is null before the first add and after clearListenerList. Every dispatch method checks
     * for null before copying.
     */
    private List<OnQuickChoiceEventListener> onQuickChoiceEventListeners;

    public static OnQuickChoiceEventHelper getInstance() {
        if (instance == null) {
            synchronized (OnQuickChoiceEventHelper.class) {
                if (instance == null) {
                    instance = new OnQuickChoiceEventHelper();
                }
            }
        }
        return instance;
    }

    private OnQuickChoiceEventHelper() {

    }

    public void doSyncEnterEvent(int type, String params) {
        if (onQuickChoiceEventListeners != null) {
            // Iterating a copy lets a callback remove itself or add listeners without a
            // ConcurrentModificationException. Listeners added during the loop are not called
            // until the next dispatch.
            List<OnQuickChoiceEventListener> listeners = new ArrayList<>(onQuickChoiceEventListeners);
            for (OnQuickChoiceEventListener listener : listeners) {
                listener.onSyncEnterWithInfo(type, params);
            }
        }
    }

    public void doCheckStatisticTeaShow(String info) {
        if (onQuickChoiceEventListeners != null) {
            List<OnQuickChoiceEventListener> listeners = new ArrayList<>(onQuickChoiceEventListeners);
            for (OnQuickChoiceEventListener listener : listeners) {
                listener.checkStatisticTeaShow(info);
            }
        }
    }
    /**
     * The activity, id and info arguments are forwarded to every listener unchanged.
     */
    public void doCheckStatisticStuShow(BaseActivity activity, int id, String info) {
        if (onQuickChoiceEventListeners != null) {
            List<OnQuickChoiceEventListener> listeners = new ArrayList<>(onQuickChoiceEventListeners);
            for (OnQuickChoiceEventListener listener : listeners) {
                listener.checkStatisticStuShow(activity,id,info);
            }
        }
    }
    public void doClearStatistic() {
        if (onQuickChoiceEventListeners != null) {
            List<OnQuickChoiceEventListener> listeners = new ArrayList<>(onQuickChoiceEventListeners);
            for (OnQuickChoiceEventListener listener : listeners) {
                listener.clearStatistic();
            }
        }
    }

    /**
     * 添加一个监听
     */
    public void addQuickChoiceEventListener(OnQuickChoiceEventListener eventListener) {
        if (onQuickChoiceEventListeners == null) {
            onQuickChoiceEventListeners = new ArrayList<>();
        }
        // Membership uses equals, so re-adding the same listener is ignored, and null is never
        // stored.
        if (eventListener != null && !onQuickChoiceEventListeners.contains(eventListener)) {
            onQuickChoiceEventListeners.add(eventListener);
        }
    }

    /**
     * 移除一个监听
     */
    public void removeQuickChoiceEventListener(OnQuickChoiceEventListener eventListener) {
        // Removing before any add, or after clearListenerList, returns without creating the list.
        if (onQuickChoiceEventListeners == null) {
            return;
        }
        if (eventListener != null) {
            onQuickChoiceEventListeners.remove(eventListener);
        }
    }

    /**
     * 退出直播间记得调用：释放资源
     */
    public void clearListenerList() {
        // 移除事件监听
        onQuickChoiceEventListeners = null;
    }

    /**
     * 封装好的监听类
     */
    public static class OnQuickChoiceEventListener {

        /**
         * All four callbacks are empty defaults, so a subclass overrides only the events it
         * handles.
         */
        public void onSyncEnterWithInfo(int type, String params) {

        }

        public void checkStatisticTeaShow(String info) {

        }

        public void checkStatisticStuShow(BaseActivity activity, int id, String info) {

        }

        public void clearStatistic() {

        }
    }
}

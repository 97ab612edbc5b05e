/*
 * Notifies registered listeners, through a lazily created singleton, about quick-choice status
 * changes, submitted rating results and whether a button should be shown. The three dispatch
 * methods share one listener list. Each method copies the list and calls one
 * OnQuickChoiceStateListener callback on every entry, in registration order. Adding creates the
 * list if needed, and clearListenerList sets it to null, which turns every dispatch into a no-op
 * until the next add.
 */
package com.xh.business_module.arouter;

import java.util.ArrayList;
import java.util.List;

public class OnQuickChoiceTeaHelper {
    private static volatile OnQuickChoiceTeaHelper instance;
    /**
     * It is null until the first add and again after clearListenerList.
     */
    private List<OnQuickChoiceStateListener> onQuickChoiceListenerList;

    public static OnQuickChoiceTeaHelper getInstance() {
        if (instance == null) {
            synchronized (OnQuickChoiceTeaHelper.class) {
                if (instance == null) {
                    instance = new OnQuickChoiceTeaHelper();
                }
            }
        }
        return instance;
    }

    private OnQuickChoiceTeaHelper() {

    }

    /**
     * 小工具状态改变时通知
     * @param choiceStatus
     */
    public void doQuickChoiceStatusChange(int choiceStatus) {
        if (onQuickChoiceListenerList != null) {
            // Dispatching over a copy means a listener can unregister during onStatusChange
            // without a ConcurrentModificationException.
            List<OnQuickChoiceStateListener> listeners = new ArrayList<>(onQuickChoiceListenerList);
            for (OnQuickChoiceStateListener listener : listeners) {
                listener.onStatusChange(choiceStatus);
            }
        }
    }
    /**
     * 返回评分结果
     */
    public void doSubmitRate(int level, int num1, int num2, String choicePerStr, int finishNum) {
        // All five values are forwarded positionally and unchanged to onSubmitNum.
        if (onQuickChoiceListenerList != null) {
            List<OnQuickChoiceStateListener> listeners = new ArrayList<>(onQuickChoiceListenerList);
            for (OnQuickChoiceStateListener listener : listeners) {
                listener.onSubmitNum(level, num1,num2,choicePerStr,finishNum);
            }
        }
    }
    /**
     * 是否显示红条
     */
    public void isShowBtn(boolean show) {
        // It broadcasts show to every listener. It does not return a value despite its name.
        if (onQuickChoiceListenerList != null) {
            List<OnQuickChoiceStateListener> listeners = new ArrayList<>(onQuickChoiceListenerList);
            for (OnQuickChoiceStateListener listener : listeners) {
                listener.isShowBtn(show);
            }
        }
    }
    /**
     * 添加一个监听
     */
    public void addQuickChoiceListener(OnQuickChoiceStateListener listener) {
        if (onQuickChoiceListenerList == null) {
            onQuickChoiceListenerList = new ArrayList<>();
        }
        // Equal listeners are stored once, and null is skipped.
        if (listener != null && !onQuickChoiceListenerList.contains(listener)) {
            onQuickChoiceListenerList.add(listener);
        }
    }

    /**
     * 移除一个监听
     */
    public void removeQuickChoiceListener(OnQuickChoiceStateListener listener) {
        // Calling remove before any add or after a clear does nothing.
        if (onQuickChoiceListenerList == null) {
            return;
        }
        if (listener != null) {
            onQuickChoiceListenerList.remove(listener);
        }
    }

    /**
     * 退出直播间记得调用：释放资源
     */
    public void clearListenerList() {
        // 移除事件监听
        onQuickChoiceListenerList = null;
    }

}

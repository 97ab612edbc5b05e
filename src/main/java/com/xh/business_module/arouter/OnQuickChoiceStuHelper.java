/*
 * Broadcasts a boolean quick-choice result to a list of listeners. It is not a singleton, so each
 * instance holds its own independent registry. doQuickChoice calls onResult on a snapshot of the
 * list. clearListenerList nulls the list, and the next add recreates it.
 */
package com.xh.business_module.arouter;

import java.util.ArrayList;
import java.util.List;

public class OnQuickChoiceStuHelper {
    private List<OnQuickChoiceListener> onQuickChoiceListenerList;

    /**
     *
     * @param result true:关闭弹窗
     */
    public void doQuickChoice(boolean result) {
        // If nothing is registered, the result is dropped.
        if (onQuickChoiceListenerList != null) {
            // The copy keeps iteration stable if a listener unregisters inside onResult.
            List<OnQuickChoiceListener> listeners = new ArrayList<>(onQuickChoiceListenerList);
            for (OnQuickChoiceListener listener : listeners) {
                listener.onResult(result);
            }
        }
    }

    /**
     * 添加一个监听
     */
    public void addQuickChoiceListener(OnQuickChoiceListener listener) {
        if (onQuickChoiceListenerList == null) {
            onQuickChoiceListenerList = new ArrayList<>();
        }
        // Null and equal duplicates are ignored.
        if (listener != null && !onQuickChoiceListenerList.contains(listener)) {
            onQuickChoiceListenerList.add(listener);
        }
    }

    /**
     * 移除一个监听
     */
    public void removeQuickChoiceListener(OnQuickChoiceListener listener) {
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

    /**
     * 监听类
     */
    public interface OnQuickChoiceListener {
        void onResult(boolean result);
    }
}

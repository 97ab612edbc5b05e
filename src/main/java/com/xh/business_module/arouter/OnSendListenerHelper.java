/*
 * Fans out three kinds of note-related events to listeners held by one instance: a JSON payload, a
 * boolean tip flag and a save request. It is not a singleton. Each dispatch copies the list before
 * calling listeners, and clearListenerList nulls the list until the next add.
 */
package com.xh.business_module.arouter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OnSendListenerHelper {
    private List<OnSendListener> onSendListenerList;

    public void doSend(JSONObject params) {
        if (onSendListenerList != null) {
            List<OnSendListener> listeners = new ArrayList<>(onSendListenerList);
            for (OnSendListener listener : listeners) {
                listener.onResult(params);
            }
        }
    }

    /**
     * It calls the boolean overload of onResult. Overload resolution on the argument type is what
     * separates this from doSend, which reaches the JSONObject overload.
     */
    public void needSaveNoteTip(boolean isNeed) {
        if (onSendListenerList != null) {
            List<OnSendListener> listeners = new ArrayList<>(onSendListenerList);
            for (OnSendListener listener : listeners) {
                listener.onResult(isNeed);
            }
        }
    }

    /**
     * Each registered listener gets onSave once per call. The method does nothing when the list is
     * null.
     */
    public void autoSaveNote() {
        if (onSendListenerList != null) {
            List<OnSendListener> listeners = new ArrayList<>(onSendListenerList);
            for (OnSendListener listener : listeners) {
                listener.onSave();
            }
        }
    }

    /**
     * 添加一个监听
     */
    public void addSendListener(OnSendListener listener) {
        if (onSendListenerList == null) {
            onSendListenerList = new ArrayList<>();
        }
        // A listener already present by equals is not added again, so it receives each event once.
        if (listener != null && !onSendListenerList.contains(listener)) {
            onSendListenerList.add(listener);
        }
    }

    /**
     * 移除一个监听
     */
    public void removeSendListener(OnSendListener listener) {
        if (onSendListenerList == null) {
            return;
        }
        if (listener != null) {
            onSendListenerList.remove(listener);
        }
    }

    /**
     * 退出直播间记得调用：释放资源
     */
    public void clearListenerList() {
        // 移除事件监听
        onSendListenerList = null;
    }

    /**
     * 监听类
     */
    public interface OnSendListener {
        /**
         * Implementations must handle both onResult overloads and onSave, because the interface
         * has no defaults.
         */
        void onResult(JSONObject params);
        void onResult(boolean isNeed);
        void onSave();
    }
}

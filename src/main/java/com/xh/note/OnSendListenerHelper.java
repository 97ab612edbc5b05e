/*
 * Keeps an ordered, duplicate-free list of send listeners and hands each JSON payload to them in
 * registration order; null listeners are ignored.
 */
package com.xh.note;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OnSendListenerHelper {
    private List<OnSendListener> onSendListenerList;

    public void doSend(JSONObject jsonObject) {
        if (null != onSendListenerList) {
            // Iterating a copy lets a listener add or remove listeners inside onResult without
            // breaking this loop.
            ArrayList<OnSendListener> onSendListeners = new ArrayList<>(onSendListenerList);
            for (OnSendListener onSendListener : onSendListeners) {
                onSendListener.onResult(jsonObject);
            }
        }
    }

    public void addSendListener(OnSendListener listener) {
        if (null == onSendListenerList) {
            onSendListenerList = new ArrayList<>();
        }
        if (null != listener && !onSendListenerList.contains(listener)) {
            onSendListenerList.add(listener);
        }
    }

    public void removeSendListener(OnSendListener listener) {
        if (null != onSendListenerList && null != listener) {
            onSendListenerList.remove(listener);
        }
    }

    public void clearListenerList(){
        // The list is dropped rather than emptied; the next addSendListener creates a fresh one.
        onSendListenerList = null;
    }

    public interface OnSendListener {
        void onResult(JSONObject jsonObject);
    }
}

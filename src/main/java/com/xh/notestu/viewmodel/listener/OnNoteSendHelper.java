/*
 * Announces the outcome of sending a note to each registered listener: a success flag, a JSON
 * result object and a message. Listeners are kept in a list that is created on the first add,
 * holds each listener once, and is discarded by clearListenerList.
 */
package com.xh.notestu.viewmodel.listener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OnNoteSendHelper {
    private List<OnNoteSendListener> onNoteSendListenerList;

    public void doNoteSendListener(boolean result, JSONObject resultObject, String msg) {
        if (onNoteSendListenerList != null) {
            // The copy is built empty and then filled with addAll, which gives the same snapshot
            // as a copy constructor. Listeners may therefore unregister inside onNoteSend without
            // disturbing this loop.
            List<OnNoteSendListener> copyListener = new ArrayList<>();
            copyListener.addAll(onNoteSendListenerList);
            for (OnNoteSendListener item : copyListener) {
                item.onNoteSend(result, resultObject, msg);
            }
        }
    }

    public void addNoteSendListener(OnNoteSendListener listener) {
        if (onNoteSendListenerList == null) {
            onNoteSendListenerList = new ArrayList<>();
        }
        if (listener != null && !onNoteSendListenerList.contains(listener)) {
            onNoteSendListenerList.add(listener);
        }
    }

    public void removeNoteSendListener(OnNoteSendListener listener) {
        if (onNoteSendListenerList != null && listener != null) {
            onNoteSendListenerList.remove(listener);
        }
    }

    /**
     * After clearing, a removal is ignored and an add starts a fresh list.
     */
    public void clearListenerList() {
        onNoteSendListenerList = null;
    }

    public interface OnNoteSendListener {
        void onNoteSend(boolean result, JSONObject resultObject, String msg);
    }
}

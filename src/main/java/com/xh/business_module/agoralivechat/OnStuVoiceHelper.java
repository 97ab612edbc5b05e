/*
 * Forwards each doVolume and doStatusChanged call to every registered listener in registration
 * order. The list is made on the first add and nulled by clearListenerList, so dispatch before an
 * add or after a clear does nothing.
 */
package com.xh.business_module.agoralivechat;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 实现 数据回调 监听帮助类，方便实现统一管理
 */

public class OnStuVoiceHelper {

    private List<AbstractStuVoiceListener> onStuVoiceListenerList;


    public void doVolume(int progress) {
        if (onStuVoiceListenerList != null) {
            // A copy is iterated so listeners may unregister themselves during the callback
            // without breaking the loop.
            ArrayList<AbstractStuVoiceListener> list = new ArrayList<>(onStuVoiceListenerList);
            for (AbstractStuVoiceListener l : list) {
                l.onVolume(progress);
            }
        }
    }

    public void doStatusChanged(int microphoneStatus) {
        if (onStuVoiceListenerList != null) {
            ArrayList<AbstractStuVoiceListener> list = new ArrayList<>(onStuVoiceListenerList);
            for (AbstractStuVoiceListener l : list) {
                l.onStatusChange(microphoneStatus);
            }
        }
    }

    public void addStuVoiceListener(AbstractStuVoiceListener l) {
        if (onStuVoiceListenerList == null) {
            onStuVoiceListenerList = new ArrayList<>();
        }

        // Null and already registered listeners are ignored, so each listener is called at most
        // once per event.
        if (l != null && !onStuVoiceListenerList.contains(l)) {
            onStuVoiceListenerList.add(l);
        }
    }

    public void removeStuVoiceListener(AbstractStuVoiceListener l) {
        if (onStuVoiceListenerList == null || l == null) {
            return;
        }
        onStuVoiceListenerList.remove(l);
    }

    public void clearListenerList() {
        onStuVoiceListenerList = null;
    }



    /**
     * Both callbacks have empty bodies, so a subclass overrides only the events it needs.
     */
    public static abstract class AbstractStuVoiceListener {

        public void onVolume(int volumeProgress) {
        }

        public void onStatusChange(int microphoneStatus) {
        }
    }
}

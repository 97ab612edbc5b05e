/*
 * Broadcasts doVolume and doStatusChanged values to registered listeners, copying the list for
 * each dispatch. The list appears on the first add and is dropped by clearListenerList. After
 * that, dispatch is skipped until something is added again.
 */
package com.xh.business_module.agoralivechat;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 实现 数据回调 监听帮助类，方便实现统一管理
 */

public class OnTeaVoiceHelper {

    private List<AbstractTeaVoiceListener> onTeaVoiceListenerList;


    public void doVolume(int volume) {
        if (onTeaVoiceListenerList != null) {
            ArrayList<AbstractTeaVoiceListener> list = new ArrayList<>(onTeaVoiceListenerList);
            for (AbstractTeaVoiceListener l : list) {
                l.onVolume(volume);
            }
        }
    }

    public void doStatusChanged(int status) {
        if (onTeaVoiceListenerList != null) {
            // Dispatching over a snapshot means a listener added during this call first hears the
            // next event, and a listener removed during it still gets this one.
            ArrayList<AbstractTeaVoiceListener> list = new ArrayList<>(onTeaVoiceListenerList);
            for (AbstractTeaVoiceListener l : list) {
                l.onStatusChange(status);
            }
        }
    }

    public void addTeaVoiceListener(AbstractTeaVoiceListener l) {
        if (onTeaVoiceListenerList == null) {
            onTeaVoiceListenerList = new ArrayList<>();
        }

        if (l != null && !onTeaVoiceListenerList.contains(l)) {
            onTeaVoiceListenerList.add(l);
        }
    }

    public void removeTeaVoiceListener(AbstractTeaVoiceListener l) {
        // Removing a null listener, one never added, or any listener before the first add is
        // silently ignored.
        if (onTeaVoiceListenerList == null || l == null) {
            return;
        }
        onTeaVoiceListenerList.remove(l);
    }

    public void clearListenerList() {
        onTeaVoiceListenerList = null;
    }


    /**
     * Empty default bodies let a subclass implement only volume or only status.
     */
    public static abstract class AbstractTeaVoiceListener {

        public void onVolume(int volume) {
        }

        public void onStatusChange(int status) {
        }
    }
}

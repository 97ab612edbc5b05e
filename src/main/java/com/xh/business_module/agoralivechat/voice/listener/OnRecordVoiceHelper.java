/*
 * Keeps a deduplicated list of recording listeners and passes each of the three recording outcomes
 * on to all of them. Each dispatch iterates over a copy of the list, so a listener can add or
 * remove listeners inside its callback without a ConcurrentModificationException. The list is
 * created on the first add and set back to null by clearListenerList.
 */
package com.xh.business_module.agoralivechat.voice.listener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OnRecordVoiceHelper {
    /**
     * Null until the first add and again after clearListenerList. Every method checks for that
     * before use.
     */
    private List<OnRecordVoiceListener> onRecordVoiceListenerList;

    public void doGetResource(boolean isSuccess, String msg, String resourceId) {
        if (onRecordVoiceListenerList != null) {
            // Copying also means a listener removed during this loop still gets the current event.
            Iterator<OnRecordVoiceListener> iterator = new ArrayList<>(onRecordVoiceListenerList).iterator();
            while (iterator.hasNext()) {
                iterator.next().onGetResource(isSuccess, msg, resourceId);
            }
        }
    }

    public void doStartRecord(boolean isSuccess, String msg) {
        if (onRecordVoiceListenerList != null) {
            Iterator<OnRecordVoiceListener> iterator = new ArrayList<>(onRecordVoiceListenerList).iterator();
            while (iterator.hasNext()) {
                iterator.next().onStartRecord(isSuccess, msg);
            }
        }
    }

    public void doStopRecord(boolean isSuccess, String msg, String fileList) {
        if (onRecordVoiceListenerList != null) {
            Iterator<OnRecordVoiceListener> iterator = new ArrayList<>(onRecordVoiceListenerList).iterator();
            while (iterator.hasNext()) {
                iterator.next().onStopRecord(isSuccess, msg, fileList);
            }
        }
    }

    public void addRecordVoiceListener(OnRecordVoiceListener onRecordVoiceListener) {
        if (onRecordVoiceListenerList == null) {
            onRecordVoiceListenerList = new ArrayList<>();
        }
        // Null listeners are ignored. contains uses equals, so an already registered listener is
        // not added twice, and one remove is enough to drop it.
        if (onRecordVoiceListener != null && !onRecordVoiceListenerList.contains(onRecordVoiceListener)) {
            onRecordVoiceListenerList.add(onRecordVoiceListener);
        }
    }

    public void removeRecordVoiceListener(OnRecordVoiceListener onRecordVoiceListener) {
        if (onRecordVoiceListenerList != null && onRecordVoiceListener != null) {
            onRecordVoiceListenerList.remove(onRecordVoiceListener);
        }
    }

    public void clearListenerList() {
        // Setting null instead of clearing means the next add starts a fresh list.
        onRecordVoiceListenerList = null;
    }

    /**
     * 录制状态回调
     */
    public interface OnRecordVoiceListener {
        void onGetResource(boolean isSuccess, String msg, String resourceId);

        void onStartRecord(boolean isSuccess, String msg);

        void onStopRecord(boolean isSuccess, String msg, String fileList);
    }
}

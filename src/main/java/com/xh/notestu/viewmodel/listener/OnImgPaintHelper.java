/*
 * Delivers a list of note beans to every registered paint listener. All four methods synchronize
 * on the helper instance, so adding, removing, clearing and dispatching from different threads do
 * not interleave.
 */
package com.xh.notestu.viewmodel.listener;

import com.xh.notestu.data.bean.NoteBean;

import java.util.ArrayList;
import java.util.List;

public class OnImgPaintHelper {
    private List<OnImgPaintListener> onImgPaintListenerList;

    /**
     * The lock is held while callbacks run, so a listener that blocks also holds up registration
     * calls from other threads. Java locks are re-entrant, and dispatch works on a copy, so a
     * callback on the same thread can still call add or remove.
     */
    synchronized public void doImgPaintListener(List<NoteBean> data) {
        if (onImgPaintListenerList != null) {
            List<OnImgPaintListener> copyListener = new ArrayList<>(onImgPaintListenerList);
            for (OnImgPaintListener item : copyListener) {
                item.onImgPaintChange(data);
            }
        }
    }

    synchronized public void addImgPaintListener(OnImgPaintListener listener) {
        if (onImgPaintListenerList == null) {
            onImgPaintListenerList = new ArrayList<>();
        }
        if (listener != null && !onImgPaintListenerList.contains(listener)) {
            onImgPaintListenerList.add(listener);
        }
    }

    synchronized public void removeImgPaintListener(OnImgPaintListener listener) {
        if (onImgPaintListenerList != null && listener != null) {
            onImgPaintListenerList.remove(listener);
        }
    }

    synchronized public void clearListenerList() {
        onImgPaintListenerList = null;
    }

    public interface OnImgPaintListener {
        void onImgPaintChange(List<NoteBean> data);
    }
}

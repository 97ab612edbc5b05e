/*
 * Reports the outcome of deleting a note to each registered listener: a success flag, a message
 * and the note bean. Each listener is kept once, in the order added, in a list created on the
 * first add. clearListenerList sets the list to null, so dispatch does nothing until the next add.
 */
package com.xh.notestu.viewmodel.listener;

import com.xh.notestu.data.bean.NoteBean;

import java.util.ArrayList;
import java.util.List;

public class OnNodeDeleteHelper {
    private List<OnNodeDeleteListener> onNodeDeleteListenerList;

    /**
     * Listeners receive result as the parameter named delete, and every listener gets the same
     * bean reference.
     */
    public void doNodeDelete(boolean result, String msg, NoteBean noteBean) {
        if (onNodeDeleteListenerList != null) {
            List<OnNodeDeleteListener> copyListener = new ArrayList<>(onNodeDeleteListenerList);
            for (OnNodeDeleteListener item : copyListener) {
                item.onResult(result, msg, noteBean);
            }
        }
    }


    public void addNodeDeleteListener(OnNodeDeleteListener listener) {
        if (onNodeDeleteListenerList == null) {
            onNodeDeleteListenerList = new ArrayList<>();
        }
        if (listener != null && !onNodeDeleteListenerList.contains(listener)) {
            onNodeDeleteListenerList.add(listener);
        }
    }

    public void removeNodeDeleteListener(OnNodeDeleteListener listener) {
        if (onNodeDeleteListenerList != null && listener != null) {
            onNodeDeleteListenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        onNodeDeleteListenerList = null;
    }

    public interface OnNodeDeleteListener {
        void onResult(boolean delete, String msg, NoteBean noteBean);
    }
}

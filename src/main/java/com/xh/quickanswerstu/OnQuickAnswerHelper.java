/*
 * Keeps a list of quick-answer listeners and broadcasts an answer number to each of them; the list
 * is created lazily on the first add and dropped entirely by clearListenerList.
 */
package com.xh.quickanswerstu;

import java.util.ArrayList;
import java.util.List;

public class OnQuickAnswerHelper {
    private List<OnQuickAnswerListener> onQuickAnswerListenerList;

    /**
     * Iterates over a snapshot copy, so a listener that adds or removes listeners inside
     * onStatusChange affects only later broadcasts, not this loop.
     */
    public void doQuickAnswer(int answerNum) {
        if (onQuickAnswerListenerList != null) {
            List<OnQuickAnswerListener> listenerList = new ArrayList<>(onQuickAnswerListenerList);
            for (OnQuickAnswerListener item : listenerList) {
                item.onStatusChange(answerNum);
            }
        }
    }

    public void addQuickAnswerListener(OnQuickAnswerListener quickAnswerListener) {
        if (onQuickAnswerListenerList == null) {
            onQuickAnswerListenerList = new ArrayList<>();
        }
        // Null and duplicate listeners are ignored, so each registered listener is called once per
        // broadcast.
        if (quickAnswerListener != null && !onQuickAnswerListenerList.contains(quickAnswerListener)) {
            onQuickAnswerListenerList.add(quickAnswerListener);
        }
    }

    public void removeQuickAnswerListener(OnQuickAnswerListener quickAnswerListener) {
        if (onQuickAnswerListenerList != null && quickAnswerListener != null) {
            onQuickAnswerListenerList.remove(quickAnswerListener);
        }
    }
    
    /**
     * A later add recreates the list, so the helper stays usable after clearing.
     */
    public void clearListenerList() {
        onQuickAnswerListenerList = null;
    }

    public interface OnQuickAnswerListener {
        /**
         * quick answer status
         */
        void onStatusChange(int answer);
    }
}

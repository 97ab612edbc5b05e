/*
 * Keeps a lazily created list of survey listeners and passes an open or closed flag to each of
 * them, in the order they were added.
 */
package com.xh.surveystu;

import java.util.ArrayList;
import java.util.List;

public class OnSurveyHelper {
    /**
     * Null until the first add and again after clearListenerList, so every method checks it for
     * null before use.
     */
    private List<OnSurveyListener> onSurveyListenerList;

    public void doSurvey(boolean isOpen) {
        if (onSurveyListenerList != null) {
            // iterate over a copy so listeners may unregister during the callback
            ArrayList<OnSurveyListener> arrayList = new ArrayList<>(onSurveyListenerList);
            for (OnSurveyListener onSurveyListener : arrayList) {
                onSurveyListener.onResult(isOpen);
            }
        }
    }

    public interface OnSurveyListener {
        void onResult(boolean isOpen);
    }

    public void addSurveyListener(OnSurveyListener onSurveyListener) {
        if (onSurveyListenerList == null) {
            onSurveyListenerList = new ArrayList<>();
        }
        // Null listeners are ignored, and a listener already in the list (by equals) is not added
        // twice, so each is called once per broadcast.
        if (onSurveyListener != null && !onSurveyListenerList.contains(onSurveyListener)) {
            onSurveyListenerList.add(onSurveyListener);
        }
    }

    public void removeSurveyListener(OnSurveyListener onSurveyListener) {
        if (onSurveyListenerList != null && onSurveyListener != null) {
            onSurveyListenerList.remove(onSurveyListener);
        }
    }

    public void clearListenerList() {
        // Drops the list instead of emptying it; the next add creates a new one.
        onSurveyListenerList = null;
    }
}

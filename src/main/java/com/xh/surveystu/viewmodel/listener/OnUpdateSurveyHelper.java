/*
 * Holds listeners for answer-submission results and passes each result to all of them. Listeners
 * are kept in a lazily created list without nulls or duplicates. doUpdateSurvey passes the success
 * flag, message and option index to each listener, and clearing sets the list to null, which
 * doUpdateSurvey treats as having no listeners.
 */
package com.xh.surveystu.viewmodel.listener;

import java.util.ArrayList;
import java.util.List;

public class OnUpdateSurveyHelper {

    private List<OnUpdateSurveyListener> onUpdateSurveyListenerList;

    public void doUpdateSurvey(boolean success, String msg, int index){
        if (onUpdateSurveyListenerList != null) {
            // Loops over a snapshot so a listener may unregister itself during its callback.
            List<OnUpdateSurveyListener> list = new ArrayList<>();
            list.addAll(onUpdateSurveyListenerList);
            for (OnUpdateSurveyListener updateSurveyListener : list) {
                updateSurveyListener.onUpdateSurvey(success, msg, index);
            }
        }
    }

    public interface OnUpdateSurveyListener {
        void onUpdateSurvey(boolean success, String msg, int index);
    }

    public void addUpdateSurveyListener(OnUpdateSurveyListener listener) {
        if (onUpdateSurveyListenerList == null) {
            onUpdateSurveyListenerList = new ArrayList<>();
        }
        if (listener != null && !onUpdateSurveyListenerList.contains(listener)) {
            onUpdateSurveyListenerList.add(listener);
        }
    }

    public void removeUpdateSurveyListener(OnUpdateSurveyListener listener) {
        if (onUpdateSurveyListenerList != null && listener != null) {
            onUpdateSurveyListenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        onUpdateSurveyListenerList = null;
    }

}

/*
 * Keeps a lazily created list of listeners and passes each survey lookup result to all of them.
 * Adding ignores null and duplicates, removing ignores null, and clearing drops the whole list, so
 * later results reach no one until a listener is added again.
 */
package com.xh.surveystu.viewmodel.listener;

import com.xh.surveystu.data.bean.SurveyBean;

import java.util.ArrayList;
import java.util.List;

public class OnSelectSurveyHelper {

    private List<OnSelectSurveyListener> onSelectSurveyListenerList;

    public void doSelectSurveyResult(boolean success, String msg, SurveyBean surveyBean){
        if (onSelectSurveyListenerList != null) {
            // Loops over a copy so a listener that adds or removes listeners inside onResult does
            // not change the list being iterated.
            List<OnSelectSurveyListener> list = new ArrayList<>(onSelectSurveyListenerList);
            for (OnSelectSurveyListener listener : list) {
                listener.onResult(success, msg, surveyBean);
            }
        }
    }

    /**
     * Callback for a survey lookup, given the success flag, a message and the parsed bean.
     */
    public interface OnSelectSurveyListener{
        void onResult(boolean success, String msg, SurveyBean surveyBean);
    }

    public void addSelectSurveyListener(OnSelectSurveyListener listener) {
        if (onSelectSurveyListenerList == null) {
            onSelectSurveyListenerList = new ArrayList<>();
        }
        if (listener != null && !onSelectSurveyListenerList.contains(listener)) {
            onSelectSurveyListenerList.add(listener);
        }
    }

    public void removeSelectSurveyListener(OnSelectSurveyListener listener) {
        if (onSelectSurveyListenerList != null && listener != null) {
            onSelectSurveyListenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        onSelectSurveyListenerList = null;
    }

}

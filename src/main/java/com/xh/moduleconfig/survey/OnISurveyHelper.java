/*
 * Keeps a lazily created list of OnSurveyListener objects and hands each survey result to every
 * one of them.
 */
package com.xh.moduleconfig.survey;

import java.util.ArrayList;
import java.util.List;

public class OnISurveyHelper {

    private List<OnSurveyListener>onSurveyListenerList;

    public interface OnSurveyListener {
        void onResult(boolean status);
    }

    public void doSurvey(boolean status){
        if (onSurveyListenerList!=null){
            // Loops over a copy, so a listener may add or remove listeners inside onResult without
            // breaking the loop.
            for (OnSurveyListener onSurveyListener:new ArrayList<>(onSurveyListenerList)){
                onSurveyListener.onResult(status);
            }
        }
    }

    public void addSurveyListener(OnSurveyListener onSurveyListener){
        if (onSurveyListenerList==null){
            onSurveyListenerList = new ArrayList<>();
        }
        // Null and duplicate listeners are skipped, so each listener is called once per result.
        if (onSurveyListener!=null&&!onSurveyListenerList.contains(onSurveyListener)){
            onSurveyListenerList.add(onSurveyListener);
        }
    }

    public void removeSurveyListener(OnSurveyListener onSurveyListener){
        if (onSurveyListenerList!=null&&onSurveyListener!=null){
            onSurveyListenerList.remove(onSurveyListener);
        }
    }

    public void clearListenerList(){
        // Drops the whole list. The next add starts a new one, and doSurvey does nothing until
        // then.
        onSurveyListenerList = null;
    }
}

/*
 * Wraps SurveyStuManager for the student side and re-broadcasts its survey open and close events.
 * init passes the activity and classes to SurveyStuManager and subscribes doSurvey. doSurvey
 * forwards each event to an OnISurveyHelper holding the listeners added through addSurveyListener.
 * start, clearAll and isOpenSurvey delegate straight to SurveyStuManager.
 */
package com.xh.stumoduleconfig.survey;

import com.xh.common.base.BaseActivity;
import com.xh.moduleconfig.survey.OnISurveyHelper;
import com.xh.surveystu.SurveyStuManager;

public class ISurveyStuManager {
    /**
     * Holder idiom: INSTANCE is created when this nested class is first loaded by getInstance.
     */
    private static class ISurveyStuManagerInstance {
        private static final ISurveyStuManager INSTANCE = new ISurveyStuManager();
    }

    public static ISurveyStuManager getInstance() {
        return ISurveyStuManagerInstance.INSTANCE;
    }


    /**
     * Listener hub owned by the singleton, so registrations last as long as the process keeps this
     * class loaded.
     */
    private OnISurveyHelper mSurveyHelper = new OnISurveyHelper();


    private ISurveyStuManager() {
    }

    public void init(BaseActivity context, Class[] classes) {
        SurveyStuManager.getInstance().init(context, classes);
        SurveyStuManager.getInstance().addSurveyListener(this::doSurvey);

    }

    public void start() {
        SurveyStuManager.getInstance().start();
    }


    public void clearAll() {
        SurveyStuManager.getInstance().clearAll();
    }

    public boolean isOpenSurvey() {
        return SurveyStuManager.getInstance().isOpenSurvey();
    }

    public void doSurvey(boolean isOpen) {
        mSurveyHelper.doSurvey(isOpen);
    }

    public void addSurveyListener(OnISurveyHelper.OnSurveyListener onISurveyListener) {
        mSurveyHelper.addSurveyListener(onISurveyListener);
    }

    public void removeSurveyListener(OnISurveyHelper.OnSurveyListener onISurveyListener){
        mSurveyHelper.removeSurveyListener(onISurveyListener);
    }
}

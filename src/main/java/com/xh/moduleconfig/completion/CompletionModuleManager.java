/*
 * Launches the student completion screen or the teacher completion-check screen by retargeting the
 * caller's intent and starting it from the activity AppManager reports as current.
 */
package com.xh.moduleconfig.completion;

import android.content.Intent;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.input.stu.ui.impl.CompletionStudentActivity;
import com.xh.input.tea.teacher.ui.impl.CompletionCheckActivity;

public class CompletionModuleManager {

    private static CompletionModuleManager instance;

    private CompletionModuleManager() {

    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static CompletionModuleManager getInstance() {
        if (instance == null) {
            instance = new CompletionModuleManager();
        }
        return instance;
    }


    public void startCompletionStudentActivity(Intent intent) {
        BaseActivity appManager = AppManager.getAppManager().currentActivity();
        // setClass replaces any component already set on the intent, so its extras are kept but
        // the target is always this screen; a null intent fails here.
        intent.setClass(appManager, CompletionStudentActivity.class);
        appManager.startActivity(intent);
    }

    public void startCompletionCheckActivity(Intent intent) {
        BaseActivity appManager = AppManager.getAppManager().currentActivity();
        intent.setClass(appManager, CompletionCheckActivity.class);
        appManager.startActivity(intent);
    }

    public String getCompletionCheckActivityName(){
        return "CompletionCheckActivity";
    }
}

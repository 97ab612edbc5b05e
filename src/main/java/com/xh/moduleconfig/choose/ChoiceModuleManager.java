/*
 * Starts the two choice screens from whichever Activity AppManager reports as current. The caller
 * supplies an Intent carrying the extras, and each start method sets that Intent's target class
 * before launching it. It also returns a fixed name for the answer-check screen.
 */
package com.xh.moduleconfig.choose;

import android.content.Intent;

import com.xh.choice.stu.choice.ui.impl.ChoiceStudentActivity;
import com.xh.choice.tea.choice.ui.impl.ChoiceCheckAnswerActivity;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;

/**
 * 选择模块管理类
 */
public class ChoiceModuleManager {

    private static ChoiceModuleManager instance;

    private ChoiceModuleManager() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static ChoiceModuleManager getInstance() {
        if (instance == null) {
            instance = new ChoiceModuleManager();
        }
        return instance;
    }

    /**
     * 学生选择界面
     *
     * @param intent 传参
     */
    public void startChoiceStudentActivity(Intent intent) {
        // Requires a current activity, which serves both as the package context for setClass and
        // as the launcher. The caller's Intent is changed in place: any component already set on
        // it is replaced.
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        intent.setClass(currentActivity, ChoiceStudentActivity.class);
        currentActivity.startActivity(intent);
    }

    /**
     * 查看答案界面
     *
     * @param intent 传参
     */
    public void startChoiceCheckAnswerActivity(Intent intent) {
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        intent.setClass(currentActivity, ChoiceCheckAnswerActivity.class);
        currentActivity.startActivity(intent);
    }

    /**
     * 获得查看答案界面类名
     *
     * @return 类名
     */
    public String getChoiceCheckAnswerActivityName() {
        // A literal equal to the simple name of ChoiceCheckAnswerActivity; it does not change if
        // that class is renamed.
        return "ChoiceCheckAnswerActivity";
    }

}

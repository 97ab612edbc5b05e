/*
 * Opens the simple-mode teacher and student screens from the activity that AppManager reports as
 * current. Each start method takes an Intent the caller has prepared, points it at one fixed
 * activity class with the current activity as context, and starts it from that activity, so any
 * extras the caller put on the Intent are carried along. The single instance is created on the
 * first getInstance call and reused after that.
 */
package com.xh.moduleconfig.simple;

import android.content.Intent;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.simple.stu.ui.impl.SimpleStudentAnswerActivity;
import com.xh.simple.stu.ui.impl.StudentCorrectActivity;
import com.xh.simple.tea.ui.impl.TeacherImageActivity;
import com.xh.simple.tea.ui.impl.TotalCorrectActivity;

public class SimpleModuleManager {
    private static SimpleModuleManager instance;

    private SimpleModuleManager() {
    }

    public static SimpleModuleManager getInstance() {
        if (instance == null) {
            instance = new SimpleModuleManager();
        }
        return instance;
    }

    public void startTeacherImageActivity(Intent intent) {

        // The caller's Intent is changed in place. If currentActivity() returns null, setClass or
        // startActivity throws a NullPointerException, so a current activity must exist.
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        intent.setClass(currentActivity, TeacherImageActivity.class);
        currentActivity.startActivity(intent);
    }

    /**
     * simple教师端进入主界面的视图
     */
    public void startTeacherCorrectActivity(Intent intent) {
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        intent.setClass(currentActivity, TotalCorrectActivity.class);
        currentActivity.startActivity(intent);
    }

    /**
     * simple student端进入批阅界面
     */
    public void startStudentCorrectActivity(Intent intent) {
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        intent.setClass(currentActivity, StudentCorrectActivity.class);
        currentActivity.startActivity(intent);
    }

    /**
     * simple 学生端进入结果预览页面
     */

    public void startSimpleStudentAnswerActivity(Intent intent) {
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        intent.setClass(currentActivity, SimpleStudentAnswerActivity.class);
        currentActivity.startActivity(intent);
    }

    public void startSingleCorrectRestoreService(Intent intent) {
    }
}

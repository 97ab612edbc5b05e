/*
 * Gives one shared instance and starts the teacher list, teacher preview and student list screens
 * from the current activity, passing the caller's intent through XHActivityUtil.
 */
package com.xh.moduleconfig.wenda;

import android.content.Intent;

import com.xh.common.base.AppManager;
import com.xh.new_wenda.stu.ui.impl.StuWendaListActivity;
import com.xh.new_wenda.tea.ui.impl.TeaWenDaPreViewActivity;
import com.xh.new_wenda.tea.ui.impl.TeaWendaListActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

public class NewWendaModuleManager {

    private NewWendaModuleManager() {
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile NewWendaModuleManager instance;

    public static NewWendaModuleManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (NewWendaModuleManager.class) {
                if (instance == null) {
                    instance = new NewWendaModuleManager();
                }
            }
        }
        return instance;
    }

    public void startTeaListAcitivity(Intent intent) {
        // The current activity serves as the launch context, so a screen must be in front when
        // this is called.
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TeaWendaListActivity.class, intent);
    }

    public void startTeaWenDaPreviewActivity(Intent intent) {
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TeaWenDaPreViewActivity.class, intent);
    }

    public void startStuListActivity(Intent intent) {
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), StuWendaListActivity.class, intent);
    }

    public String getTeaNewWendaListActivity() {
        return "";
    }

    public void startStuWendaDetailActivity(Intent intent) {

    }

    public void startTeaWendaDetailActivity(Intent intent) {

    }
}

/*
 * Opens the student or teacher class-record screen on request, starting it from whichever activity
 * AppManager reports as current and passing the caller's intent along; the single instance comes
 * from a lazily loaded holder class.
 */
package com.xh.moduleconfig.classrecord;

import android.content.Intent;

import com.xh.common.base.AppManager;
import com.xh.newclassrecord.stu.ui.impl.TotalStuClassRecordActivity;
import com.xh.newclassrecord.tea.ui.TeaClassrecordListActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

public class ClassRecordManager {

    public static ClassRecordManager getInstance() {
        return ClassRecordManagerHolder.INSTANCE;
    }

    private static class ClassRecordManagerHolder {
        private static ClassRecordManager INSTANCE = new ClassRecordManager();
    }

    /**
     * Empty body: calling it has no effect.
     */
    public void managerNewClassRecord() {
    }

    /**
     * 进入学生上课记录
     *
     * @param intent
     */
    public void enterStuClassRecord(Intent intent) {
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TotalStuClassRecordActivity.class, intent);
    }

    /**
     * 进入老师上课记录
     *
     * @param intent
     */
    public void enterTeaClassRecord(Intent intent) {
        // Same launch path as the student entry, differing only in the target screen class.
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TeaClassrecordListActivity.class, intent);
    }
}

/*
 * Forwards leaving-message setup and teardown to StuSendLeavingMsgManager for the student side and
 * to LeavingMsgManager for the teacher side, through one lazily created shared instance.
 */
package com.xh.moduleconfig.leavingmsg;

import com.xh.leaveingmsg.stu.manager.StuSendLeavingMsgManager;
import com.xh.leaveingmsg.tea.manager.LeavingMsgManager;

public class LeavingmsgModuleManager {

    private static LeavingmsgModuleManager instance;

    private LeavingmsgModuleManager() {

    }

    /**
     * Double-checked creation; the lock is taken only while no instance exists.
     */
    public static LeavingmsgModuleManager getInstance() {
        if (instance == null) {
            synchronized (LeavingmsgModuleManager.class) {
                if (instance == null)
                    instance = new LeavingmsgModuleManager();
            }
        }
        return instance;
    }

    /**
     * 初始化留言-学生端
     */
    public void initStu() {
        StuSendLeavingMsgManager.getInstance().init();
    }

    /**
     * 清除留言-学生端
     */
    public void clearStu() {
        StuSendLeavingMsgManager.getInstance().clear();
    }

    /**
     * 初始化留言-教师端
     */
    public void initTea() {
        LeavingMsgManager.getInstance().init();
    }

    /**
     * Toggles the teacher side by permission: true runs initTea, while false calls clear, a
     * different call from the clearAll used by clearTea.
     */
    public void permissionTea(boolean needPermission) {
        if (needPermission) {
            initTea();
        } else {
            LeavingMsgManager.getInstance().clear();
        }
    }

    /**
     * Empty body; classOverResetCount below is empty too.
     */
    public void managerLeavingmsg() {
    }

    /**
     * 清除留言-教师端
     */
    public void clearTea() {
        LeavingMsgManager.getInstance().clearAll();
    }

    public void classOverResetCount() {
    }
}

package com.xh.moduleconfig.handup;

import com.xh.handsup.stu.StuHandsUpManager;

/**
 * 举手模块管理: the student desktop starts the hands-up manager when it sets up its modules
 * (it then listens for the teacher's open and close messages) and clears it when the desktop is
 * destroyed.
 */
public class HandUpModuleManager {
    private static HandUpModuleManager instance;

    private HandUpModuleManager() {
    }

    /**
     * The instance is created once, on first use. The lock is taken only while instance is still
     * null.
     */
    public static HandUpModuleManager getInstance() {
        if (instance == null) {
            synchronized (HandUpModuleManager.class) {
                if (instance == null) {
                    instance = new HandUpModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Hands off to the StuHandsUpManager singleton. This class keeps no state of its own.
     */
    public void managerStuHandUp() {
        StuHandsUpManager.getInstance().init();
    }

    public void stuHandUpClear() {
        StuHandsUpManager.getInstance().clear();
    }
}

/*
 * Provides one lazily created, stateless instance whose only operation, managerStuLeavingmsg, has
 * an empty body, so calling it any number of times changes nothing.
 */
package com.xh.stumoduleconfig.leavingmsg;

/**
 * 留言配置管理类-学生端
 * 学生留言的初始化与清除由 moduleconfig.leavingmsg.LeavingmsgModuleManager 的 initStu/clearStu 完成，
 * 这里是桌面模块配置（managerModules）里学生端的配置入口，与教师端 managerLeavingmsg 对应。
 */
public class StuLeavingmsgModuleManager {

    private static StuLeavingmsgModuleManager instance;

    private StuLeavingmsgModuleManager() {
    }

    public static StuLeavingmsgModuleManager getInstance() {
        // Checked twice, outside and then inside the class lock, so concurrent first calls end
        // with one instance.
        if (instance == null) {
            synchronized (StuLeavingmsgModuleManager.class) {
                if (instance == null) {
                    instance = new StuLeavingmsgModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing, like LeavingmsgModuleManager.managerLeavingmsg.
     */
    public void managerStuLeavingmsg() {
    }
}

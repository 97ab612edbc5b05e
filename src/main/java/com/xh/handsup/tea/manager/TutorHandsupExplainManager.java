/*
 * Process-wide holder for the interface the tutor hands-up code uses to stop an explanation,
 * register explain listeners, start a call with a student and clear data. One component sets the
 * implementation through the setter, and others reach it through getInstance. Nothing here checks
 * whether the setter ran.
 */
package com.xh.handsup.tea.manager;

import com.xh.business_module.arouter.OnTutorTeaExplainListener;

/**
 * Holds the explain bridge the tutor hands-up calls through (set by ExplainModuleManager). Until it
 * is set, the getter returns null, so callers check.
 */
public class TutorHandsupExplainManager {

    /**
     * Created lazily on the first getInstance call.
     */
    private static TutorHandsupExplainManager instance;

    private ITutorHandsupExplainManagerInterface iTutorHandsupExplainManagerInterface;

    private TutorHandsupExplainManager() {
    }

    public static TutorHandsupExplainManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, under the
        // class lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (TutorHandsupExplainManager.class) {
                if (instance == null) {
                    instance = new TutorHandsupExplainManager();
                }
            }
        }
        return instance;
    }

    public ITutorHandsupExplainManagerInterface getiTutorHandsupExplainManagerInterface() {
        return iTutorHandsupExplainManagerInterface;
    }

    /**
     * Replaces any earlier implementation. Passing null brings back the unset state.
     */
    public void setiTutorHandsupExplainManagerInterface(ITutorHandsupExplainManagerInterface iTutorHandsupExplainManagerInterface) {
        this.iTutorHandsupExplainManagerInterface = iTutorHandsupExplainManagerInterface;
    }

    /**
     * 举手讲解管理器
     */
    public interface ITutorHandsupExplainManagerInterface {

        /**
         * 老师停止讲解
         */
        void teaCloseExplain(boolean... tip);

        /**
         * 添加老师讲解监听
         */
        void addTeaExplainListener(OnTutorTeaExplainListener onTutorTeaExplainListener);

        /**
         * 与举手学生开始通话
         */
        void teaStartConversation(int stuId, String stuName);

        /**
         * 教师端清除讲解数据
         */
        void teaClear();
    }
}

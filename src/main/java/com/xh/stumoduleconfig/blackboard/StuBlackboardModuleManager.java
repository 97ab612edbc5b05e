/*
 * Sets up the student side of synchronized teaching for blackboard tasks. For type 15 only,
 * initSyn stores the task id, starts the quick-write, explain and hands-up managers, and
 * subscribes to tutor hands-up status. exitSyn removes that subscription and clears the explain
 * manager.
 */
package com.xh.stumoduleconfig.blackboard;

import com.xh.business_module.arouter.tutorhandup.StuTutorHandsUpHelper;
import com.xh.explain.stu.manager.ExplainStuManager;
import com.xh.handsup.stu.StuHandsUpManager;
import com.xh.quickhandwrite.stu.manger.QuickWriteStuManger;

/**
 * @PackagePath:com.xh.stumoduleconfig.blackboard
 * @FileName: StuBlackboardModuleManager
 */
public class StuBlackboardModuleManager {

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class loading makes
     * that creation thread-safe.
     */
    private static class StuBlackboardStatusHelperHolder {
        private static StuBlackboardModuleManager INSTANCE = new StuBlackboardModuleManager();
    }

    public static StuBlackboardModuleManager getInstance() {
        return StuBlackboardStatusHelperHolder.INSTANCE;
    }

    /**
     * Set only by initSyn for type 15 and read by the hands-up listener; it stays null until then.
     */
    String taskId;
    public void initSyn(int schoolId, int classId, int type, String taskId) {
        // Any type other than 15 falls through the switch, and the call has no effect.
        switch (type) {
            // 仅处理白板类型
            case 15:
                this.taskId = taskId;
                QuickWriteStuManger.getInstance().init(schoolId, classId);
                ExplainStuManager.getInstance().init(schoolId, classId);
                StuHandsUpManager.getInstance().synInit();
                StuTutorHandsUpHelper.getInstance().addSyncStatusQuickAnswerListener(mOnHandsUpStatusListener);
                break;
        }
    }

    public void exitSyn() {
        StuTutorHandsUpHelper.getInstance().removeSyncQuickAnswerStatusListener(mOnHandsUpStatusListener);
        ExplainStuManager.getInstance().clear();
    }

    private StuTutorHandsUpHelper.OnHandsUpStatusListener mOnHandsUpStatusListener = new StuTutorHandsUpHelper.OnHandsUpStatusListener() {
        @Override
        public void onStatus(int status) {
            // Status 1 sends a hands-up message to the teacher for the stored taskId; other
            // statuses are ignored.
            if (status == 1) {
                StuHandsUpManager.getInstance().sendStuHandsUpToTea(taskId, 0);
            }
        }
    };

}

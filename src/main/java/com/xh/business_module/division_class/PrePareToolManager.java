/*
 * Static helpers that send PrePareToolTaskModule messages through ContextMessage under
 * PREPARE_TOOL_CLASS_SYN and close the desktop activity when a different sync task id arrives. The
 * class also keeps one exit listener and a PPT-type flag as static state, shared by every caller.
 */
package com.xh.business_module.division_class;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ContextMessage;

public class PrePareToolManager {

    private static boolean pptTypeChange;

    /**
     * 同步状态分析
     */
    public static final void prepareSynStatus(String synTaskId, boolean isSyn) {
        ContextMessage.sendMsg(PrePareToolAction.PREPARE_TOOL_CLASS_SYN, new PrePareToolAction.PrePareToolTaskModule(synTaskId, isSyn));
    }

    /**
     * 通知重新查询同步状态
     */
    public static final void prePareSubjectStatus(String taskId) {
        // Sends the same message as prepareSynStatus with isSyn fixed at false.
        ContextMessage.sendMsg(PrePareToolAction.PREPARE_TOOL_CLASS_SYN, new PrePareToolAction.PrePareToolTaskModule(taskId, false));
    }

    public static final void prepareSynFinish(String taskId) {
        // Same message as prePareSubjectStatus; only the name differs.
        ContextMessage.sendMsg(PrePareToolAction.PREPARE_TOOL_CLASS_SYN, new PrePareToolAction.PrePareToolTaskModule(taskId, false));
    }

    public static final void classSynFinish(BaseActivity activity, PrePareToolAction.PrePareToolTaskModule modelTask, String taskId) {
        // Example: model id "a" with taskId "b" finishes the desktop activity, while a null taskId
        // or "a" returns; modelTask must be non-null whenever taskId is non-null.
        if (taskId == null || taskId.equals(modelTask.getTaskId())) {
            return;
        }
        AppManager.getAppManager().finishOnlyDeskTopActivity(true);
    }


    /**
     * Single slot: setActiveListener replaces any previous listener, and null turns activeExitSyn
     * into a no-op.
     */
    private static OnActiveListener activeListener;

    //通知结束同步ppt/视频
    public static void activeExitSyn(boolean isPPT){
        if (activeListener != null) {
            activeListener.activeExit(isPPT);
        }
    }

    public static void setActiveListener(OnActiveListener listener) {
        activeListener = listener;
    }

    public interface OnActiveListener {
        //通知结束同步ppt/视频
        void activeExit(boolean isPPT);
    }

    public static boolean isPptTypeChange() {
        return pptTypeChange;
    }

    public static void setPptTypeChange(boolean pptTypeChange) {
        PrePareToolManager.pptTypeChange = pptTypeChange;
    }
}

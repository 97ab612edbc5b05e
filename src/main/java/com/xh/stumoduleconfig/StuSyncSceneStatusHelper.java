/*
 * Routes scene-sync start and stop events from OnSyncStatusHelper to the student module manager
 * for each scene type. init() registers one listener and clear() unregisters that same instance,
 * so events arrive only between the two calls. On enter, the listener unpacks the bean's width,
 * height, type and task id and passes them to the manager chosen by type. On exit, the same type
 * mapping picks the manager to tear down, so each type's start and stop reach the same module.
 */
package com.xh.stumoduleconfig;

import com.xh.business_module.bean.ToolsSyncBean;
import com.xh.common.log.HLog;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.stumoduleconfig.blackboard.StuBlackboardModuleManager;
import com.xh.stumoduleconfig.pdf.StuPdfModuleManager;
import com.xh.stumoduleconfig.player.StuPlayerModuleManager;
import com.xh.stumoduleconfig.ppt.StuPptModuleManager;
import com.xh.stumoduleconfig.syn.StuSynModuleManager;

public class StuSyncSceneStatusHelper {
    String TAG = "StuSyncSceneStatusHelper";
    private String taskId;

    private static class SyncSceneStatusHelperHolder {
        /**
         * The holder class delays construction until getInstance() first runs, and class
         * initialization makes sure the instance is created once.
         */
        private static StuSyncSceneStatusHelper INSTANCE = new StuSyncSceneStatusHelper();
    }


    public static StuSyncSceneStatusHelper getInstance() {
        return SyncSceneStatusHelperHolder.INSTANCE;
    }

    public void init() {

        OnSyncStatusHelper.getInstance().addSyncStatusListener(mOnSyncStatusListener);
    }

    public void clear() {
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mOnSyncStatusListener);
    }


    /**
     * Kept in a field so that clear() removes the exact object that init() added.
     */
    OnSyncStatusHelper.OnSyncStatusListener mOnSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void exitSyncWithDestroy(int syncType) {
            HLog.d(TAG, "exitSyncWithDestroy : " + syncType);
            exitSyn(syncType);
        }

        @Override
        public void enterSyncWithRealInit(ToolsSyncBean bundle) {
            initSyn(bundle.getWidth(), bundle.getHeight(), bundle.getType(), bundle.getTaskId());
        }

        @Override
        public void isSync(boolean isSync) {

        }
    };


    // 按场景类型分发到对应模块，未列出的类型交给通用同步模块
    private void initSyn(int width, int height, int syncType, String taskId) {
        switch (syncType) {
            case 12:
                StuPptModuleManager.getInstance().initSyn(width, height, syncType, taskId);
                break;
            case 13:
                StuPdfModuleManager.getInstance().initSyn(width, height, syncType, taskId);
                break;
            case 11:
            case 14:
                StuPlayerModuleManager.getInstance().initSyn(width, height, syncType, taskId);
                break;
            case 15:
                StuBlackboardModuleManager.getInstance().initSyn(width, height, syncType, taskId);
                break;
            default:
                StuSynModuleManager.getInstance().initSyn(width, height, syncType, taskId);
                break;
        }

    }


    /**
     * Mirrors the cases in initSyn; a type added to one switch needs the same case here, or its
     * exit falls through to the generic sync module.
     */
    private void exitSyn(int syncType) {
        switch (syncType) {
            case 12:
                StuPptModuleManager.getInstance().exitSyn();
                break;
            case 13:
                StuPdfModuleManager.getInstance().exitSyn();
                break;
            case 11:
            case 14:
                StuPlayerModuleManager.getInstance().exitSyn();
                break;
            case 15:
                StuBlackboardModuleManager.getInstance().exitSyn();
                break;
            default:
                StuSynModuleManager.getInstance().exitSyn();
                break;
        }
    }
}

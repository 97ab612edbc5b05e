/*
 * Packs the arguments for opening a slide view into a Bundle under fixed keys. The two overloads
 * write the same seven keys and differ only in where taskStatus comes from: a database lookup by
 * task id, or the caller.
 */
package com.xh.business_module.desktophelper;

import android.os.Bundle;

import com.xh.business_module.dbhelper.TaskDetailDaoHelper;

public class EnterPptDataHelper {
    private static EnterPptDataHelper enterPptDataHelper;

    /**
     * Lazily creates the single shared instance on first call.
     */
    public static synchronized EnterPptDataHelper getInstance() {
        if (enterPptDataHelper == null) {
            synchronized (EnterPptDataHelper.class) {
                if (enterPptDataHelper == null) {
                    enterPptDataHelper = new EnterPptDataHelper();
                }
            }
        }
        return enterPptDataHelper;
    }

    /**
     * 拼接数据到Bundle，taskStatus从数据库查询
     */
    public Bundle makeBundleData(String url, boolean isFromPrepareDeskTop, String taskId, int originTotalNumber, String desktopId, String sourceId) {
        // Both overloads must keep these key names identical, since whoever reads the Bundle looks
        // values up by these strings.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isFromPrepareDeskTop", isFromPrepareDeskTop);
        bundle.putString("taskId", taskId);
        bundle.putInt("originTotalNumber", originTotalNumber);
        bundle.putString("desktopId", desktopId);
        bundle.putString("sourceId", sourceId);
        // The status is looked up in TaskDetailDaoHelper by taskId during this call, every time
        // the method runs.
        bundle.putInt("taskStatus", TaskDetailDaoHelper.getInstance().getTaskStatusById(taskId));
        return bundle;
    }

    /**
     * 拼接数据到Bundle，taskStatus由调用方传入
     */
    public Bundle makeBundleData(String url, boolean isFromPrepareDeskTop, String taskId,
                                 int originTotalNumber, String desktopId, String sourceId,
                                 int taskStatus) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isFromPrepareDeskTop", isFromPrepareDeskTop);
        bundle.putString("taskId", taskId);
        bundle.putInt("originTotalNumber", originTotalNumber);
        bundle.putString("desktopId", desktopId);
        bundle.putString("sourceId", sourceId);
        // This overload suits callers that already know the status, and it skips the database
        // lookup.
        bundle.putInt("taskStatus", taskStatus);
        return bundle;
    }
}

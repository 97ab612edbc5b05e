package com.xh.common.helper;

import android.text.TextUtils;

import com.xh.business_module.autodownload.AutoDownloadManager;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;

import java.io.File;
import java.util.Collections;

/**
 * Makes sure a synchronised task's resource (courseware) is on the device: a resource already
 * downloaded is announced at once ("notifi_doanload_resource_success" with its id); otherwise its
 * download is queued and the same message follows when it is done.
 */
public class PrepareTaskDownloadHelper {
    private static final String TAG = "PrepareTaskDownload";
    private static final PrepareTaskDownloadHelper INSTANCE = new PrepareTaskDownloadHelper();

    public static PrepareTaskDownloadHelper getInstance() {
        return INSTANCE;
    }

    public void checkDownLoad(String taskId, String sourceId) {
        // With no resource id there is nothing to fetch, and no message is sent.
        if (TextUtils.isEmpty(sourceId)) {
            return;
        }
        // If AutoDownloadManager reports this resource as already downloading, nothing is queued
        // again.
        if (AutoDownloadManager.getInstance().isDownloading(sourceId, "notifi_doanload_resource_success", sourceId)) {
            return;
        }
        ResourceInfo resource = ResourceInfoDaoHelper.getInstance().getResourceById(sourceId);
        // A stored record is not enough: the file must still exist at its path, or the resource is
        // fetched again.
        if (resource != null && !TextUtils.isEmpty(resource.getDownloadFilePath()) && new File(resource.getDownloadFilePath()).exists()) {
            ContextMessage.sendMsg("notifi_doanload_resource_success", sourceId);
            return;
        }
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        // An unknown task queues nothing and sends no message.
        if (taskDetail == null) {
            HLog.d(TAG, "no task " + taskId);
            return;
        }
        // The whole task is queued, not the single resource.
        AutoDownloadManager.getInstance().addDownloadTask(Collections.singletonList(taskDetail));
    }
}

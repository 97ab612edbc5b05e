/*
 * Downloads one task's resource through MyResourceHelper and turns the helper's callbacks into
 * broadcast messages that carry a PptProgressBean built from the task. startDownload must run
 * first, because it creates the helper and the bean that showLoading and cancel use. It also sets
 * isFinish to false until a success, failure or cancel callback sets it back. showLoading attaches
 * a progress dialog whose cancel button stops the helper, deletes the stored resource record and
 * broadcasts a cancel. The static needDownload checks the resource database and the local files to
 * decide whether a task needs downloading at all.
 */
package com.xh.business_module.autodownload;

import android.text.TextUtils;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.pushmsgservice.DownLoadDialogHelper;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.resourcehelper.ICommDownLoadResourceListener;
import com.xh.commbean.MsgInfo;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ViewHandler;
import com.xh.communits.FilePathCheckToos;

import java.io.File;

/**
 * 有依赖关系的资源下载器：如PPT
 */
class ResourceDownloader implements IDownloader {
    static final String TAG = "AutoDownloadManager";

    /**
     * A new bean is built on each startDownload, and that same instance is sent with every
     * success, failure and cancel message; only success sets its status, to 4.
     */
    private PptProgressBean pptProgressBean;
    private MyResourceHelper myResourceHelper;
    /**
     * Start time in milliseconds, used only to log how long the download took.
     */
    private long start;
    //默认未开始，包括正在下载中
    private boolean isFinish = true;
    private TaskDetail taskDetail;
    /**
     * Set by showLoading(); once it is true, progress updates and the dismissal on success go to
     * the shared download dialog.
     */
    private boolean showLoading;

    @Override
    public void startDownload(TaskDetail taskDetail) {
        this.taskDetail = taskDetail;
        final String taskId = taskDetail.getTaskId();
        final String resourceId = taskDetail.getSourceId();
        final String desktopId = taskDetail.getDesktopId();

        pptProgressBean = new PptProgressBean();
        pptProgressBean.setTaskId(taskId);
        // For task type 4 the messages report the task content as the resource id, while the
        // download itself still uses the source id.
        pptProgressBean.setResourceId(taskDetail.getTaskType() == 4 ? taskDetail.getContent() : resourceId);
        pptProgressBean.setDeskTopId(desktopId);

        start = System.currentTimeMillis();
        HLog.v(TAG, taskDetail.getMemo() + " 开始下载---");
        // Cleared here and set true again by whichever final callback fires, so isFinish reports
        // false only while this download is running.
        isFinish = false;
        myResourceHelper = new MyResourceHelper();
        // Every outcome arrives through the listener below; the helper is kept in a field so that
        // cancel and the dialog's cancel button can stop it.
        myResourceHelper.downloadResourceOnly(null, taskId, resourceId, "", 1, new ICommDownLoadResourceListener() {

            @Override
            public void downLoadProgress(int progress) {
                if (showLoading) {
                    DownLoadDialogHelper.getInstance().setDownloadProgress(progress);
                }
            }

            /**
             * @param startDecode 是否开始转码
             */
            @Override
            public void downLoadSuccess(boolean startDecode) {
                if (showLoading) {
                    try {
                        // The dismissal touches the UI, so it is posted to the main thread; an
                        // exception from posting is only printed.
                        ViewHandler.runOnMain(() -> {
                            DownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // When startDecode is true the work is not yet complete, so the success message
                // waits for callBackDecodeSuccessOrFaild.
                if (!startDecode) {
                    pptProgressBean.setStatus(4);
                    HLog.v(TAG, taskDetail.getMemo() + " 下载成功---" + (System.currentTimeMillis() - start));
                    isFinish = true;
                    ContextMessage.sendMsg("action_start_download", pptProgressBean);
                }
            }

            @Override
            public void callBackDecodeSuccessOrFaild(MsgInfo msgInfo) {
                // msgInfo is not inspected: this path always sets status 4, sets isFinish and
                // broadcasts action_start_download.
                pptProgressBean.setStatus(4);
                HLog.v(TAG, taskDetail.getMemo() + " 下载成功---" + (System.currentTimeMillis() - start));
                isFinish = true;
                ContextMessage.sendMsg("action_start_download", pptProgressBean);
            }

            @Override
            public void callBackException(String error) {
                isFinish = true;
                ContextMessage.sendMsg("action_download_failed", pptProgressBean);
                HLog.v(TAG, taskDetail.getMemo() + " 下载失败--" + error + "-" + (System.currentTimeMillis() - start));
            }

            @Override
            public void downLoadHasError(int code, String strMessage) {
                // The record is deleted first, so a later needDownload finds no record for this id
                // and returns true.
                ResourceInfoDaoHelper.getInstance().deleteResourceById(resourceId);

                isFinish = true;
                // Error code 107001301 is broadcast as a cancel; every other code is broadcast as
                // a failure.
                if (code == 107001301) {
                    ContextMessage.sendMsg("action_download_cancel", pptProgressBean);
                    HLog.v(TAG, taskDetail.getMemo() + " 下载取消---" + (System.currentTimeMillis() - start));
                } else {
                    ContextMessage.sendMsg("action_download_failed", pptProgressBean);
                    HLog.v(TAG, taskDetail.getMemo() + " 下载失败--" + strMessage + "-" + (System.currentTimeMillis() - start));
                }
            }

            @Override
            public void resourceFileHasExit(ResourceInfo temp) {
                HLog.v(TAG, "资源已经下载了");
            }

            // ------------------------------------------ 无效callback ----------------------------------------------------
            @Override
            public void getResourceSuccess(ResourceInfo resourceInfo) {

            }

            @Override
            public void setDecodeProgressMsg(MsgInfo msgInfo) {

            }

            @Override
            public void showDecodeProgress() {

            }

            @Override
            public void resourceChangeUpdateSourceId(String newResourceId) {

            }

            @Override
            public void showDownLoadDialog(int... type) {
            }
        });
    }

    @Override
    public void showLoading() {
        // Does nothing before startDownload has created the helper.
        if (myResourceHelper == null) {
            return;
        }

        // When pressed, the cancel listener rechecks the helper on the main thread, then stops it,
        // closes the dialog, deletes the record for the source id and broadcasts
        // action_download_cancel.
        DownLoadDialogHelper.getInstance().setDownLoadCancleListener(() -> ViewHandler.runOnMain(() -> {
            if (myResourceHelper == null) {
                return;
            }

            myResourceHelper.stopDownLoad();
            DownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
            ResourceInfoDaoHelper.getInstance().deleteResourceById(taskDetail.getSourceId());

            isFinish = true;
            ContextMessage.sendMsg("action_download_cancel", pptProgressBean);
            HLog.v(TAG, taskDetail.getMemo() + " 下载取消---" + (System.currentTimeMillis() - start));
        }));

        ViewHandler.runOnMain(new Runnable() {
            @Override
            public void run() {
                DownLoadDialogHelper.getInstance().showDownLoadDialog(1);
            }
        });

        // Set after the dialog is posted, so progress from this point on updates it.
        showLoading = true;
    }

    @Override
    public void cancel() {
        // Unlike the dialog's cancel button, this only stops the helper; it does not itself change
        // isFinish, delete the record or broadcast anything.
        if (myResourceHelper != null) {
            myResourceHelper.stopDownLoad();
        }
    }

    @Override
    public boolean isFinish() {
        return isFinish;
    }


    /**
     * Returns true when the source id has no resource record, or when the record's downloaded file
     * is missing; a record with an empty download path counts as present. For a path that needs
     * decoding, the path is cut at its last dot and the record's local path is appended, e.g.
     * "/sd/res/a.ppt" with local path "/x.html" checks "/sd/res/a/x.html".
     */
    public static boolean needDownload(TaskDetail taskDetail) {
        ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(taskDetail.getSourceId());
        boolean isDownLoad = false;//标记该资源是否下载过了
        boolean isDownLoadFileExit = true;//标记该资源已经下载了的文件是否存在（无下载路径时视为存在）

        if (resourceInfo != null) {
            isDownLoad = true;
            ZhLog.log("***下载过直接进入");
            String downLoadFilePath = resourceInfo.getDownloadFilePath();
            ZhLog.log("******获取下载本地路径为:" + downLoadFilePath);
            if (!TextUtils.isEmpty(downLoadFilePath)) {
                if (FilePathCheckToos.getInstance().needDecode(downLoadFilePath)) {
                    ZhLog.log("******下载路径为空并校验是否文件存在");
                    String downloadFilePath = downLoadFilePath.substring(0, downLoadFilePath.lastIndexOf("."));
                    String localDecode = downloadFilePath + resourceInfo.getLocalPath();
                    isDownLoadFileExit = new File(localDecode).exists();
                } else {
                    isDownLoadFileExit = new File(downLoadFilePath).exists();
                }
            }
        }

        // True when the resource was never downloaded or when its file is gone.
        return !isDownLoad || !isDownLoadFileExit;
    }
}

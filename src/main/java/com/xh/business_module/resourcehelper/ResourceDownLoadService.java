/*
 * Runs one resource download per intent on the IntentService worker thread. It copies the task
 * details from the intent extras into a PptProgressBean, asks ResourceHelper to download the
 * resource, and relays the listener callbacks to the download dialog and to ContextMessage
 * broadcasts. The executeTag field ties these together: it is set when handling starts and cleared
 * by the terminal callbacks, the dialog's cancel action or onDestroy. The worker thread polls it,
 * so onHandleIntent does not return while the download is still running. ResourceHelper's
 * downloading flag is set before the request and cleared once polling stops.
 */
package com.xh.business_module.resourcehelper;

import android.app.IntentService;
import android.content.Intent;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.pushmsgservice.DownLoadDialogHelper;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.commbean.MsgInfo;
import com.xh.commbean.RecordSoundSyncBean;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;

public class ResourceDownLoadService extends IntentService {

    /**
     * Broadcast with the progress bean on a download error, an exception, or a decode result of
     * type 2.
     */
    public static final String DOWNLOAD_PPT_ACTION = "download_ppt_action";
    public static final String DOWNLOADRES_EXIT_ERROR = "downloadres_exit_error";
    private static final String TAG = "ResourceDownLoadService";
    /**
     * Kept in fields so the anonymous listener can read and update them; IntentService handles
     * intents one at a time, so each intent overwrites these before its download starts.
     */
    private String tag = "";
    private String resourceId = "";
    /**
     * True while the current download is in progress; the wait loop in onHandleIntent ends once it
     * is cleared.
     */
    private boolean executeTag;
    /**
     * Copied from the intent; when true, every successful completion also sends
     * action_socket_download_ppt_resource.
     */
    private boolean needSendNotify;

    /**
     * Android needs this no-argument constructor to instantiate the service; the empty string only
     * names the IntentService worker thread.
     */
    public ResourceDownLoadService() {
        super("");
    }

    public ResourceDownLoadService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        HLog.d(TAG, "启动下载资源服务...");
        // Set before the request and cleared only after the wait loop, so it spans the whole
        // handling of this intent.
        ResourceHelper.getInstance().setDownloading(true);
        executeTag = true;
        String taskId = intent.getStringExtra("taskId");
        resourceId = intent.getStringExtra("resourceId");
        tag = intent.getStringExtra("tag");
        String content = intent.getStringExtra("content");
        String desktopId = intent.getStringExtra("desktopId");
        int resourceType = intent.getIntExtra("resourceType", 0);
        int teaAreaWidth = intent.getIntExtra("teaAreaWidth", 0);
        int teaAreaHeight = intent.getIntExtra("teaAreaHeight", 0);
        boolean isSync = intent.getBooleanExtra("isSync", false);
        needSendNotify = intent.getBooleanExtra("needSendNotify", false);
        boolean isAutoSyn = intent.getBooleanExtra("isAutoSyn", false);
        String subTaskId = intent.getStringExtra("subTaskId");
        boolean fromPrepareDeskTop = intent.getBooleanExtra("fromPrepareDeskTop", false);
        int originTotalNumber = intent.getIntExtra("originTotalNumber", 0);
        int taskStatus = intent.getIntExtra("taskStatus", 0);
        boolean isFormPrepare = intent.getBooleanExtra("isFormPrepare", false);
        final boolean fromDot = intent.getBooleanExtra("isFromDot", false);
        int audioTime = intent.getIntExtra("AudioTime", 0);
        int openFrom = intent.getIntExtra("openFrom", 0);
        String taskMemo = intent.getStringExtra("taskMemo");

        HLog.d("cb","downloadFormPrepare:" + isFormPrepare);

        RecordSoundSyncBean recordSoundSyncBean = intent.getParcelableExtra("recordSoundSyncBean");

        HLog.d("cb","downloadFormPrepare:" + isFormPrepare);



        // Carried by every broadcast below; its status and resourceId are changed later by the
        // callbacks.
        final PptProgressBean pptProgressBean = new PptProgressBean();
        pptProgressBean.setTaskId(taskId);
        pptProgressBean.setTaskMemo(taskMemo);
        pptProgressBean.setAutoSyn(isAutoSyn);
        pptProgressBean.setSubTaskId(subTaskId);
        pptProgressBean.setFromPrepareDeskTop(fromPrepareDeskTop);
        pptProgressBean.setOriginTotalNumber(originTotalNumber);
        pptProgressBean.setTaskStatus(taskStatus);
        pptProgressBean.setSync(isSync);
        pptProgressBean.setResourceType(resourceType);
        pptProgressBean.setResourceId(resourceId);
        pptProgressBean.setDeskTopId(desktopId);
        pptProgressBean.setTeaAreaHeight(teaAreaHeight);
        pptProgressBean.setTeaAreaWidth(teaAreaWidth);
        pptProgressBean.setFormPrepare(isFormPrepare);
        pptProgressBean.setFromDot(fromDot);
        pptProgressBean.setTimeLength(audioTime);
        pptProgressBean.setOpenFrom(openFrom);
        pptProgressBean.setRecordSoundSyncBean(recordSoundSyncBean);


        // A cancel from the dialog clears the flag at once so the wait loop exits, then stops the
        // download and closes the dialog on the main thread.
        DownLoadDialogHelper.getInstance().setDownLoadCancleListener(() -> {
            executeTag = false;
            ViewHandler.runOnMain(() -> {
                ResourceHelper.getInstance().stopDownLoad();
                DownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
            });
        });

        ResourceHelper.getInstance().downloadResourceOnly(null, taskId, resourceId, content, 1, new ICommDownLoadResourceListener() {
            @Override
            public void getResourceSuccess(ResourceInfo ResoureDb) {
                HLog.d(TAG, "通过资源id获取资源成功，现在开始下载.....");
            }

            @Override
            public void showDownLoadDialog(int... hasDecodeProgress) {
                // When the isFromDot extra is true, neither the dialog nor the progress is shown;
                // the dismiss calls in other callbacks still run.
                if (fromDot) {
                    return;
                }
                ViewHandler.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        DownLoadDialogHelper.getInstance().showDownLoadDialog(hasDecodeProgress);
                    }
                });

            }

            @Override
            public void downLoadProgress(int value) {
                if (fromDot) {
                    return;
                }
                DownLoadDialogHelper.getInstance().setDownloadProgress(value);
            }

            @Override
            public void downLoadSuccess(boolean needDecode) {
                try {
                    ViewHandler.runOnMain(() -> DownLoadDialogHelper.getInstance().dissmisDownLoadDialog());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ZhLog.log("下载成功--- needSendNotify==" + needSendNotify + "，needDecode==" + needDecode);
                // If decoding follows, the flag stays set and the service keeps waiting for
                // callBackDecodeSuccessOrFaild or an error callback. Otherwise completion is
                // broadcast on a tag-specific action: tag "abc" gives
                // ACTION_RESOURCE_DOWNLOAD_COMPLETEabc, and a missing tag extra is null, giving
                // ACTION_RESOURCE_DOWNLOAD_COMPLETEnull.
                if (!needDecode) {
                    pptProgressBean.setStatus(4);
                    ContextMessage.sendMsg("ACTION_RESOURCE_DOWNLOAD_COMPLETE" + tag, pptProgressBean);
                    if (needSendNotify) {
                        ContextMessage.sendMsg("action_socket_download_ppt_resource", pptProgressBean);
                    }
                    executeTag = false;
                }
            }

            @Override
            public void downLoadHasError(int code, String msg) {
                // Code and message are joined without a separator, so 500 and "fail" show as
                // 500fail.
                ToastUtils.showShort(code + msg);
                ViewHandler.runOnMain(() -> DownLoadDialogHelper.getInstance().dissmisDownLoadDialog());
                // Uses the current resourceId, which resourceChangeUpdateSourceId may have
                // replaced.
                ResourceInfoDaoHelper.getInstance().deleteResourceById(resourceId);
                executeTag = false;
                ZhLog.log("下载资源错误了downLoadHasError---" + code + msg);
                ContextMessage.sendMsg(DOWNLOADRES_EXIT_ERROR, pptProgressBean);

            }

            @Override
            public void showDecodeProgress() {
                ViewHandler.runOnMain(() -> DownLoadDialogHelper.getInstance().showDecodeProgress());
            }

            @Override
            public void setDecodeProgressMsg(MsgInfo msgInfo) {
                DownLoadDialogHelper.getInstance().showDecodeMsg(msgInfo.msg);
            }

            @Override
            public void callBackDecodeSuccessOrFaild(MsgInfo msgInfo) {
                ViewHandler.runOnMain(() -> DownLoadDialogHelper.getInstance().dissmissProgress());
                pptProgressBean.setStatus(4);
                // Type 2 counts as failure and any other type as success; the status is set to 4
                // and the flag is cleared in both cases.
                if (msgInfo.type == 2) {
                    HLog.e("cb","下载异常了:failed" + msgInfo.msg);
                    ContextMessage.sendMsg(DOWNLOADRES_EXIT_ERROR, pptProgressBean);
                } else {
                    ContextMessage.sendMsg("ACTION_RESOURCE_DOWNLOAD_COMPLETE" + tag, pptProgressBean);
                    if (needSendNotify) {
                        ContextMessage.sendMsg("action_socket_download_ppt_resource", pptProgressBean);
                    }
                }
                executeTag = false;
                ZhLog.log("callBackDecodeSuccessOrFaild---" + GsonUtil.toJsonStr(msgInfo));

            }

            @Override
            public void callBackException(String stackTrace) {
                executeTag = false;
                ZhLog.log("callBackException---" + stackTrace);
                // Unlike downLoadHasError, this neither dismisses the dialog nor deletes the
                // database record.
                ContextMessage.sendMsg(DOWNLOADRES_EXIT_ERROR, pptProgressBean);
            }

            @Override
            public void resourceFileHasExit(ResourceInfo resourceInfo) {
                // The file is already present, so completion is broadcast the same way as after a
                // download that needs no decode.
                executeTag = false;
                ZhLog.log("资源已经下载了 needSendNotify==" + needSendNotify);
                pptProgressBean.setStatus(4);
                ContextMessage.sendMsg("ACTION_RESOURCE_DOWNLOAD_COMPLETE" + tag, pptProgressBean);
                if (needSendNotify) {
                    ContextMessage.sendMsg("action_socket_download_ppt_resource", pptProgressBean);
                }

            }

            @Override
            public void resourceChangeUpdateSourceId(String newResourceId) {
                // Updates both the field and the bean, so later deletes and broadcasts use the new
                // id.
                resourceId = newResourceId;
                pptProgressBean.setResourceId(resourceId);
            }
        });

        // Keep the worker thread alive until a callback or cancel ends the download
        while (executeTag) {
            try {
                // The flag is checked every 200 ms, so the thread may stay here up to that long
                // after it is cleared; an interrupt is only logged and polling continues.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Reached only after the flag is cleared, so the downloading flag covers the whole wait.
        ResourceHelper.getInstance().setDownloading(false);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets an onHandleIntent that is still polling leave its loop when the
        // service is destroyed.
        executeTag = false;
        ZhLog.log("资源下载服务停止");
    }
}

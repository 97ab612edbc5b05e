/*
 * Runs one resource download and unpack per start intent on the IntentService worker thread and
 * reports each step to the rest of the app. onHandleIntent copies the intent extras into a
 * PptProgressBean, registers a cancel action on the download dialog, starts the download through
 * DownLoadResourceHelper with a listener, and then polls executeTag every 200 ms so the worker
 * stays busy until the flow ends. Listener callbacks update the dialog on the main thread, set a
 * status on the same bean and send it under the action_socket_download_ppt_resource message. The
 * callbacks that end the flow, the cancel action and onDestroy clear executeTag to release the
 * loop.
 */
package com.xh.business_module.pushmsgservice;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.helper.DownLoadResourceHelper;
import com.xh.business_module.helper.IDownLoadResourceListener;
import com.xh.business_module.log.ZhLog;
import com.xh.commbean.MsgInfo;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;

/**
 * Describe:该服务用于下载ppt， 解压ppt文件
 */


public class ResourceDownLoadService extends IntentService {
    public ResourceDownLoadService(String name) {
        super(name);
    }

    public static final String DOWNLOAD_PPT_ACTION="download_ppt_action";//启动该service的动作标识
    /**
     * Set true at the start of each intent and cleared by whichever callback ends the flow; the
     * polling loop at the end of onHandleIntent reads it.
     */
    private boolean executeTag=false;//标识是否结束下载

    /**
     * Android creates services through a no-argument constructor, so this is the one the system
     * calls; the worker name passed to the superclass is empty.
     */
    public ResourceDownLoadService() {
        super("");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        ZhLog.logws("启动下载ppt服务**************************************************");
        executeTag=true;
        String taskId=intent.getStringExtra("taskId");//任务id
        String resourceId=intent.getStringExtra("resourceId");//资源id
        String deskTopId=intent.getStringExtra("desktopId");//主面板id
        // A missing width or height extra defaults to 0, and a missing isSync defaults to false.
        int teaAreaWidth=intent.getIntExtra("teaAreaWidth",0);//width
        int teaAreaHeight=intent.getIntExtra("teaAreaHeight",0);//height
        boolean isSync=intent.getBooleanExtra("isSync",false);
        PptProgressBean pptProgressBean=new PptProgressBean();//下载进度对象
        pptProgressBean.setTaskId(taskId);
        pptProgressBean.setSync(isSync);
        pptProgressBean.setResourceId(resourceId);
        pptProgressBean.setDeskTopId(deskTopId);
        pptProgressBean.setTeaAreaHeight(teaAreaHeight);
        pptProgressBean.setTeaAreaWidth(teaAreaWidth);



        // Cancelling from the dialog clears the flag first so the waiting loop exits, then stops
        // the download and closes the dialog on the main thread.
        DownLoadDialogHelper.getInstance().setDownLoadCancleListener(() -> {
            executeTag=false;
            ViewHandler.runOnMain(() -> {
                DownLoadResourceHelper.getInstance().stopDownLoad();
                DownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
            });
        });
        DownLoadResourceHelper.getInstance().downloadResourceOnly(null,taskId, resourceId, 1, new IDownLoadResourceListener() {
            @Override
            public void getResourceSuccess() {
                ZhLog.log("通过资源id获取资源成功，现在开始下载.....");
            }

            @Override
            public void showDownLoadDialog(int... args) {
                ViewHandler.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        DownLoadDialogHelper.getInstance().showDownLoadDialog(args);
                    }
                });
                // Status 0 marks that the download has begun; the same bean is reused and resent
                // at each later step, so receivers always get its latest fields.
                pptProgressBean.setStatus(0);
                ContextMessage.sendMsg("action_socket_download_ppt_resource",pptProgressBean);//更新下载进度状态
            }


            @Override
            public void downLoadProgress(int current) {
                DownLoadDialogHelper.getInstance().setDownloadProgress(current);
                pptProgressBean.setDownLoadProgress(current);
                ContextMessage.sendMsg("action_socket_download_ppt_resource",pptProgressBean);//更新下载进度状态
            }

            @Override
            public void downLoadSuccess(boolean isConfigTeaArea) {
                try {
                    ViewHandler.runOnMain(() -> DownLoadDialogHelper.getInstance().dissmisDownLoadDialog());
                }catch (Exception e){
                    e.printStackTrace();
                }
                pptProgressBean.setStatus(1);
                ContextMessage.sendMsg("action_socket_download_ppt_resource",pptProgressBean);//更新下载进度状态

                ZhLog.log("下载成功---");
                // When isConfigTeaArea is true the flow goes on into unpacking, so the loop keeps
                // waiting until the decode callback clears the flag.
                if(!isConfigTeaArea){
                    executeTag=false;
                }
            }

            @Override
            public void downLoadHasError(int code, String msg) {
                ToastUtils.showShort(code+msg);
                ViewHandler.runOnMain(() -> DownLoadDialogHelper.getInstance().dissmisDownLoadDialog());
                executeTag=false;
                ZhLog.log("下载ppt错误了downLoadHasError---"+code+msg);
            }

            @Override
            public void showDecodeProgress() {
                ViewHandler.runOnMain(() -> DownLoadDialogHelper.getInstance().showDecodeProgress());
                pptProgressBean.setStatus(3);
                ContextMessage.sendMsg("action_socket_download_ppt_resource",pptProgressBean);//更新下载进度状态
                ZhLog.log("开始解压---");
            }

            @Override
            public void setDecodeProgressMsg(MsgInfo msgInfo) {
                DownLoadDialogHelper.getInstance().showDecodeMsg(msgInfo.msg);
                ZhLog.log("setDecodeProgressMsg---"+ GsonUtil.toJsonStr(msgInfo));
            }

            @Override
            public void callBackDecodeSuccessOrFaild(MsgInfo msgInfo) {
                ViewHandler.runOnMain(() -> DownLoadDialogHelper.getInstance().dissmissProgress());
                // Status 4 is sent for both a successful and a failed unpack; the details in
                // msgInfo are only logged.
                pptProgressBean.setStatus(4);
                ContextMessage.sendMsg("action_socket_download_ppt_resource",pptProgressBean);//更新下载进度状态
                executeTag=false;
                ZhLog.log("callBackDecodeSuccessOrFaild---"+GsonUtil.toJsonStr(msgInfo));
            }

            @Override
            public void callBackException(String e) {
                executeTag=false;
                ZhLog.log("callBackException---"+e);
            }

            @Override
            public void pptFileHasExit(ResourceInfo resourceInfo) {
                // An already downloaded file ends the flow at once without sending any status.
                executeTag=false;
                ZhLog.log("ppt已经下载了");
            }
        });

//保持服务线程运行，直到下载流程结束
        while (executeTag){
            try {
                ZhLog.log("正在校验是否需要结束.....");
                // Each check sleeps 200 ms, so a cleared flag is noticed within about that long;
                // an interrupt is printed and the loop goes on.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
       // Clearing the flag here lets a worker thread still waiting in onHandleIntent leave its
       // loop after the service is destroyed.
       executeTag=false;
        ZhLog.log("ppt下载服务停止了.................");
    }
}

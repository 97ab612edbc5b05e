/*
 * Plays the novice tutorial video. The URL comes from StudentClassRoomConfig, and only when
 * isBaiFenYunApp is true does ResourceHelper check for a local copy and download it if needed. The
 * anonymous listener drives DownLoadDialogHelper through the download and decode dialogs. Both
 * resourceFileHasExit and downLoadSuccess end in startPreviewActivity, which opens
 * StuPreviewRecordActivity from the current activity and stores NoviceVideo=true in XHSPUtil.
 * Without a URL a toast is shown, and other app roles get nothing at all.
 */
package com.xh.smartclassstu.helper;

import android.content.Intent;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.pushmsgservice.DownLoadDialogHelper;
import com.xh.business_module.resourcehelper.ICommDownLoadResourceListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.commbean.MsgInfo;
import com.xh.common.base.AppManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.stusynplayer.stu.ui.StuPreviewRecordActivity;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.xhcore.common.util.XHSPUtil;

/****************************************************
 * <b>类描述</b>	：	新手教程
 ****************************************************/
public class NoviceVideoHelper {

    //检测是否有听课说明的视频素材，同时开始下载视频
    public void checkVideoResource() {
        // Read once and kept final so the callbacks can use the same URL to look up or delete the
        // stored resource record.
        final String url = StudentClassRoomConfig.getInstance().getNoviceVideoUrl();
        HLog.d("NoviceVideoHelper", "听课说明：noviceVideoUrl： " + url);
        if (url != null && !url.isEmpty()) {
            // For any other app role this method does nothing, even when a URL is set.
            if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                // Dialog show, dismiss and decode-progress calls are posted to the main thread
                // through ViewHandler.runOnMain, while progress and decode message updates call
                // the dialog helper directly.
                ResourceHelper.getInstance().checkAndDownloadResource(url, StudentClassRoomConfig.getInstance().getStudentId(), new ICommDownLoadResourceListener() {
                    @Override
                    public void getResourceSuccess(ResourceInfo resourceInfo) {
                        HLog.d("wwz", "通过资源id获取资源成功，现在开始下载.....");
                    }

                    @Override
                    public void showDownLoadDialog(int... size) {
                        ViewHandler.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                DownLoadDialogHelper.getInstance().showDownLoadDialog(size);
                            }
                        });

                    }

                    @Override
                    public void downLoadProgress(int process) {
                        DownLoadDialogHelper.getInstance().setDownloadProgress(process);
                    }

                    @Override
                    public void downLoadSuccess(boolean isJurisdiction) {
                        try {
                            ViewHandler.runOnMain(() -> {
                                DownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The record is fetched again by URL after the download, so the preview
                        // gets the saved file path, type and source id.
                        ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceByUrl(url);
                        HLog.d("wwz", "听课说明信息: resourceInfo: " + resourceInfo.toString());
                        startPreviewActivity(resourceInfo);
                    }

                    @Override
                    public void downLoadHasError(int errorCode, String errorMsg) {
                        // Error code and message are joined with no separator; for example, code 5
                        // and message "fail" show "5fail".
                        ToastUtils.showShort(errorCode + errorMsg);
                        ViewHandler.runOnMain(() -> {
                            DownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
                        });
                        ResourceInfoDaoHelper.getInstance().deleteResourceByUrl(url);
                    }

                    @Override
                    public void resourceChangeUpdateSourceId(String sourceId) {
                    }

                    @Override
                    public void showDecodeProgress() {
                        ViewHandler.runOnMain(() -> {
                            DownLoadDialogHelper.getInstance().showDecodeProgress();
                        });
                    }

                    @Override
                    public void setDecodeProgressMsg(MsgInfo msgInfo) {
                        DownLoadDialogHelper.getInstance().showDecodeMsg(msgInfo.msg);
                    }

                    @Override
                    public void callBackDecodeSuccessOrFaild(MsgInfo msgInfo) {
                        HLog.d("wwwz", "下载异常 callBackDecodeSuccessOrFaild： " + (msgInfo == null ? "null" : msgInfo.toString()));

                    }

                    @Override
                    public void callBackException(String exceptionMsg) {
                        HLog.d("wwz", "下载异常: exceptionMsg: " + exceptionMsg);

                    }

                    // Taken when the file is already present: no download dialog is involved and
                    // the preview opens at once.
                    @Override
                    public void resourceFileHasExit(ResourceInfo resourceInfo) {
                        HLog.d("wwz", "文件存在 听课说明信息: resourceInfo: " + resourceInfo.toString());
                        startPreviewActivity(resourceInfo);
                    }
                });
            }
        } else {
            if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                ToastUtils.showShortSafe("未设置听课说明!");
            }
        }
    }

    /**
     * Passes the local path, type and source id as extras, with fromMaterials set to true, and
     * launches from AppManager's current activity. The NoviceVideo flag is written right after the
     * launch call.
     */
    private void startPreviewActivity(ResourceInfo resourceInfo) {
        Intent intent = new Intent();
        intent.putExtra("path", resourceInfo.getDownloadFilePath());
        intent.putExtra("fromMaterials", true);
        intent.putExtra("taskType", resourceInfo.getType());
        intent.putExtra("sourceId", resourceInfo.getSourceId());
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), StuPreviewRecordActivity.class, intent);
        XHSPUtil.put("NoviceVideo", true);
    }

}

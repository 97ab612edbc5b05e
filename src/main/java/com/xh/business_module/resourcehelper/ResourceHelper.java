/*
 * Finds resources recorded in the local database and checks that their files are on disk. When a
 * record or its file is missing, it fetches the resource's metadata over HTTP and downloads the
 * file through StuFtpManager. Files that need decoding are then extracted with Z7Extractor. The
 * public checks query ResourceInfoDaoHelper first and route any hit through checkFileHasDownLoad;
 * a miss leads to downLoadResourceBySourceId or downLoadResource. Every finished download goes
 * through doHandDownLoadSuccess, which stores the record, broadcasts a message and may extract the
 * archive on an io thread, reporting results on the main thread. The one shared instance keeps the
 * latest download proxy so stopDownLoad can cancel it.
 */
package com.xh.business_module.resourcehelper;

import android.text.TextUtils;

import com.hzy.lib7z.ExtractCallback;
import com.hzy.lib7z.Z7Extractor;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.commbean.MsgInfo;
import com.xh.common.base.AppModeManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.helper.BuryHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.communits.FilePathCheckToos;
import com.xh.ftp.StuFtpManager;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.SingleResourceResponseBean;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ResourceHelper {
    /**
     * Flag held for callers; both accessors log every read and write under the chf tag.
     */
    private boolean isDownloading;
    public boolean isDownloading() {
        HLog.v("chf", "isDownloading " + this.isDownloading);
        return isDownloading;
    }

    public void setDownloading(boolean mIsdownloading) {
        this.isDownloading = mIsdownloading;
        HLog.v("chf", "setDownloading " + this.isDownloading);
    }
    /**
     * Overwritten by each startDownload callback, so when several downloads overlap only the one
     * that started last can be cancelled by stopDownLoad.
     */
    protected XHDownloadOkHttpProxy xhDownloadOkHttpProxy;

    private static ResourceHelper downLoadResourceHelper;

    /**
     * The method is synchronized, so every call locks the class; the instance is created on the
     * first call and reused afterwards.
     */
    public static synchronized ResourceHelper getInstance() {
        if (downLoadResourceHelper == null) {
            synchronized (ResourceHelper.class) {
                if (downLoadResourceHelper == null) {
                    downLoadResourceHelper = new ResourceHelper();
                }
            }
        }
        return downLoadResourceHelper;
    }

    /**
     * 获取并下载资源，本地已存在时直接回调
     */
    public void downloadResourceOnly(ResourceInfo resourceInfo, String taskId, String sourceId, String downloadResourceUrl, int userId, ICommDownLoadResourceListener downLoadResourceListener) {
        // A record supplied by the caller skips the database lookup; if its file is missing, that
        // same record is downloaded again.
        if (resourceInfo != null) {
            ZhLog.log("***resourceInfo 对象不为空");
            doHandleExitResource(resourceInfo, taskId, userId, downLoadResourceListener);
            ZhLog.log("***资源id:" + resourceInfo.getSourceId() + " 资源地址:" + resourceInfo.getDownloadFilePath() + "   文件路径:" + resourceInfo.getLocalPath());
        } else {
            ZhLog.log("resourceInfo 对象为空 查找资源是否存在开始 资源id：" + sourceId);
            TaskDetail taskDetail = null;
            if (RoleJudgmentHelper.getInstance().isAssistant()) {
                taskDetail = TaskDetailDaoHelper.getInstance().getLinkAssistantTaskDetailById(taskId);
            } else {
                taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
            }
            // A record already stored for this sourceId and taskId is bound to the current task
            // before its file is checked, so the relation exists even if the file turns out to be
            // missing.
            ResourceInfo storedResourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(sourceId, taskId);
            if (storedResourceInfo != null) {
                ZhLog.log("资源已经下载过了，同步到该任务");
                storedResourceInfo.setTaskId(taskId);
                TaskDetailDaoHelper.getInstance().setTaskDetailRelation(storedResourceInfo);
                doHandleExitResource(storedResourceInfo, taskId, userId, downLoadResourceListener);
            } else {
                ZhLog.log("资源本地没有下载过，通过资源id获取资源，然后下载");
                // The last argument is empty, so the request URL can only come from
                // downloadResourceUrl or from the task detail.
                downLoadResourceBySourceId(taskId, sourceId, downloadResourceUrl, userId, downLoadResourceListener, "");
            }
        }
    }

    /**
     * Looks the resource up by its download URL; the empty taskId passed on means nothing is bound
     * to a task.
     */
    public void checkAndDownloadResource(String downLoadResourceUrl, int userId, ICommDownLoadResourceListener downLoadResourceListener) {
        // 先判断是否存在
        ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceByUrl(downLoadResourceUrl);
        if (resourceInfo != null) {
            ZhLog.log("听课说明存在下载过啦 : resourceInfo: " + resourceInfo.toString());
            doHandleExitResource(resourceInfo, "", userId, downLoadResourceListener);
        } else {
            // With empty taskId and sourceId the request sends an empty sourceId, and the task
            // lookup is done with an empty id. If that lookup returns null, the URL given here
            // reaches the request through the last argument.
            downLoadResourceBySourceId("", "", "", userId, downLoadResourceListener, downLoadResourceUrl);
        }
    }

    /**
     * The record is read twice, here to bind it to the task and again inside checkFileHasDownLoad.
     * On success the listener gets the first record, not the one passed to the inner callback.
     */
    public void checkResourceExit(String sourceId, String taskId, ICheckResourceHasDownLoadCallBackListener checkPptHasDownLoadCallBackListener) {
        // 任务详情资源sourceId 和 资源记录中的sourceId
        ResourceInfo queryResource = ResourceInfoDaoHelper.getInstance().getResourceById(sourceId, taskId);
        if (queryResource != null) {
            queryResource.setTaskId(taskId);
            TaskDetailDaoHelper.getInstance().setTaskDetailRelation(queryResource);
            checkFileHasDownLoad(sourceId, taskId, new ICheckResourceHasDownLoadCallBackListener() {
                @Override
                public void callBackResource(ResourceInfo resourceInfo) {
                    if (checkPptHasDownLoadCallBackListener != null) {
                        checkPptHasDownLoadCallBackListener.callBackResource(queryResource);
                    }
                }

                @Override
                public void resourceNotExists() {
                    if (checkPptHasDownLoadCallBackListener != null) {
                        checkPptHasDownLoadCallBackListener.resourceNotExists();
                    }
                }
            });
        }else{
            if (checkPptHasDownLoadCallBackListener != null){
                checkPptHasDownLoadCallBackListener.resourceNotExists();
            }
        }
    }

    /**
     * 按任务详情查找资源，离线且本地没有时弹出无网络提示
     */
    public void checkResourceExit(TaskDetail taskDetail, ICheckResourceHasDownLoadCallBackListener checkPptHasDownLoadCallBackListener) {
        // Looks the record up from the task detail's own sourceId and the detail itself rather
        // than from separate ids.
        ResourceInfo queryResource = ResourceInfoDaoHelper.getInstance().getResourceByTaskDetail(taskDetail.getSourceId(), taskDetail);
        if (queryResource != null) {
            ZhLog.log("***下载过直接进入");
            queryResource.setTaskId(taskDetail.getTaskId());
            TaskDetailDaoHelper.getInstance().setTaskDetailRelation(queryResource);
            // Passes the found record straight to the private check, so unlike the id-based
            // variant no second query is made.
            checkFileHasDownLoad(new ICheckResourceHasDownLoadCallBackListener() {
                @Override
                public void callBackResource(ResourceInfo resourceInfo) {
                    if (checkPptHasDownLoadCallBackListener != null) {
                        checkPptHasDownLoadCallBackListener.callBackResource(queryResource);
                    }
                }

                @Override
                public void resourceNotExists() {
                    if (checkPptHasDownLoadCallBackListener != null) {
                        checkPptHasDownLoadCallBackListener.resourceNotExists();
                    }
                }
            }, queryResource);
        } else {
            // In offline mode with no record, the no-network dialog is shown and neither listener
            // callback runs.
            if (AppModeManager.getInstance().isOffLine()){
                NetWorkCheckHelper.getInstance().getNoNetWorkAlertDialog();
            }else {
                if (checkPptHasDownLoadCallBackListener != null) {
                    checkPptHasDownLoadCallBackListener.resourceNotExists();
                }
            }
        }
    }

    /**
     * Same flow as checkResourceExit(sourceId, taskId), but taskId comes first in the argument
     * list.
     */
    public void checkResourceExitTutor(String taskId, String sourceId, ICheckResourceHasDownLoadCallBackListener checkPptHasDownLoadCallBackListener) {
        // 任务详情资源sourceId 和 资源记录中的sourceId
        ResourceInfo queryResource = ResourceInfoDaoHelper.getInstance().getResourceById(sourceId, taskId);
        if (queryResource != null) {
            ZhLog.log("***下载过直接进入");
            queryResource.setTaskId(taskId);
            TaskDetailDaoHelper.getInstance().setTaskDetailRelation(queryResource);
            checkFileHasDownLoad(sourceId, taskId, new ICheckResourceHasDownLoadCallBackListener() {
                @Override
                public void callBackResource(ResourceInfo resourceInfo) {
                    if (checkPptHasDownLoadCallBackListener != null) {
                        checkPptHasDownLoadCallBackListener.callBackResource(queryResource);
                    }
                }

                @Override
                public void resourceNotExists() {
                    if (checkPptHasDownLoadCallBackListener != null) {
                        checkPptHasDownLoadCallBackListener.resourceNotExists();
                    }
                }
            });
        } else {
            if (checkPptHasDownLoadCallBackListener != null) {
                checkPptHasDownLoadCallBackListener.resourceNotExists();
            }
        }
    }

    /**
     * Re-queries by the record's sourceId and the given taskId. If the file is present, the
     * listener receives that queried record through resourceFileHasExit; otherwise the record
     * passed in is downloaded.
     */
    private void doHandleExitResource(final ResourceInfo resourceInfo, String taskId, int userId, ICommDownLoadResourceListener downLoadResourceListener) {
        checkFileHasDownLoad(resourceInfo.getSourceId(), taskId, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo1) {
                if (downLoadResourceListener != null) {
                    downLoadResourceListener.resourceFileHasExit(resourceInfo1);
                }
            }

            @Override
            public void resourceNotExists() {
                //资源文件不存在时，去下载
                downLoadResource(resourceInfo, downLoadResourceListener);
            }
        });
    }

    /**
     * Public form that loads the record by sourceId and taskId and hands it to the private check;
     * a null record reports resourceNotExists.
     */
    public void checkFileHasDownLoad(String sourceIdStr, String taskId, ICheckResourceHasDownLoadCallBackListener checkPptHasDownLoadCallBackListener) {
        ResourceInfo queryPptResource = ResourceInfoDaoHelper.getInstance().getResourceById(sourceIdStr, taskId);
        checkFileHasDownLoad(checkPptHasDownLoadCallBackListener, queryPptResource);
    }

    /**
     * A record counts as present only if its download path leads to a usable file. Archives are
     * checked at their extracted location, and any other file at its download path.
     */
    private void checkFileHasDownLoad(ICheckResourceHasDownLoadCallBackListener checkPptHasDownLoadCallBackListener, ResourceInfo queryPptResource) {
        if (queryPptResource != null) {
            String pptFilePath = queryPptResource.getDownloadFilePath();
            ZhLog.log("******获取下载本地路径为:" + pptFilePath);
            if (!TextUtils.isEmpty(pptFilePath)) {
                // File.length returns 0 for a missing file as well as an empty one, so both cases
                // delete the record by sourceId and report resourceNotExists; the next lookup then
                // misses and triggers a fresh download.
                if (new File(pptFilePath).length() <= 0) {
                    HLog.e("chf", " checkFileHasDownLoad 本地文件为空： " + queryPptResource.toString());
                    ResourceInfoDaoHelper.getInstance().deleteResourceById(queryPptResource.getSourceId());
                    if (checkPptHasDownLoadCallBackListener != null) {
                        checkPptHasDownLoadCallBackListener.resourceNotExists();
                    }
                    return;
                }
                // For an archive the downloaded file itself is not enough; the folder it was
                // extracted into must exist.
                if (FilePathCheckToos.getInstance().needDecode(pptFilePath)) {
                    ZhLog.log("******下载路径为空并校验是否文件存在");
                    // Strips the extension to get the extraction folder, for example "/dl/res.7z"
                    // becomes "/dl/res". This matches the folder built in doHandDownLoadSuccess
                    // from the same download directory and file name.
                    pptFilePath = pptFilePath.substring(0, pptFilePath.lastIndexOf("."));
                    // When appSubType is not 1, the record's localPath is appended, so the check
                    // targets that entry inside the extracted folder.
                    if (queryPptResource.getAppSubType() != 1) {
                        pptFilePath += queryPptResource.getLocalPath();
                    }
                    File fs = new File(pptFilePath);
                    if (fs.exists()) {
                        if (checkPptHasDownLoadCallBackListener != null) {
                            checkPptHasDownLoadCallBackListener.callBackResource(queryPptResource);
                        }
                    } else {
                        if (checkPptHasDownLoadCallBackListener != null) {
                            checkPptHasDownLoadCallBackListener.resourceNotExists();
                        }
                    }
                } else {
                    if (new File(pptFilePath).exists()) {
                        if (checkPptHasDownLoadCallBackListener != null) {
                            checkPptHasDownLoadCallBackListener.callBackResource(queryPptResource);
                        }
                    } else {
                        ZhLog.log("ppt资源文件不存在，重新下载");
                        if (checkPptHasDownLoadCallBackListener != null) {
                            checkPptHasDownLoadCallBackListener.resourceNotExists();
                        }
                    }
                }
            }
        } else {
            if (checkPptHasDownLoadCallBackListener != null) {
                checkPptHasDownLoadCallBackListener.resourceNotExists();
            }
        }
    }

    /**
     * Convenience overload that always downloads after the metadata request succeeds.
     */
    public void downLoadResourceBySourceId(String taskId, String sourceId, String downLoadResourceUrl, int userId, ICommDownLoadResourceListener downLoadResourceListener, String downLoadUrl) {
        downLoadResourceBySourceId(true, taskId, sourceId, downLoadResourceUrl, userId, downLoadResourceListener, downLoadUrl);
    }

    /**
     * Builds the single-resource request from the task, the id and the URLs, stores the caller's
     * id on the returned record, then downloads it unless isNeedDownLoad is false.
     */
    public void downLoadResourceBySourceId(boolean isNeedDownLoad, String taskId, String sourceIdOrign, String downLoadResourceUrl, int userId, ICommDownLoadResourceListener downLoadResourceListener, String downLoadUrl) {

        TaskDetail taskDetail = null;
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            taskDetail = TaskDetailDaoHelper.getInstance().getLinkAssistantTaskDetailById(taskId);
        } else {
            taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        }
        String sourceId = sourceIdOrign;

        // appSubType sent to the server; stays 0 unless the id carries a suffix or the task is of
        // type 8.
        int addSourceTypeImg = 0;

        // 形如 "id_类型" 的sourceId 拆分出id和appSubType
        if (!TextUtils.isEmpty(sourceIdOrign) && !sourceIdOrign.startsWith("MOCK")) {
            // An id such as "123_5" gives sourceId "123" and appSubType 5, and only the first two
            // parts are used. An id without "_" is sent unchanged with 0. Empty ids and ids
            // starting with MOCK send an empty sourceId.
            String[] sourceList = sourceIdOrign.split("_");
            if (sourceList.length >= 2) {
                sourceId = sourceList[0];
                addSourceTypeImg = Integer.parseInt(sourceList[1]);
            }
        } else {
            sourceId = "";
        }

        if (taskDetail != null) {
            // For task type 4 the task's content replaces the URL argument; every other task type
            // sends an empty sourceUrl.
            if (taskDetail.getTaskType() == 4) {
                // 该类型任务的内容即资源地址
                downLoadResourceUrl = taskDetail.getContent();
            } else {
                if (taskDetail.getTaskType() == 8) {
                    // Type 8 tasks take appSubType from the task's pptSource, replacing any suffix
                    // parsed from the id.
                    addSourceTypeImg = taskDetail.getPptSource();
                }
                downLoadResourceUrl = "";
            }
        } else {
            // With no matching task, the caller's URL is used, or downLoadUrl when that URL is
            // empty.
            if (TextUtils.isEmpty(downLoadResourceUrl)) {
                downLoadResourceUrl = downLoadUrl;
            }
        }
        // Values are appended as given; for example, "123_5" with userId 7 and no task gives
        // appSubType=5&sourceId=123&userId=7&sourceUrl= followed by the caller's URL.
        String url = "/api/v4/resource/single?appSubType=" + addSourceTypeImg +
                "&sourceId=" + sourceId + "&userId=" + userId + "&sourceUrl=" + downLoadResourceUrl;
        ZhLog.log("获取资源地址:" + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<SingleResourceResponseBean>() {
            @Override
            public void successCallBack(SingleResourceResponseBean bean) {
                ZhLog.log("获取到资源实体:" + GsonUtil.toJsonStr(bean));
                // Only a body code of 200 counts as success; any other code and its message go to
                // downLoadHasError, the same callback that transport failures use.
                if (bean.getCode() == 200) {
                    ResourceInfo resourceInfo = bean.getData();
                    // The caller's full id, suffix included, overrides the server's id, so the
                    // stored record keeps the key callers query with.
                    if (!TextUtils.isEmpty(sourceIdOrign)) {
                        resourceInfo.setSourceId(sourceIdOrign);
                    } else {
                        // When the caller supplied no id, the id chosen by the server is passed
                        // back through resourceChangeUpdateSourceId.
                        if (!TextUtils.isEmpty(resourceInfo.getSourceId())) {
                            if (downLoadResourceListener != null) {
                                downLoadResourceListener.resourceChangeUpdateSourceId(resourceInfo.getSourceId());
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(taskId)) {
                        resourceInfo.setTaskId(taskId);
                    }
                    // getResourceSuccess fires before the download starts; with isNeedDownLoad
                    // false the metadata is the only result.
                    if (downLoadResourceListener != null) {
                        downLoadResourceListener.getResourceSuccess(resourceInfo);
                    }
                    if (isNeedDownLoad) {
                        downLoadResource(resourceInfo, downLoadResourceListener);
                    }
                } else {
                    if (downLoadResourceListener != null) {
                        downLoadResourceListener.downLoadHasError(bean.getCode(), bean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String err) {
                if (downLoadResourceListener != null) {
                    downLoadResourceListener.downLoadHasError(code, err);
                }
            }
        });
    }



    /**
     * Accepts the download only when the local file has a nonzero length; a null path or an empty
     * file reports error 400 instead.
     */
    public void doHandDownLoadSuccess(String pptLocalPth,String zipUrl, ResourceInfo resourceInfo,ICommDownLoadResourceListener iCommDownLoadResourceListener){
        if (pptLocalPth!=null && new File(pptLocalPth).length() != 0) {
            resourceInfo.setDownloadFilePath(pptLocalPth);
            ZhLog.log("*******下载成功并保持到本地数据库");
            BuryHelper.setResourceDownloadBury(resourceInfo.getSourceId(), resourceInfo.getType());

            // 资源下载成功，建立关系
            if (!TextUtils.isEmpty(resourceInfo.getTaskId())){
                TaskDetailDaoHelper.getInstance().setTaskDetailRelation(resourceInfo);
            }

            // 类型5的资源在sourceId后拼接appSubType
            if (resourceInfo.getType() == 5 && resourceInfo.getAppSubType()!= 0
                    && !String.valueOf(resourceInfo.getSourceId()).endsWith("_" + resourceInfo.getAppSubType())){
                resourceInfo.setSourceId(resourceInfo.getSourceId() + "_" + resourceInfo.getAppSubType());
            }

            // Inserted after the id is adjusted, so the stored record and the broadcast both use
            // the final sourceId.
            ResourceInfoDaoHelper.getInstance().insert(resourceInfo);
            ContextMessage.sendMsg("notifi_doanload_resource_success",resourceInfo.getSourceId());
            // Whether to extract is decided from the remote zip URL, not from the local file name.
            boolean needDecode = FilePathCheckToos.getInstance().needDecode(zipUrl);
            if (iCommDownLoadResourceListener != null) {
                // downLoadSuccess tells the listener whether decode callbacks will follow before
                // extraction begins.
                iCommDownLoadResourceListener.downLoadSuccess(needDecode);
            }
            if (needDecode) {  //解压
                if (iCommDownLoadResourceListener != null){
                    iCommDownLoadResourceListener.showDecodeProgress();
                }
                // Takes the text between the last "/" and the last "." of the local path, for
                // example "res" from "/dl/res.7z".
                String name = pptLocalPth.substring(pptLocalPth.lastIndexOf("/") + 1, pptLocalPth.lastIndexOf("."));

                /**
                 * 获取本地解压路径：下载目录 + 文件名
                 */
                String fileFlol = FilePathUtil.getDownLoadPath() + name ;

                // extractFile runs synchronously inside the emitter on an io thread. Its progress
                // becomes type 1 messages, errors type 2, and a type 3 message follows once it
                // returns. LATEST backpressure keeps only the newest pending message when the main
                // thread falls behind.
                Flowable.create((FlowableEmitter<MsgInfo> e) -> {
                    Z7Extractor.extractFile(pptLocalPth, fileFlol, new ExtractCallback() {
                        @Override
                        public void onProgress(String name, long ratio) {
                            e.onNext(new MsgInfo(1, name + "  : " + ratio));
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            e.onNext(new MsgInfo(2, message));
                        }
                    });
                    e.onNext(new MsgInfo(3, "解压完成"));
                    e.onComplete();
                }, BackpressureStrategy.LATEST)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(info -> {
                            // Type 1 updates the decode progress; types 2 and 3 go to
                            // callBackDecodeSuccessOrFaild as the outcome.
                            if (info.type == 1) {
                                if (iCommDownLoadResourceListener != null){
                                    iCommDownLoadResourceListener.setDecodeProgressMsg(info);
                                }
                            } else if (info.type == 2 || info.type == 3) {
                                if (iCommDownLoadResourceListener != null){
                                    iCommDownLoadResourceListener.callBackDecodeSuccessOrFaild(info);
                                }
                            }
                        });
            }
        }else{
            // Logs the empty or missing file and reports it as a 400 download error.
            HLog.e("chf", pptLocalPth + " 文件为空");
            if (iCommDownLoadResourceListener != null) {
                iCommDownLoadResourceListener.downLoadHasError(400, " 文件下载失败，文件为空");
            }
        }
    }
    /**
     * Saves the file into the shared download directory under a name taken from the zip URL, then
     * passes the result to doHandDownLoadSuccess.
     */
    protected void downLoadResource(ResourceInfo resourceInfo, ICommDownLoadResourceListener iCommDownLoadResourceListener) {
        try {
            String zipUrl = resourceInfo.getZipUrl();
            // Takes everything after the last "/" of zipUrl, for example "pack.7z" from
            // ".../files/pack.7z".
            String name = zipUrl.substring(zipUrl.lastIndexOf("/") + 1);
            ZhLog.log("***zipUrl:" + zipUrl + "    name:" + name);

            if (!TextUtils.isEmpty(name)){
                // Removes every "?!" from the name so it is not part of the local file name.
                name = name.replace("?!","");
            }

            // The same directory and name that checkFileHasDownLoad and doHandDownLoadSuccess
            // later use to find the file and its extraction folder.
            String pptLocalPth = FilePathUtil.getDownLoadPath() + name;
            ZhLog.logppt("本地路径是:" + pptLocalPth);
            StuFtpManager.getInstance().downloadFromTeacher(pptLocalPth, "ztktv4_resource", zipUrl, true, new StuFtpManager.BaseFtpDownloadCallBack() {
                @Override
                public void onSuccess(String msg) {
                    // The success message is treated as the local path of the downloaded file.
                    doHandDownLoadSuccess(msg,zipUrl,resourceInfo,iCommDownLoadResourceListener);
                }
                @Override
                public void onFailed(int code, String msg) {
                    super.onFailed(code, msg);
                    // This one code shows a toast and never reaches the listener; every other
                    // failure is passed on through downLoadHasError.
                    if (code == 107001301) {
                        ToastUtils.showShort("取消下载成功");
                    } else {
                        if (iCommDownLoadResourceListener != null){
                            iCommDownLoadResourceListener.downLoadHasError(code, msg);
                        }
                    }
                }

                @Override
                public void onProgress(int code, double size, double read, String msg) {
                    super.onProgress(code, size, read, msg);
                    // Integer percentage of bytes read, for example 512 of 2048 gives 25.
                    int progress = (int) (read * 100 / size);
                    //回调下载进度
                    if (iCommDownLoadResourceListener != null){
                        iCommDownLoadResourceListener.downLoadProgress(progress);
                    }
                }

                @Override
                public void startDownload(XHDownloadOkHttpProxy xhDownloadOkHttpProxy, int reqId) {
                    super.startDownload(xhDownloadOkHttpProxy, reqId);
                    //下载中的状态
                    //保存xhDownloadOkHttpProxy，用于取消下载
                    ResourceHelper.this.xhDownloadOkHttpProxy = xhDownloadOkHttpProxy;
                    if (iCommDownLoadResourceListener != null){
                        iCommDownLoadResourceListener.showDownLoadDialog(reqId);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception thrown while starting the download, such as one from a null zipUrl, is
            // logged and reported through callBackException instead of propagating.
            e.printStackTrace();
            if (iCommDownLoadResourceListener != null) {
                iCommDownLoadResourceListener.callBackException(e.getMessage());
            }
        }
    }

    // 停止下载
    public void stopDownLoad() {
        //下载中取消则进行终止下载的操作
        if (xhDownloadOkHttpProxy != null) {
                // Cancels the proxy saved by the latest startDownload; if no download has started
                // yet it is null and only a log line is written.
                xhDownloadOkHttpProxy.cancel();
            } else {
                ZhLog.log("停止下载失败，对象为空");
            }
    }
}

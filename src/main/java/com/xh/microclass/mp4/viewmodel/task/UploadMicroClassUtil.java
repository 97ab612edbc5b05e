/*
 * Runs one resumable upload of a local file to OSS storage and reports through UploadCallback. It
 * first prepares a local record directory and builds the request, then fetches temporary
 * credentials asynchronously. Only after they arrive is the OSS client created, the upload started
 * and its task handed to onInit. Progress, success with a public URL, and failure all go to the
 * same callback.
 */
package com.xh.microclass.mp4.viewmodel.task;

import android.os.Environment;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.xh.common.base.XHApplication;
import com.xh.xhcore.common.config.XHAppConfigProxy;
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadUtil;
import com.xh.xhcore.common.http.strategy.xh.upload.aksk.AkSkUtil;
import com.xh.xhcore.common.http.strategy.xh.upload.aksk.OnAkSkCallback;
import com.xh.xhcore.common.oss.OssConfig;

import java.io.File;

public class UploadMicroClassUtil {
    private static final String TAG = "UploadMicroClassUtil";
    public static void saveFile(String localPath, UploadCallback callback) {

        // The SDK keeps upload checkpoints in this directory, which is created if absent so the
        // request can record to it.
        final String localDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zalnerex/oss_micro_class/";

        File file = new File(localDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        // The object key is the app id, a slash and the file name taken from the path; for
        // example, video.mp4 under app id A gives A/video.mp4.
        final ResumableUploadRequest request = new ResumableUploadRequest
                ("xhfs0", XHAppConfigProxy.getInstance().getAppId()+"/" + XHUploadUtil.getFileNameFromFilePath(localPath), localPath, localDir);
        // Cancelling keeps the parts already sent, and with the record directory the SDK can
        // continue a later upload of the same file instead of starting over.
        request.setDeleteUploadOnCancelling(false);
        request.setUploadId(localPath);
        // 设置上传过程回调
        request.setProgressCallback((request1, currentSize, totalSize) -> {
            // Forwards raw byte counts; the caller turns them into a percentage.
            Log.d(TAG, request1.toString() + "currentSize: " + currentSize + " totalSize: " + totalSize);
            callback.onProgress( currentSize, totalSize);
        });
        Log.d(TAG, "saveFile: localPath: " + localPath);

        AkSkUtil.getAkSk(new OnAkSkCallback() {
            @Override
            public void success(String accessKeyId, String accessKeySecret, String securityToken) {
                OSSAsyncTask<ResumableUploadResult> task = new OssConfig().getOss(XHApplication.mContext, accessKeyId, accessKeySecret, securityToken)
                        .asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                    @Override
                    public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                        String uploadFilePath = "http://" + request.getBucketName() + ".oss-cn-hangzhou.aliyuncs.com/" + request.getObjectKey();
                        Log.d(TAG, "success!" + uploadFilePath);
                        callback.onSuccess(uploadFilePath);
                    }

                    @Override
                    public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // 两个异常中只有一个非空
                        String clientMessage = clientExcepion != null ? clientExcepion.getMessage() : null;
                        String serviceMessage = serviceException != null ? serviceException.getMessage() : null;
                        Log.e(TAG, "fail" + clientMessage + "  " + serviceMessage);
                        // The client message is used when a client exception exists; otherwise the
                        // service message is passed, which may be null.
                        callback.onFailure(clientExcepion != null ? clientMessage : serviceMessage);
                    }

                });
                // Reached only after credentials arrive, so a credential failure goes to onFailure
                // without onInit, and the caller holds no task to cancel.
                callback.onInit(task);
            }

            @Override
            public void failed(int code, String msg) {
                callback.onFailure(msg);
            }
        });


    }

    public interface UploadCallback {
        void onInit(OSSAsyncTask ossAsyncTask);

        void onSuccess(String remotePath);

        void onFailure(String msg);

        void onProgress(long currentSize, long totalSize);
    }

}

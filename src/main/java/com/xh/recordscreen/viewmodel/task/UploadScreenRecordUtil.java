/*
 * Uploads a local file to the object-storage bucket with a resumable upload and reports through
 * UploadCallback. saveRecord makes sure a record directory exists under the app's file base path
 * and builds a ResumableUploadRequest whose object key is the app id plus the file name. It
 * computes the checkpoint path and hands it to onStartBefore, then fetches temporary credentials
 * through AkSkUtil. Only when the credentials arrive is the OSS client built, the upload started
 * and its task handle passed to onInit. Results come back as onProgress, onSuccess with the object
 * URL, or onFailure with error text. A credential failure also goes to onFailure, and onInit is
 * never called.
 */
package com.xh.recordscreen.viewmodel.task;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.base.XHApplication;
import com.xh.common.log.LLog;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.xhcore.common.config.XHAppConfigProxy;
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadUtil;
import com.xh.xhcore.common.http.strategy.xh.upload.aksk.AkSkUtil;
import com.xh.xhcore.common.http.strategy.xh.upload.aksk.OnAkSkCallback;
import com.xh.xhcore.common.oss.OssConfig;

import frame.utils.MLog;

import java.io.File;
import java.io.IOException;

/**
 * 上传服务
 */
public class UploadScreenRecordUtil {

    private static final String TAG = "UploadScreenRecordUtil";
    private static String PARENT_TAG = ScreenRecordManager.PARENT_TAG;

    public interface UploadCallback {
        void onInit(OSSAsyncTask ossAsyncTask);

        void onStartBefore(String tempPath);

        void onProgress(long currentSize, long totalSize);

        void onSuccess(String url);

        void onFailure(String msg);
    }

    /**
     * Subdirectory under the app's file base path where the upload keeps its resume records.
     */
    public static final String OSS_DIR = "oss_record";

    /**
     * fileName is the local file path. It is hashed, uploaded, and its last path part becomes the
     * object name.
     */
    public static void saveRecord(String fileName, UploadCallback callback) {
        String path = FilePathUtil.getZalneRexFileBasePath() + File.separator + OSS_DIR;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        //告诉oss什么地方缓存，实现断点续传
        ResumableUploadRequest request = new ResumableUploadRequest("xhfs0",
                XHAppConfigProxy.getInstance().getAppId() + "/" + XHUploadUtil.getFileNameFromFilePath(fileName),
                fileName, path);
        // Keeps parts that were already uploaded when the task is cancelled, so a later call for
        // the same file can resume instead of starting over.
        request.setDeleteUploadOnCancelling(false);
        // The file path doubles as the upload id, so the same file always maps to the same id.
        request.setUploadId(fileName);

        //监听进度
        request.setProgressCallback((request1, currentSize, totalSize) -> {
            LLog.d(TAG, request1.toString() + "currentSize: " + currentSize + " totalSize: " + totalSize);
            callback.onProgress(currentSize, totalSize);
        });
        try {
            // The MD5 of the file's contents is combined with the bucket, object key, part size
            // and a "-crc64" suffix when CRC64 is on. That string is hashed again, and the result
            // names the checkpoint file under the record directory.
            String md5 = BinaryUtil.calculateMd5Str(fileName);
            StringBuilder fileKeyBuilder = new StringBuilder();
            fileKeyBuilder.append(md5).append(request.getBucketName()).append(request.getObjectKey())
                    .append(request.getPartSize()).append(request.getCRC64() == OSSRequest.CRC64Config.YES ? "-crc64" : "");
            String fileKey = BinaryUtil.calculateMd5Str(fileKeyBuilder.toString().getBytes());
            String recordPath = request.getRecordDirectory() + File.separator + fileKey;
            callback.onStartBefore(recordPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        //获取上传的秘钥
        AkSkUtil.getAkSk(new OnAkSkCallback() {
            @Override
            public void success(String ak, String sk, String token) {
                OssConfig ossConfig = new OssConfig();
                // A new client is built for each upload from the temporary ak, sk and token.
                OSS oss = ossConfig.getOss(XHApplication.mContext, ak, sk, token);
                /**
                 * 开始上传
                 */
                OSSAsyncTask<ResumableUploadResult> resumeTask = oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                    @Override
                    public void onSuccess(ResumableUploadRequest request, final ResumableUploadResult result) {
                        // Builds the object's URL from the bucket name and object key on a fixed
                        // regional host. It does not come from the result.
                        final String url = "http://" + request.getBucketName() + ".oss-cn-hangzhou.aliyuncs.com/" + request.getObjectKey();
                        MLog.d(PARENT_TAG, TAG, "onSuccess uploadUrl: " + url + " requestId: " + result.getRequestId());
                        callback.onSuccess(url);
                    }

                    @Override
                    public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                        // Error text is joined from both exceptions. For example, a client message
                        // "timeout" with a service message "denied" and request id "r1" gives
                        // "timeout,denied requestId: r1". With only a service error, the text
                        // starts with ",".
                        String clientStr = "";
                        if (clientException != null) {
                            clientStr = clientException.getMessage();

                        }
                        if (serviceException != null) {
                            clientStr = clientStr + "," + serviceException.getMessage() + " requestId: " + serviceException.getRequestId();
                        }
                        MLog.d(PARENT_TAG, TAG, "onFailure: clientStr: " + clientStr);
                        callback.onFailure(clientStr);
                    }
                });
                // Passed on only after asyncResumableUpload has returned. Until then callers hold
                // no handle to cancel.
                callback.onInit(resumeTask);
            }

            @Override
            public void failed(int i, String msg) {
                // No upload is started on this path and onInit is never called, so the only signal
                // the caller gets is this failure.
                callback.onFailure(msg);
            }
        });
    }
}

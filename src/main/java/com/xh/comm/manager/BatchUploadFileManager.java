/*
 * Uploads local files in three ways and reports the results to caller-supplied observers.
 * batchUpload stores one result observer and hands the list to UploadFileService. The public
 * batchUploadSuccess then reports to that stored observer, keeping only the beans that carry an
 * online URL. singleUploadWithIndex uploads one file. batchUploadWithIndex starts every upload at
 * once and gathers the online URLs in input order. Both index variants pass the caller's extra
 * objects back unchanged and can delete each local file after it uploads.
 */
package com.xh.comm.manager;

import android.text.TextUtils;

import com.xh.comm.bean.UploadFileBean;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class BatchUploadFileManager {
    private static BatchUploadFileManager instance;
    private final static String TAG = "BatchUploadFileManager";

    private BatchUploadFileManager() {

    }

    /**
     * Creates the instance lazily on the first call, with no locking.
     */
    public static BatchUploadFileManager getInstance() {
        if (instance == null) {
            instance = new BatchUploadFileManager();
        }
        return instance;
    }

    public void batchUpload(ArrayList<UploadFileBean> uploadPaths, boolean isDeleteLocal, UploadFileResultObserver resultObserver) {
        // Only one observer is kept, so a later batchUpload replaces it and all results go to the
        // most recent caller.
        mUploadFileResultObserver = resultObserver;
        UploadFileService.startUploadAction(isDeleteLocal, uploadPaths);
    }

    private UploadFileResultObserver mUploadFileResultObserver;

    /**
     * Example: of 3 beans, only 1 has an online URL, so the observer gets a success with just that
     * bean. Beans without a URL are dropped without a separate failure report.
     */
    public void batchUploadSuccess(ArrayList<UploadFileBean> onlineDataList) {
        List<UploadFileBean> successDatas = new ArrayList<>();
        if (onlineDataList != null) {
            for (UploadFileBean uploadFileBean : onlineDataList) {
                if (!TextUtils.isEmpty(uploadFileBean.getOnlineUrl())) {
                    successDatas.add(uploadFileBean);
                }
            }
        }

        if (successDatas.size() > 0) {
            if (mUploadFileResultObserver != null) {
                mUploadFileResultObserver.onBatchSuccessCallBack(successDatas);
            }
        } else {
            if (mUploadFileResultObserver != null) {
                // Also reached when the list is null or empty. The failure carries an empty
                // message, code 0 and an empty string.
                mUploadFileResultObserver.onFailedCallBack("", 0, "");
            }
        }
    }

    public interface UploadFileResultWithIndexObserver {
        void onSuccessCallBackWithIndex(String onlineUrl, Object[] objects);

        void onFailedCallBack(String message, int code, String paramString, Object[] objects);
    }

    public interface UploadFileResultObserver {
        void onBatchSuccessCallBack(List<UploadFileBean> successDatas);

        void onFailedCallBack(String message, int code, String paramString);
    }


    public void singleUploadWithIndex(final String localPath, final boolean isClearFile,
                                      final UploadFileResultWithIndexObserver observer, final Object... objectParameter) {
        HLog.d("singleUpload", "singleUpload: " + localPath);
        // Progress updates are ignored. Only success and failure reach the observer.
        HttpBaseUpload.httpUpload("http://files.example/XHFileServer/file/upload/CA104004", localPath, new RequestCallBack.UploadListener() {
            @Override
            public void onProgress(double progress) {

            }

            @Override
            public void onSuccess(String type, String dataSourceID, String onlineUrl, String... objects) {
                // The local file is deleted only after a successful upload and only when
                // isClearFile is true. A failed upload always keeps it.
                if (isClearFile) {
                    boolean isDel = FileUtil.deleteFile(localPath);
                    HLog.d(TAG, "endConvert: 删除文件" + localPath + (isDel ? "成功" : "失败"));
                }
                if (observer != null) {
                    observer.onSuccessCallBackWithIndex(onlineUrl, objectParameter);
                }
            }

            @Override
            public void onFailed(String type, int errorCode, String errorMessage) {
                if (observer != null) {
                    // The upload type goes in the observer's message argument and errorMessage in
                    // paramString.
                    observer.onFailedCallBack(type, errorCode, errorMessage, objectParameter);
                }
            }
        });
    }


    public void batchUploadWithIndex(final String[] localPaths, final boolean isClearFile,
                                     final BatchUploadResultObserver observer, final Object... objectParameter) {
        final int length = localPaths.length;
        // Each online URL is stored at the same index as its local path, so the result keeps the
        // input order whatever order the uploads finish in.
        final String[] uploadPaths = new String[localPaths.length];
        HLog.d("batchUploadWithIndex", "batchUploadWithIndex: " + localPaths + " length=" + length);
        // A one-element array, because anonymous callbacks can only capture effectively final
        // variables but still need to increment a shared counter.
        final int[] successSize = {0};
        for (int i = 0; i < localPaths.length; i++) {
            final String localPath = localPaths[i];
            final int finalI = i;
            HttpBaseUpload.httpUpload("http://files.example/XHFileServer/file/upload/CA104004", localPath, new RequestCallBack.UploadListener() {
                @Override
                public void onProgress(double progress) {

                }

                @Override
                public void onSuccess(String type, String dataSourceID, String onlineUrl, String... objects) {
                    if (isClearFile) {
                        boolean isDel = FileUtil.deleteFile(localPath);
                        HLog.d(TAG, "endConvert: 删除文件" + localPath + (isDel ? "成功" : "失败"));
                    }
                    uploadPaths[finalI] = onlineUrl;
                    successSize[0]++;
                    // The success callback fires once, after all uploads succeed. For example,
                    // with 3 paths it fires on the third success. If any upload fails, the count
                    // never reaches length, so no success is reported. An empty array starts no
                    // uploads and never calls the observer.
                    if (successSize[0] == length) {
                        if (observer != null) {
                            observer.onSuccessCallBack(uploadPaths, objectParameter);
                        }
                    }
                }

                @Override
                public void onFailed(String type, int errorCode, String errorMessage) {
                    if (observer != null) {
                        // Each failed upload calls this separately, so one batch can report
                        // several failures. Uploads that did succeed may already have deleted
                        // their local files.
                        observer.onFailedCallBack(type, errorCode, errorMessage, objectParameter);
                    }
                }
            });
        }
    }

    public interface BatchUploadResultObserver {
        void onSuccessCallBack(String[] onlineUrl, Object[] objects);

        void onFailedCallBack(String message, int code, String paramString, Object[] objects);
    }
}

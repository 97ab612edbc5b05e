/*
 * Uploads one file per call to a fixed file-server endpoint through HttpBaseUpload, and passes the
 * caller's index back with either the download URL or the error message so results can be matched
 * to requests. It is a singleton that holds only the most recent observer.
 */
package com.xh.simple.comm.manager;

import android.util.Log;

import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;

/**
 * @描述 - 图片上传
 */
public class UploadImageFileManager {


    private static final String TAG = "UploadImageFileManager";

    private static UploadImageFileManager instance;
    private UploadFileResultObserver mUploadFileResultObserver;

    private UploadImageFileManager() {
    }

    public static UploadImageFileManager getInstance() {
        if (instance == null) {
            instance = new UploadImageFileManager();
        }
        return instance;
    }

    public void singleUpload(int index, String filePath, UploadFileResultObserver uploadFileResultObserver) {

        Log.d(TAG, "单个文件上传 singleUpload: " + filePath);
        // Each call replaces the observer, so when uploads overlap, every result goes to the
        // newest observer, and the index is what tells them apart.
        mUploadFileResultObserver = uploadFileResultObserver;
        //上传文件单个
        HttpBaseUpload.httpUpload("http://files.example/FileServer/file/upload/CA104004", filePath, new RequestCallBack.UploadListener() {
            @Override
            public void onSuccess(String token, String expireTime, String downUrl, String... data) {
                if (mUploadFileResultObserver != null) {
                    // Only downUrl is passed on; token, expireTime and the extra data are dropped.
                    mUploadFileResultObserver.onBatchSuccessCallBack(index, downUrl);
                }
            }

            @Override
            public void onFailed(String requestUrl, int errorNo, String strMsg) {
                if (mUploadFileResultObserver != null) {
                    // The local file path goes in the localFilePath slot and the caller's index in
                    // the filePathListIndex slot.
                    mUploadFileResultObserver.onFailedCallBack(filePath, index, strMsg);
                }
            }

            @Override
            public void onProgress(double progress) {

            }
        });

    }

    /**
     * onBatchSuccessCallBack receives the single downUrl string as its second argument, together
     * with the index given to singleUpload.
     */
    public interface UploadFileResultObserver {


        /**
         * 文件上传成功，回调文件索引与上传后的地址
         */
        void onBatchSuccessCallBack(int index, String outFilePathList);

        /**
         * 文件上传失败的回调
         */
        void onFailedCallBack(String localFilePath, int filePathListIndex, String message);

    }


}

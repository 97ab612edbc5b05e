/*
 * Decides for each file whether the remote copy matches the local one, uploads it when it does
 * not, and reports an outcome code to the listener. fileIntercept hashes the local file with MD5,
 * requests the URL's headers through HttpHead.requestHead, and compares the response ETag with
 * that hash. A mismatch or a non-200 status leads to uploadFileToOss, whose success or failure
 * becomes the reported outcome. Results arrive on whatever thread the HTTP callbacks use.
 */
package com.xh.filecheck;

import android.text.TextUtils;
import android.util.Log;

import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.HttpHead;
import com.xh.common.http.RequestCallBack;
import com.zalnerex.service.utils.ServiceUtil;

import java.io.File;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Response;

public class HttpFileIntercept {

    private static final String TAG = "HttpFileIntercept";
    private static final int MIN_DELAY = 7;
    private static final int MAX_DELAY = 17;

    public static void fileIntercept(final File file, final String url, final OnHttpFileInterceptListener onHttpFileInterceptListener) {
        if (isIntercept()) {
            if (onHttpFileInterceptListener != null) {
                onHttpFileInterceptListener.onDealType(OnHttpFileInterceptListener.DEAL_TYPE_INTERCEPT);
            }
            return;
        }
        String originalMd5 = ServiceUtil.getMD5(file);
        Log.d(TAG, "loadData: originalMd5 = " + originalMd5);
        // An empty hash is reported as DEAL_TYPE_INVALID without any network call.
        if (!TextUtils.isEmpty(originalMd5)) {
            String finalOriginalMd5 = originalMd5;
            HttpHead.requestHead(url, new HttpHead.OkHttpCallBack() {
                @Override
                public void onFailure(String error) {
                    Log.d(TAG, "onFailure: error = " + error);
                    if (onHttpFileInterceptListener != null) {
                        onHttpFileInterceptListener.onDealType(OnHttpFileInterceptListener.DEAL_TYPE_NET_FAIL);
                    }
                }

                @Override
                public void onResponse(Response response) {
                    Log.d(TAG, "onResponse: response = " + response);
                    // Only status 200 leads to a comparison. Any other status, including other 2xx
                    // codes, goes straight to upload.
                    if (response.code() == 200) {
                        Headers headers = response.headers();
                        Set<String> headerNames = headers.names();
                        for (String name : headerNames) {
                            Log.d(TAG, "onResponse: name = " + name + " value = " + headers.get(name));
                        }
                        String resultMd5 = headers.get("ETag");
                        if (!TextUtils.isEmpty(resultMd5)) {
                            // Quotes are stripped and the ETag is lowercased to match the hash
                            // format: a quoted 9E1F becomes 9e1f. A missing ETag stays null or
                            // empty and never equals a non-empty local hash, so the file is
                            // uploaded.
                            resultMd5 = resultMd5.replace("\"", "").toLowerCase();
                        }
                        Log.d(TAG, "onResponse: resultMd5 = " + resultMd5);
                        if (TextUtils.equals(resultMd5, finalOriginalMd5)) {
                            Log.d(TAG, "onResponse: md5相等");
                            if (onHttpFileInterceptListener != null) {
                                onHttpFileInterceptListener.onDealType(OnHttpFileInterceptListener.DEAL_TYPE_EXIST);
                            }
                        } else {
                            Log.d(TAG, "onResponse: md5不相等，准备上传文件到阿里云");
                            final String filePath = file.getAbsolutePath();
                            uploadFileToOss(url, filePath, onHttpFileInterceptListener);
                        }
                    } else {
                        Log.d(TAG, "onResponse: 返回异常，说明阿里云没有此文件");
                        final String filePath = file.getAbsolutePath();
                        uploadFileToOss(url, filePath, onHttpFileInterceptListener);
                    }
                }
            });
        } else {
            Log.d(TAG, "loadImage: 本地没有文件");
            if (onHttpFileInterceptListener != null) {
                onHttpFileInterceptListener.onDealType(OnHttpFileInterceptListener.DEAL_TYPE_INVALID);
            }
        }
    }

    private static boolean isIntercept() {
        return false;
    }

    /**
     * Uploads the file at filePath to fileUrl. onProgress only logs, and the listener hears
     * DEAL_TYPE_UPLOAD_SUCCESS or DEAL_TYPE_NET_FAIL.
     */
    private static void uploadFileToOss(String fileUrl, String filePath, final OnHttpFileInterceptListener onHttpFileInterceptListener) {
        HttpBaseUpload.httpUploadNative(fileUrl, filePath, new RequestCallBack.UploadListener() {

            @Override
            public void onSuccess(String reqFlag, String message, String fileNetUrl, String... args) {
                Log.d(TAG, "onSuccess: reqFlag = " + reqFlag + " message = " + message + " fileNetUrl = " + fileNetUrl);
                if (onHttpFileInterceptListener != null) {
                    onHttpFileInterceptListener.onDealType(OnHttpFileInterceptListener.DEAL_TYPE_UPLOAD_SUCCESS);
                }
            }

            @Override
            public void onProgress(double v) {
                Log.d(TAG, "onProgress: progress = " + v);
            }

            @Override
            public void onFailed(String reqFlag, int errorCode, String errorStr) {
                Log.d(TAG, "onFailed: reqFlag = " + reqFlag + " errorCode = " + errorCode + " errorStr = " + errorStr);
                if (onHttpFileInterceptListener != null) {
                    onHttpFileInterceptListener.onDealType(OnHttpFileInterceptListener.DEAL_TYPE_NET_FAIL);
                }
            }
        });
    }

    /**
     * Outcome codes for one file. FileDealTask marks EXIST, INVALID and UPLOAD_SUCCESS records for
     * deletion and keeps NET_FAIL and INTERCEPT ones for another attempt.
     */
    public interface OnHttpFileInterceptListener {
        int DEAL_TYPE_EXIST = 1;
        int DEAL_TYPE_INVALID = 2;
        int DEAL_TYPE_UPLOAD_SUCCESS = 3;
        int DEAL_TYPE_NET_FAIL = 4;
        int DEAL_TYPE_INTERCEPT = 5;

        /**
         * @param type one of DEAL_TYPE_*
         */
        void onDealType(int type);
    }

}

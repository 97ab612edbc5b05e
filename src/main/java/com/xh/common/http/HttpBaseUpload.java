/*
 * Uploads local files over HTTP, one at a time or as a batch handed to BatchUploadIntentService.
 * For a batch, batchUpload stores the listener in listenerMap under a millisecond key and passes
 * that key to the service. batchUploadSuc, batchUploadProgress and batchUploadFail look up the
 * listener by that key and post the call to Utils.sHandler. For single files, uploadToBox tries
 * the box file service first and falls back to httpUploadNative. httpUploadNative skips empty .txt
 * files and otherwise sends the file through the XHUploadProxy OkHttp strategy, using an extra
 * path of app name and date. The static fields listenerMap, sFileUploadCount and uploadFileNetUrls
 * hold state shared by every caller.
 */
package com.xh.common.http;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.xh.common.log.HLog;
import com.xh.common.service.BatchUploadIntentService;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.http.BaseMicroServer;
import com.xh.xhcore.common.http.XHMicroServerV3;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadProxy;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;
import com.zalnerex.service.box.BoxServer;
import com.zalnerex.service.file.FileServiceCallback;
import com.zalnerex.service.file.FileServiceStatus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpBaseUpload {


    public static String APPLICATION_BRANCH = "smartclass";


    /**
     * Result slots for batchUploadForSingle, one per list entry, filled by list index as each
     * upload succeeds and set back to null on any failure.
     */
    private static String[] uploadFileNetUrls;

    private final static String TAG = "HttpBaseUpload";

    /**
     * Count of successful uploads in the current batchUploadForSingle run, compared with the list
     * size to decide when to report success.
     */
    private static int sFileUploadCount = 0;


    /**
     * Eight-digit year, month, day pattern, used for the date segment of upload paths.
     */
    private static final SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    /**
     * Hands the whole batch to BatchUploadIntentService and parks the listener in listenerMap. The
     * same key goes to the service as currentTimeMillis, so later results can find the listener.
     * reqFlag is only used in the early failure callback.
     */
    public static void batchUpload(String url, List<String> localPathList, final String reqFlag, String filePostUrl, RequestCallBack.UploadListener listener) {
        // An empty url, or a null or empty list, fails at once with code -1. The failure is posted
        // to Utils.sHandler rather than called directly.
        if (TextUtils.isEmpty(url) || localPathList == null || localPathList.size() == 0) {
            if (listener != null) {
                Utils.sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(reqFlag, -1, "文件服务器url或者本地文件路径不能为空!");
                    }
                });
            }
            return;
        }

        // The key is the current time in milliseconds, so two batches started in the same
        // millisecond share a key and the second listener replaces the first.
        long key = System.currentTimeMillis();
        listenerMap.put(key, listener);
        Intent intent = new Intent(Utils.getContext(), BatchUploadIntentService.class);
        intent.putExtra("url", url);
        // The paths are copied into a new ArrayList, so any List implementation is accepted
        // here.
        intent.putStringArrayListExtra("localPathList", new ArrayList<String>(localPathList));
        intent.putExtra("currentTimeMillis", key);
        Utils.getContext().startService(intent);
    }

    /**
     * Pending batch listeners by key. An entry is removed only after success or failure is
     * delivered; progress leaves it in place.
     */
    private static Map<Long, RequestCallBack.UploadListener> listenerMap = new HashMap<>();

    /**
     * The lookup runs on the caller's thread, while the callback and the removal of the entry run
     * on the handler thread. An unknown key is ignored.
     */
    public static void batchUploadSuc(long key, String[] urls) {
        if (listenerMap != null) {
            RequestCallBack.UploadListener listener = listenerMap.get(key);
            if (listener != null) {
                Utils.sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // tag is empty and netUrl is null here; the uploaded URLs arrive through
                        // the data varargs.
                        listener.onSuccess("", "成功!", null, urls);
                        listenerMap.remove(key);
                    }
                });
            }
        }
    }

    /**
     * Forwards progress for the key and keeps the entry, so later progress and the final result
     * still find the listener.
     */
    public static void batchUploadProgress(int progress, long key) {
        if (listenerMap != null) {
            RequestCallBack.UploadListener listener = listenerMap.get(key);
            if (listener != null) {
                Utils.sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(progress);
                    }
                });
            }
        }
    }

    /**
     * Reports the given code and message with an empty tag, then drops the entry on the handler
     * thread.
     */
    public static void batchUploadFail(long key, int code, String msg) {
        if (listenerMap != null) {
            RequestCallBack.UploadListener listener = listenerMap.get(key);
            if (listener != null) {
                Utils.sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed("", code, msg);
                        listenerMap.remove(key);
                    }
                });
            }
        }
    }

    /**
     * 批量上传文件(循环单个上传，全部成功后回调)
     */
    private static void batchUploadForSingle(String url, final List<String> localPathList, final String reqFlag, final RequestCallBack.UploadListener listener) {
        if (localPathList == null || localPathList.size() == 0) {
            if (listener != null) {
                listener.onFailed(reqFlag, -1, "文件服务器url或者本地文件路径不能为空!");
            }
            return;
        }

        // The counter and result array are static, so they are reset before each run.
        sFileUploadCount = 0;
        uploadFileNetUrls = new String[localPathList.size()];
        Log.d(TAG, "batchUploadForSingle: localPathList: " + localPathList);
        for (final String path : localPathList) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            // Each path uploads separately and completions can arrive in any order. Each URL is
            // therefore placed at its path's index, not in arrival order.
            HttpBaseUpload.httpUpload(url, path, new RequestCallBack.UploadListener() {
                @Override
                public void onSuccess(String tag, String msg, String netUrl, String... data) {
                    int position = getPosition(localPathList, path);
                    XHLog.d("huangyj", "position:" + position);
                    if (HttpBaseUpload.uploadFileNetUrls != null) {
                        HttpBaseUpload.uploadFileNetUrls[position] = netUrl;
                        ++sFileUploadCount;
                        XHLog.d(TAG, "上传成功： 数量: " + sFileUploadCount);
                        // Success is reported once the count reaches the list size; for example,
                        // three paths report after the third success, with the URLs in list order.
                        if (sFileUploadCount == localPathList.size()) {
                            sFileUploadCount = 0;
                            listener.onSuccess(tag, "成功!", null, uploadFileNetUrls);
                        }
                    } else {
                        if (listener != null) {
                            sFileUploadCount = 0;
                            uploadFileNetUrls = null;
                            listener.onFailed(tag, -1, "批量上传盒子失败!");
                        }
                    }
                }

                @Override
                public void onProgress(double progress) {

                }

                @Override
                public void onFailed(String tag, int errno, String errmsg) {
                    XHLog.d(TAG, "上传失败!");
                    // Any single failure clears the shared state and reports -1 instead of the
                    // upload's own code. The other uploads already started keep running.
                    if (listener != null) {
                        sFileUploadCount = 0;
                        uploadFileNetUrls = null;
                        listener.onFailed(tag, -1, "批量上传盒子失败!");
                    }
                }
            });
        }
    }


    /**
     * Linear scan that returns the index of the last entry equal to path. If nothing matches or
     * the list is empty it returns 0, the same as the first entry; for example, [a, b, c] with c
     * gives 2.
     */
    private static int getPosition(List<String> localPathList, String path) {
        int position = 0;
        if (localPathList != null && localPathList.size() > 0) {
            for (int i = 0; i < localPathList.size(); i++) {
                String localPath = localPathList.get(i);
                if (localPath != null && localPath.equals(path)) {
                    position = i;
                }
            }
        }
        return position;
    }

    /**
     * Thin wrapper over httpUploadNative. It always returns 0, whatever the upload later does; the
     * outcome comes only through the listener.
     */
    public static int httpUpload(String url, String localPath, RequestCallBack.UploadListener listener) {
        httpUploadNative(url, localPath, listener);
        return 0;
    }

    /**
     * Uploads into an app-name/date folder on the box service. It falls back to httpUploadNative
     * on a service failure, a remote failure, or a response whose code is not 1.
     */
    public static void uploadToBox(final String url, final String localPath, final RequestCallBack.UploadListener listener) {
        Log.d(TAG, "uploadToBox: 盒子（校级）上传文件 url = " + url);
        if (TextUtils.isEmpty(localPath)) {
            if (listener != null) {
                listener.onFailed("", -1, "本地地址不能为空");
            }
            return;
        }

        // 上传文件请求
        FileServiceStatus.UploadRequest request = new FileServiceStatus.UploadRequest("YOUR_APP_ID", localPath);
        request.setFolder(getUploadJsonObject());
        request.setSyncType(2);
        // 上传
        BoxServer.getInstance().upload(request, new FileServiceCallback.Upload() {

            @Override
            public void failed(int code, String errorMessage) {
                // The same listener is passed on, so it receives the HTTP result instead of a box
                // error.
                Log.d(TAG, "上传盒子失败，使用IDC上传 onError: code = " + code + " errorMessage = " + errorMessage);
                httpUploadNative(url, localPath, listener);
            }

            @Override
            public void remoteFailed(FileServiceStatus.UploadResponse uploadRep) {
                Log.d(TAG, "上传盒子成功，上传远程服务端失败 remoteFailed: uploadRep = " + uploadRep);
                httpUploadNative(url, localPath, listener);
            }

            @Override
            public void success(final FileServiceStatus.UploadResponse uploadRep) {
                // Only code 1 counts as success. The box URL is then given both as netUrl and as
                // the single data item.
                if (uploadRep.getCode() == 1) {
                    Log.d(TAG, "上传盒子成功 onNext: uploadRep.getUrl() = " + uploadRep.getUrl());
                    Utils.sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess("", "", uploadRep.getUrl(), uploadRep.getUrl());
                            }
                        }
                    });
                } else {
                    Log.d(TAG, "上传盒子失败，使用IDC上传 onNext: uploadRep = " + uploadRep);
                    httpUploadNative(url, localPath, listener);
                }
            }
        });
    }

    /**
     * Success and failure are posted to Utils.sHandler, while progress goes straight to the
     * listener from the upload callback.
     */
    public static void httpUploadNative(String url, final String localPath, final RequestCallBack.UploadListener listener) {
        Log.d(TAG, "httpUploadNative: url = " + url + " localPath = " + localPath);
        if (TextUtils.isEmpty(localPath)) {
            if (listener != null) {
                listener.onFailed("", -1, "本地地址不能为空");
            }
            return;
        }
        /** 上传空学情文件,文件大小为0 **/
        if (new File(localPath).length() == 0 && localPath.endsWith(".txt")) {
            Log.d(TAG, "无需上传: localPath = " + localPath + " listener = " + listener);
            Utils.sHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSuccess("", "", "http://files.example/empty/placeholder.txt", "");
                    }
                }
            });
        } else {
            // domain stays empty unless the file ends in .cwp and the stored tea_real_Domain
            // preference is non-empty. For example, a.cwp with a stored domain uses it, while
            // a.doc never does.
            String domain = "";
            String teaDomain = XHSPUtil.getString("tea_real_Domain");
            HLog.d(TAG, "domain： " + teaDomain + " -----  localPath: " + localPath);
            if (localPath.endsWith(".cwp")) {
                if (teaDomain != null && !teaDomain.isEmpty()) {
                    domain = teaDomain;
                    HLog.d(TAG, "上传天一");
                }
            }
            // Five-second timeout. The extra path holds the app name then the date string, the
            // same two parts uploadToBox joins into its folder.
            XHUploadProxy.createOkHttp().setLocalPath(localPath).setUrl(url).setTimeout(5000L)
                    .setDomain(domain).setExchangeToMainThread(true)
                    .setAliyunExtraPath(new ArrayList<String>() {
                        {
                            add(getAppName());
                            add(getTimeStr());
                        }
                    })
                    .setCallback(new XHRequestCallBack.XHUploadCallBack() {
                        @Override
                        public void onProgress(int flag, double totalSize, double currentSize, String fileName) {
                            if (listener != null) {
                                // Converts bytes to a percentage; for example, 512 of 2048 gives
                                // 25.0. Because this is double division, a totalSize of 0 yields
                                // NaN or infinity rather than throwing.
                                listener.onProgress(100.0 * currentSize / totalSize);
                            }
                        }

                        @Override
                        public void failed(int code, String msg) {
                            Log.e(TAG, "IDC上传失败: code = " + code + " msg = " + msg);
                            Utils.sHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onFailed("", code, msg);
                                    }
                                }
                            });
                        }

                        @Override
                        public void success(int code, final String filePath) {
                            Log.d(TAG, "IDC上传成功: filePath = " + filePath + " listener = " + listener);
                            Utils.sHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        // The uploaded file's address comes back as netUrl, with
                                        // one empty data item.
                                        listener.onSuccess("", "", filePath, "");
                                    }
                                }
                            });
                        }
                    }).request();
        }
    }

    private static BaseMicroServer.ServerUrlUnify getServerUrl(String app_sid, int type) {
        return XHMicroServerV3.getInstance().getServerUrl(app_sid, type);
    }


    private static final String HTTP_RESPONSE = "httpResponse";

    private static final String URL = "url";

    /**
     * Appends holePostfix directly to the micro-server base URL for app_sid and serverType, adding
     * no separator. An empty base URL is logged and gives null.
     */
    protected static String getMicroUrl(String app_sid, int serverType, String holePostfix) {
        BaseMicroServer.ServerUrlUnify urlUnify = getServerUrl(app_sid, serverType);
        String url = urlUnify.getUrl();
        if (TextUtils.isEmpty(url)) {
            XHLog.e(TAG, "获取服务地址为空");
            return null;
        }

        return url + holePostfix;
    }

    private static final String MD5 = "md5";

    /**
     * Returns a JSON object string holding a timeout of 60.
     */
    private static String getNetJsonParam() {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("timeout", 60);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Folder for box uploads: the app name, a slash, then the eight-digit date.
     */
    private static String getUploadJsonObject() {
        return getAppName() + "/" + getTimeStr();
    }

    /**
     * Formats the current time with the shared formatter in the device's default time zone, so the
     * folder changes at local midnight.
     */
    private static String getTimeStr() {
        Date date = new Date(System.currentTimeMillis());
        return sSimpleDateFormat.format(date);
    }

    /**
     * Fixed name used as the first path segment on every upload.
     */
    private static String getAppName() {
        String appName = "yunketang";
        return appName;
    }
}

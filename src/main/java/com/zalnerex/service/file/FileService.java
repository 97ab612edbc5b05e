/*
 * Talks to a file box service for one class: it checks whether the box is reachable, asks it for
 * transformed download URLs, uploads files to it and downloads files through it. Every request
 * method first checks isServerEnable and a non-empty micro-service URL, and it reports problems
 * through its callback instead of throwing. Box downloads fall back to the original URL when auto
 * retry allows it. Request outcomes feed a shared static timeout tracker: onReqSuccess clears it,
 * and onReqFailed marks the service disabled once connect timeouts have lasted longer than
 * MAX_ERROR_TIME. checkStatus does not feed this tracker.
 */
package com.zalnerex.service.file;

import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.xh.xhcore.common.data.XmData;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.config.AllowUploadNetworkError;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.security.SingleDownloadSecurityConfig;
import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XmJsonUtil;
import com.zalnerex.provider.core.dto.CPVDUser;
import com.zalnerex.service.ServiceAddress;
import com.zalnerex.service.ServiceCallback;
import com.zalnerex.service.ServiceConfig;
import com.zalnerex.service.ServiceError;
import com.zalnerex.service.ServiceStatus;
import com.zalnerex.service.ServiceUrl;
import com.zalnerex.service.log.ServiceBury;
import com.zalnerex.service.log.ServiceLog;
import com.zalnerex.service.utils.ServiceLoader;
import com.zalnerex.service.utils.ServiceUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 文件服务实现类
 */
public class FileService extends AbsFileService {
    private final static String TAG = "FileService";

    public FileService(ServiceConfig serviceConfig) {
        super(serviceConfig);
    }

    @Override
    protected void init(ServiceConfig serviceConfig) {
        // Hands the configuration a ServiceLoader built around FileStatusLoader through
        // updateLoaderIfNull.
        serviceConfig.updateLoaderIfNull(new ServiceLoader(new FileStatusLoader()));
    }

    /**
     * Window for connect timeouts in milliseconds. For example, with a first timeout at
     * elapsedRealtime 100000, another at 125000 changes nothing, while one at 131000 gives a delta
     * of 31000 > 30000 and disables the service.
     */
    private final static long MAX_ERROR_TIME = 30000;//30s
    /**
     * Time of the first timeout in the current run, from SystemClock.elapsedRealtime; 0 means no
     * run is open. Being static, it is shared by every FileService instance whatever its class id.
     */
    private static long firstTimeout = 0;

    /**
     * Downloads a small check file from the box and treats the box as usable only if the file
     * holds exactly "xh". On failure it moves to the next micro-service address and calls itself
     * again, so the callback's onFinish fires once, at the end of the chain.
     */
    @Override
    protected void checkStatus(final ServiceUrl serviceUrl, final ServiceCallback.ServerCheck serverCallback) {

        // Captured on each call, so after a retry the reported cost covers only the last attempt.
        final long startTime = System.currentTimeMillis();
        int classId = serviceUrl.getClassId();
        // For example, class id 5 gives "<external storage>/5_check.xh". The old copy is deleted
        // first so content from an earlier check is not mixed into this result.
        String filePath = Environment.getExternalStorageDirectory() + File.separator + classId + "_check.xh";
        XHFileUtil.deleteFile(filePath);

        String serverUrl = serviceUrl.getDomainOrIp();
        final ServiceStatus serviceStatus = new ServiceStatus(classId, getServiceType());
        // The address is set before the empty check, so even the early failure reports which
        // address was tried.
        serviceStatus.setServiceAddress(new ServiceAddress(serverUrl, serviceUrl.getMicroUrl("")));

        if (TextUtils.isEmpty(serverUrl)) {
            ServiceLog.w(TAG, "未获取到可用的盒子地址");
            serverCallback.onFinish(serviceStatus.setEnable(false).setMessage("未获取到可用的盒子地址"));
            return;
        }

        // File.separator is "/" on Android, so this forms a URL path.
        String url = serverUrl + File.separator + "check.xh";
        download(url, filePath)
                .setDownloadAgainWhenFail(false) //失败时不进行外网下载
                .tag(AllowUploadNetworkError.class, new AllowUploadNetworkError(false))//不允许 检测过程中 上传接口发生的错误 的上传
                .setTimeout(getServiceConfig().getTimeoutMillis())
                .setCallback(new XHRequestCallBack.XHDownloadCallBack() {
                    @Override
                    public void success(String filePath) {
                        String content = XHFileUtil.readFile2String(filePath, "utf-8");
                        String msg = "从文件盒子 下载检查文件内容 : " + content;
                        ServiceLog.i(TAG, msg);

                        // Exact, case-sensitive match with no trimming, so "xh\n" counts as a
                        // failure. A null read also fails, because equals(null) is false.
                        boolean isSuccess = "xh".equals(content);
                        if (isSuccess) {
                            long costTime = System.currentTimeMillis() - startTime;
                            ServiceLog.i(TAG, String.format("从文件盒子 下载检查文件内容ok 耗时: %s ms", costTime));
                            //检测耗时打点
                            ServiceBury.buryFileServiceCheckTime(costTime);
                        } else {
                            msg = "从文件盒子 下载检查文件内容错误: " + content;
                            ServiceLog.e(TAG, msg);
                        }

                        //下载成功
                        serverCallback.onFinish(serviceStatus.setEnable(isSuccess).setMessage(msg));
                    }

                    @Override
                    public void failed(int errorCode, String errorMsg) {
                        // Each retry reads getDomainOrIp and getMicroUrl again from the same
                        // serviceUrl, so it uses whatever address nextMicro moved to.
                        if (serviceUrl.nextMicro()) { //下个微服务。
                            checkStatus(serviceUrl, serverCallback);
                        } else {
                            //请求错误。
                            serverCallback.onFinish(serviceStatus.setEnable(false).setMessage(String.format(Locale.getDefault(), "%s(%s)", errorMsg, errorCode)));
                        }
                    }
                }).request();

    }

    /**
     * Batch form: posts every request in one JSON body and maps the reply to a flat URL list. Each
     * error path hands back the original URLs so the caller can use them directly.
     */
    @Override
    @Deprecated
    public void reqDownloadUrlList(final List<FileServiceStatus.TransformRequest> requests, int classId, final FileServiceCallback.MultiTransform callback) {

        // Collected before any check so every onError path can return them. For an empty request
        // list this is an empty list.
        final List<String> originalUrl = new ArrayList<>();
        for (FileServiceStatus.TransformRequest transformRequest : requests) {
            originalUrl.add(transformRequest.getUrl());
        }

        if (requests.isEmpty()) {
            String ref = "请求参数错误 : requests.isEmpty";
            ServiceLog.e(TAG, ref);
            callback.onError(ServiceError.REQUEST_PARAM_ERROR.getErrorCode(),
                    ServiceError.REQUEST_PARAM_ERROR.getErrorMsg(),
                    originalUrl);
            return;
        }

        if (!isServerEnable(classId)) {
            String ref = "当前文件盒子不可用 直接返回原始地址";
            ServiceLog.e(TAG, ref);
            callback.onError(ServiceError.SERVER_DISABLE.getErrorCode(),
                    ServiceError.SERVER_DISABLE.getErrorMsg(),
                    originalUrl);
            return;
        }

        final ServiceUrl serviceUrl = getServiceUrl(classId);

        CPVDUser user = XmData.getUser();
        // With no logged-in user the id stays 0. User 42 gives "/api/v1/box/server/42/download";
        // no user gives ".../server/0/download".
        long id = 0;
        if (user != null) {
            id = user.getUserId();
        }
        String url = serviceUrl.getMicroUrl(String.format("/api/v1/box/server/%s/download", id));

        if (TextUtils.isEmpty(url)) {
            String ref = "当前文件盒子地址为空";
            ServiceLog.e(TAG, ref);
            callback.onError(ServiceError.NO_SERVER_URL.getErrorCode(),
                    ServiceError.NO_SERVER_URL.getErrorMsg(),
                    originalUrl);
            return;
        }

        // The body has the form {"request":[...]}. If put throws, the stack trace is printed and
        // the post still goes out without the "request" key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", XmJsonUtil.toJsonArray(requests));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        post(url)
                .setRequestBody(XmJsonUtil.objToJson(jsonObject))
                .setCallback(new XHRequestCallBack.HttpCallBack<String>() {
                    @Override
                    public void failed(int errorCode, String errorMsg) {
                        String ref = String.format("向文件盒子 请求下载地址失败，直接返回原始地址(%s)%s\n%s", errorCode, errorMsg, getBusinessErrorMsg());
                        ServiceLog.e(TAG, ref);
                        // Passes the full formatted text, business message included, so it becomes
                        // the disabled-status message if the timeout window is exceeded.
                        onReqFailed(serviceUrl, errorCode, ref);
                        callback.onError(errorCode, errorMsg, originalUrl);
                    }

                    @Override
                    public void success(String s) {
                        ServiceLog.i(TAG, "文件盒子返回 ： " + s);
                        onReqSuccess();

                        // A blank body, a parse result of null or an empty array all leave this
                        // list empty, and that is reported as RESPONSE_NULL with the original
                        // URLs.
                        List<String> urls = new ArrayList<>();
                        if (!TextUtils.isEmpty(s)) {
                            Type type = new TypeToken<List<FileServiceStatus.TransformResponse>>() {
                            }.getType();
                            List<FileServiceStatus.TransformResponse> transformResponses = XmJsonUtil.parseJsonToList(s, type);
                            if (transformResponses != null) {
                                for (FileServiceStatus.TransformResponse transform : transformResponses) {
                                    urls.add(transform.getUrl());
                                }
                            }
                        }

                        if (urls.isEmpty()) {
                            String ref = "文件盒子返回 空内容!!!";
                            ServiceLog.i(TAG, ref);
                            callback.onError(ServiceError.RESPONSE_NULL.getErrorCode(), ServiceError.RESPONSE_NULL.getErrorMsg(), originalUrl);
                        } else {
                            callback.onSuccess(urls);
                        }
                    }
                }).request();


    }

    /**
     * Posts one request as JSON and sends the reply to one of four callbacks, checked in this
     * order: error, waiting, box download, remote download.
     */
    @Override
    public void reqDownloadUrl(FileServiceStatus.TransformRequest request, final FileServiceCallback.Transform callback) {
        int classId = request.getClassId();
        if (!isServerEnable(classId)) {
            String ref = "当前文件盒子不可用 直接返回原始地址";
            ServiceLog.e(TAG, ref);
            callback.onError(ServiceError.SERVER_DISABLE.getErrorCode(), ServiceError.SERVER_DISABLE.getErrorMsg());
            return;
        }

        final ServiceUrl serviceUrl = getServiceUrl(classId);
        final String url = serviceUrl.getMicroUrl("/api/v2/box/download");
        if (TextUtils.isEmpty(url)) {
            String ref = "当前文件盒子地址为空";
            ServiceLog.e(TAG, ref);
            callback.onError(ServiceError.NO_SERVER_URL.getErrorCode(), ServiceError.NO_SERVER_URL.getErrorMsg());
            return;
        }

        // Serialized as is; unlike the batch form there is no wrapper object and no user id in the
        // path.
        String gson = XmJsonUtil.objToJson(request);
        post(url)
                .setRequestBody(gson)
                .setCallback(new XHRequestCallBack.HttpCallBack<String>() {
                    @Override
                    public void failed(int errorCode, String errorMsg) {
                        String ref = String.format("向文件盒子 请求下载地址失败，直接返回原始地址(%s)%s\n%s", errorCode, errorMsg, getBusinessErrorMsg());
                        ServiceLog.e(TAG, ref);
                        onReqFailed(serviceUrl, errorCode, ref);
                        callback.onError(errorCode, errorMsg);
                    }

                    @Override
                    public void success(String s) {
                        ServiceLog.i(TAG, "文件盒子返回 ： " + s);
                        onReqSuccess();
                        FileServiceStatus.TransformResponse transformResponse = XmJsonUtil.parseJson(s, FileServiceStatus.TransformResponse.class);
                        // A missing or empty url is an error even if the reply asks to wait, so a
                        // waiting reply must still carry a url to reach onWaiting.
                        if (transformResponse == null || TextUtils.isEmpty(transformResponse.getUrl())) {
                            callback.onError(ServiceError.RESPONSE_NULL.getErrorCode(), ServiceError.RESPONSE_NULL.getErrorMsg());
                        } else {
                            if (transformResponse.needWaiting()) {
                                callback.onWaiting(transformResponse);
                            } else if (transformResponse.boxDownloadEnable()) {
                                callback.localDownload(transformResponse);
                            } else {
                                callback.remoteDownload(transformResponse);
                            }
                        }
                    }
                }).request();

    }

    /**
     * Sends the local file to the box upload endpoint, with its metadata carried in request
     * headers instead of the body.
     */
    @Override
    public void upload(final FileServiceStatus.UploadRequest uploadRequest, final FileServiceCallback.Upload callback) {
        int classId = uploadRequest.getClassId();
        if (!isServerEnable(classId)) {
            String ref = "当前文件盒子不可用 直接返回原始地址";
            ServiceLog.e(TAG, ref);
            callback.failed(ServiceError.SERVER_DISABLE.getErrorCode(), ServiceError.SERVER_DISABLE.getErrorMsg());
            return;
        }

        final ServiceUrl serviceUrl = getServiceUrl(classId);
        String url = serviceUrl.getMicroUrl("/api/v2/box/upload");
        if (TextUtils.isEmpty(url)) {
            String ref = "当前文件盒子地址为空";
            ServiceLog.e(TAG, ref);
            callback.failed(ServiceError.NO_SERVER_URL.getErrorCode(), ServiceError.NO_SERVER_URL.getErrorMsg());
            return;
        }

        //参数
        String filename = uploadRequest.getLocalPath();
        Map<String, Object> headers = new HashMap<>();
        headers.put("AppId", uploadRequest.getAppId());
        String md5 = uploadRequest.getMd5();
        // When the caller gives no MD5, it is computed from the local file with ServiceUtil.getMD5
        // before the upload starts.
        headers.put("ZalneRex-MD5", TextUtils.isEmpty(md5) ? ServiceUtil.getMD5(new File(filename)) : md5);
        headers.put("Type", String.valueOf(uploadRequest.getType()));

        //没有标签时使用默认值
        String tag = uploadRequest.getTag();
        // An empty or null tag is sent as "unKnow", so the Tag header is always present.
        if (!TextUtils.isEmpty(tag)) {
            headers.put("Tag", tag);
        } else {
            headers.put("Tag", "unKnow");
        }
        // Folder is the only optional header; it is left out entirely when empty.
        if (!TextUtils.isEmpty(uploadRequest.getFolder())) {
            headers.put("Folder", uploadRequest.getFolder());
        }

        // Both sync values are always sent, as decimal strings.
        headers.put("SyncWaitTime", String.valueOf(uploadRequest.getSyncWaitTime()));
        headers.put("SyncType", String.valueOf(uploadRequest.getSyncType()));

        upload(url, filename, new ServiceCallback.Request() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                String ref = String.format("上传文件到文件盒子失败:%s(%s)", errorCode, errorMsg);
                ServiceLog.e(TAG, ref);
                // Here the raw server message is used, not the formatted text, so a disabled
                // status shows only errorMsg and errorCode.
                onReqFailed(serviceUrl, errorCode, errorMsg);
                callback.failed(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(String resultJson) {
                onReqSuccess();
                ServiceLog.i(TAG, String.format("上传文件到盒子文件服务: %s", resultJson));
                FileServiceStatus.UploadResponse uploadResponse = XmJsonUtil.parseJson(resultJson, FileServiceStatus.UploadResponse.class);
                // Outcome mapping: an unparsable reply gives RESPONSE_NULL; a failed status gives
                // the reply's code; status ok with code ok gives success; status ok with a bad
                // code gives remoteFailed when remoteFailed() holds, and otherwise the reply's
                // code.
                if (uploadResponse == null) {
                    callback.failed(ServiceError.RESPONSE_NULL.getErrorCode(), ServiceError.RESPONSE_NULL.getErrorMsg());
                } else if (uploadResponse.checkStatus()) {
                    if (uploadResponse.checkCode()) {
                        callback.success(uploadResponse);
                    } else {
                        if (uploadResponse.remoteFailed()) {
                            callback.remoteFailed(uploadResponse);
                        } else {
                            callback.failed(uploadResponse.getCode(), uploadResponse.getCodeDesc());
                        }
                    }
                } else {
                    callback.failed(uploadResponse.getCode(), uploadResponse.getCodeDesc());
                }
            }
        }).setHeaders(headers).request();


    }

    /**
     * Downloads through the box when it is enabled and has a URL, and otherwise from the original
     * URL. Flag 1 forbids the outside route, and auto retry lets a failed box download fall back
     * to the original URL.
     */
    @Override
    public void download(FileServiceStatus.DownRequest downRequest, FileServiceCallback.Download callback) {
        int classId = downRequest.getClassId();
        //标志位 1：仅从盒子下载
        boolean onlyBox = downRequest.hasFlag(1);

        String originalUrl = downRequest.getUrl();
        String savePath = downRequest.getSavePath();
        final ServiceUrl serviceUrl = getServiceUrl(classId);
        // Resolved before the enable check, so an empty micro URL also sends the request down the
        // non-box path.
        String boxUrl = serviceUrl.getMicroUrl("/box/file");

        boolean downFromBox = isServerEnable(classId) && !TextUtils.isEmpty(boxUrl);

        String url;
        if (downFromBox) {
            ServiceLog.i(TAG, "当前文件盒子服务可用~");
            Map<String, String> heads = new HashMap<>();
            // The original URL is Base64 encoded with DEFAULT flags, which add line breaks and a
            // trailing newline. Together with md5, type and tag it is handed to
            // ServiceUtil.buildGetRequest with boxUrl.
            heads.put("url", Base64.encodeToString(originalUrl.getBytes(), Base64.DEFAULT));
            heads.put("md5", downRequest.getMd5());
            heads.put("type", String.valueOf(downRequest.getType()));
            heads.put("tag", downRequest.getTag());
            url = ServiceUtil.buildGetRequest(boxUrl, heads);
        } else {
            ServiceLog.e(TAG, "当前文件盒子不可用!");

            // With the box unavailable, an onlyBox request fails at once with ONLY_BOX and no
            // download starts.
            if (onlyBox) {
                ServiceLog.e(TAG, "该此请求仅从盒子下载! 直接返回失败。");
                if (callback != null) {
                    callback.failed(ServiceError.ONLY_BOX.getErrorCode(), ServiceError.ONLY_BOX.getErrorMsg());
                }
                return;
            }

            url = originalUrl;
        }

        ServiceLog.i(TAG, String.format("准备下载 %s(%s): ", url, savePath));

        final boolean finalDownFromBox = downFromBox;

        XHDownloadOkHttpProxy proxy = download(url, savePath)
                .setDownloadAgainWhenFail(!finalDownFromBox)
                .setCallback(new XHRequestCallBack.XHDownloadCallBack() {

                    @Override
                    public void success(String filePath) {
                        onReqSuccess();
                        ServiceLog.i(TAG, "文件下载成功 ： " + filePath);
                        if (callback != null) {
                            callback.success(filePath);
                        }
                    }

                    @Override
                    public void successInner(Response response) {
                        // A cached response also counts as success and clears the timeout tracker
                        // before the caller hears of it.
                        onReqSuccess();
                        ServiceLog.i(TAG, "文件缓存成功 ： " + (response == null ? "没有数据" : response.toString()));
                        super.successInner(response);
                        if (callback != null) {
                            callback.successInner(response);
                        }
                    }

                    @Override
                    public void onProgress(int progress, double downloadSize, double totalSize, String downloadFilePath) {
                        super.onProgress(progress, downloadSize, totalSize, downloadFilePath);
                        if (callback != null) {
                            callback.onProgress(progress, downloadSize, totalSize, downloadFilePath);
                        }
                    }

                    @Override
                    public void failed(int errorCode, String errorMsg) {
                        // Recorded first, whatever route follows, so box and outside failures
                        // alike count toward the timeout window.
                        onReqFailed(serviceUrl, errorCode, errorMsg);
                        // The log uses the ONLY_BOX code, but the caller receives the actual error
                        // code and message.
                        if (onlyBox) {
                            ServiceLog.e(TAG, String.format("向文件盒子请求下载失败(%s)%s", ServiceError.ONLY_BOX.getErrorCode(), ServiceError.ONLY_BOX.getErrorMsg()));
                            if (callback != null) {
                                callback.failed(errorCode, errorMsg);
                            }
                            return;
                        }

                        if (finalDownFromBox) {//盒子下载的
                            // Error code 107001301 is excluded from the fallback, so that box
                            // failure goes straight to the caller.
                            if (downRequest.isAutoRetry() && errorCode != 107001301) {
                                ServiceLog.e(TAG, String.format("向文件盒子请求下载失败, 尝试从外网下载(%s)%s", errorCode, errorMsg));
                                // The fallback attaches the caller's callback directly. Its result
                                // skips this wrapper, so it never reaches onReqSuccess or
                                // onReqFailed, and a second failure cannot cause another retry.
                                XHDownloadOkHttpProxy proxy = download(originalUrl, savePath)
                                        .setCallback(callback)
                                        .setDownloadAgainWhenFail(true);//下载失败 直接从外网下载
                                // Passes false, so beforeStart fires a second time with
                                // downFromBox false and the box security config is not applied.
                                startDownload(proxy, false, callback);
                            } else {
                                ServiceLog.e(TAG, String.format("文件盒子下载失败, 并且不需要重试(%s)%s", errorCode, errorMsg));
                                if (callback != null) {
                                    callback.failed(errorCode, errorMsg);
                                }
                            }
                        } else {
                            ServiceLog.e(TAG, String.format("直接从外网下载失败(%s)%s", errorCode, errorMsg));
                            if (callback != null) {
                                callback.failed(errorCode, errorMsg);
                            }
                        }
                    }
                });
        // Called in every branch that gets this far, including the outside-only route.
        startDownload(proxy, finalDownFromBox, callback);
    }

    /**
     * Notifies the caller, guards against a null proxy, marks box downloads on the proxy's
     * security config and then starts the request.
     */
    private void startDownload(XHDownloadOkHttpProxy proxy, boolean downFromBox, FileServiceCallback.Download callback) {
        if (callback != null) {
            // Runs before the null check, so beforeStart can receive a null proxy and then a
            // failed call right after it.
            callback.beforeStart(downFromBox, proxy);
        }

        if (proxy == null) {
            String ref = "proxy is null 请检查";
            ServiceLog.e(TAG, ref);
            if (callback != null) {
                String errorMsg = ServiceError.REQUEST_PARAM_ERROR.getErrorMsg() + " " + ref;
                callback.failed(ServiceError.REQUEST_PARAM_ERROR.getErrorCode(),
                        errorMsg);
            }
            return;
        }

        //来自盒子的文件
        if (downFromBox) {
            // An existing security config is reused so its other settings are kept; a new one is
            // created only when none is set.
            SingleDownloadSecurityConfig singleDownloadSecurityConfig = proxy.getSingleDownloadSecurityConfig();
            if (singleDownloadSecurityConfig == null) {
                singleDownloadSecurityConfig = new SingleDownloadSecurityConfig();
            }
            singleDownloadSecurityConfig.setUrlRemoteType(2);
            proxy.setSingleDownloadSecurityConfig(singleDownloadSecurityConfig);
        }

        proxy.request();
    }

    /**
     * Only error code 107004001 counts; other codes neither open nor clear a run. The first one
     * records the time, and later ones inside 30 s do nothing. Every one after that pushes a
     * disabled status again, because firstTimeout is not cleared until a success.
     */
    private void onReqFailed(ServiceUrl serviceUrl, int errorCode, String errorMsg) {
        if (107004001 == errorCode) {//连接超时
            if (firstTimeout == 0) {
                firstTimeout = SystemClock.elapsedRealtime();
            } else {
                long delta = SystemClock.elapsedRealtime() - firstTimeout;
                if (Math.abs(delta) > MAX_ERROR_TIME) {
                    ServiceStatus serviceStatus = new ServiceStatus(serviceUrl.getClassId(), getServiceType(), false, String
                            .format(Locale.getDefault(), "%s(%s)", errorMsg, errorCode));
                    updateServiceStatus(serviceStatus);
                }
            }
        }
    }

    /**
     * Called on every request success path, but not by checkStatus, so a successful health check
     * alone does not close an open timeout run.
     */
    private void onReqSuccess() {
        firstTimeout = 0;
    }
}

package com.xh.ftp;

import android.net.Uri;
import android.text.TextUtils;

import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.common.log.HLog;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

import frame.utils.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Student side of the teacher pad's file share (FtpManager): it follows the share's open (50001)
 * and closed (50002) messages, and downloads a file from the teacher pad while the share is open,
 * else from the file's online url.
 */
public class StuFtpManager {
    private static final String TAG = "StuFtpManager";
    /** The code a download reports when its proxy was cancelled. */
    public static final int CODE_CANCEL = 107001301;
    /** The teacher's share messages, as FtpManager sends them (OPEN_FTP_CODE, CLOSE_FTP_CODE). */
    private static final int OPEN_FTP_CODE = 50001;
    private static final int CLOSE_FTP_CODE = 50002;

    private static volatile StuFtpManager instance;

    private boolean isInit;
    private volatile boolean isTeacherShareOpen;
    private volatile String teacherHost;
    private volatile int teacherPort;

    public static StuFtpManager getInstance() {
        if (null == instance) {
            synchronized (StuFtpManager.class) {
                if (null == instance) {
                    instance = new StuFtpManager();
                }
            }
        }
        return instance;
    }

    private StuFtpManager() {
    }

    /**
     * Starts following the teacher's share messages; repeated calls are ignored until clearAll.
     */
    public void init() {
        if (isInit) {
            return;
        }
        isInit = true;
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * Stops following the share messages and forgets the teacher's address.
     */
    public void clearAll() {
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        isInit = false;
        isTeacherShareOpen = false;
        teacherHost = null;
        teacherPort = 0;
    }

    public boolean isTeacherShareOpen() {
        // A share counts as open only when a host is also known.
        return isTeacherShareOpen && !TextUtils.isEmpty(teacherHost);
    }

    private final MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = socketMessage -> {
        int type = socketMessage.getMessageType();
        if (type == OPEN_FTP_CODE) {
            try {
                // A missing data string throws NullPointerException, which ends up in the catch
                // below.
                JSONObject json = new JSONObject(socketMessage.getDataString());
                teacherHost = json.optString("hostName", null);
                teacherPort = json.optInt("port", 0);
                // Open only when the message carried both a host and a positive port.
                isTeacherShareOpen = !TextUtils.isEmpty(teacherHost) && teacherPort > 0;
            } catch (JSONException | NullPointerException e) {
                HLog.e(TAG, "open share message unreadable: " + e);
                isTeacherShareOpen = false;
            }
            HLog.d(TAG, "teacher share open=" + isTeacherShareOpen + " host=" + teacherHost + ":" + teacherPort);
            // True only for the two share codes handled here.
            return true;
        } else if (type == CLOSE_FTP_CODE) {
            // The host and port are kept, but isTeacherShareOpen now reports false.
            isTeacherShareOpen = false;
            HLog.d(TAG, "teacher share closed");
            return true;
        }
        return false;
    };

    /**
     * The teacher pad shares a file under bucketName by the file name of its online url (see
     * FtpManager.copyToShareDir / justCopyFile).
     */
    private String getTeacherUrl(String bucketName, String remoteUrl) {
        String name = FileUtil.getFileNameWithExtension(remoteUrl);
        if (!isTeacherShareOpen() || TextUtils.isEmpty(name)) {
            return null;
        }
        // Both parts are encoded so that names with spaces or other reserved characters reach
        // HttpServer.resolve intact.
        return "http://" + teacherHost + ":" + teacherPort + "/" + Uri.encode(bucketName) + "/" + Uri.encode(name);
    }

    /**
     * Downloads remoteUrl to savePath, from the teacher pad's share when it is open.
     *
     * @param downloadAgainWhenFail when the download from the teacher pad fails, download the file
     *                              again from its online url
     */
    public void downloadFromTeacher(String savePath, String bucketName, String remoteUrl,
                                    boolean downloadAgainWhenFail, BaseFtpDownloadCallBack callBack) {
        String teacherUrl = getTeacherUrl(bucketName, remoteUrl);
        // With no share, or no file name in remoteUrl, the download goes straight to the online
        // url and there is no second try.
        if (teacherUrl == null) {
            download(remoteUrl, savePath, callBack, null);
            return;
        }
        HLog.d(TAG, "download from teacher: " + teacherUrl);
        // The second try goes to the online url and has no fallback of its own, so it runs at most
        // once.
        download(teacherUrl, savePath, callBack, downloadAgainWhenFail ? () -> {
            HLog.d(TAG, "teacher download failed, download again from " + remoteUrl);
            download(remoteUrl, savePath, callBack, null);
        } : null);
    }

    private void download(String url, String savePath, BaseFtpDownloadCallBack callBack, Runnable onFailAgain) {
        XHDownloadOkHttpProxy proxy = XHDownloadOkHttpProxy.createOkHttp();
        proxy.setUrl(url)
                .setSavePath(savePath)
                .setCallback(new XHRequestCallBack.XHDownloadCallBack() {
                    @Override
                    public void success(String filePath) {
                        if (callBack != null) {
                            callBack.onSuccess(filePath);
                        }
                    }

                    @Override
                    public void failed(int errorCode, String errorMsg) {
                        // A cancel is checked first, so cancelling never starts the second try.
                        if (proxy.isCanceled()) {
                            if (callBack != null) {
                                callBack.onFailed(CODE_CANCEL, "取消下载");
                            }
                            return;
                        }
                        if (onFailAgain != null) {
                            onFailAgain.run();
                            return;
                        }
                        if (callBack != null) {
                            callBack.onFailed(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onProgress(int progress, double downloadSize, double totalSize, String downloadFilePath) {
                        if (callBack != null) {
                            // The callback takes the total size first and the downloaded size
                            // second, the reverse of the proxy's order.
                            callBack.onProgress(progress, totalSize, downloadSize, downloadFilePath);
                        }
                    }
                });
        if (callBack != null) {
            // Runs before the request, so the callback can cancel first; a download cancelled that
            // way is reported and never requested.
            callBack.startDownload(proxy, proxy.getId());
        }
        if (!proxy.isCanceled()) {
            proxy.request();
        } else if (callBack != null) {
            callBack.onFailed(CODE_CANCEL, "取消下载");
        }
    }

    /**
     * Answer of downloadFromTeacher; only onSuccess must be written.
     */
    public abstract static class BaseFtpDownloadCallBack {
        /** The file is at savePath. */
        public abstract void onSuccess(String savePath);

        /** The download failed; code is CODE_CANCEL when it was cancelled. */
        public void onFailed(int code, String msg) {
            HLog.d(TAG, "download failed code=" + code + " msg=" + msg);
        }

        /** Progress: size is the file's length, read what has arrived, both in bytes. */
        public void onProgress(int code, double size, double read, String msg) {
        }

        /** The download goes out through this proxy; cancel it to stop the download. */
        public void startDownload(XHDownloadOkHttpProxy xhDownloadOkHttpProxy, int reqId) {
        }
    }
}

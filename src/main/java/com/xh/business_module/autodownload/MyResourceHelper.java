/*
 * Downloads a resource zip from the teacher device through StuFtpManager and reports progress,
 * errors and success to the given listener. The file is saved in the download directory under the
 * URL's last path segment, and success goes to the inherited doHandDownLoadSuccess. stopDownLoad
 * sets a flag that is checked when the transfer reports it has started.
 */
package com.xh.business_module.autodownload;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.resourcehelper.ICommDownLoadResourceListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ToastUtils;
import com.xh.ftp.StuFtpManager;
import com.xh.xhcore.common.http.archi.MD5Util;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

public class MyResourceHelper extends ResourceHelper {

    /**
     * Deterministic: the same URL always gives the same id, built from the "MOCK_ " prefix, the
     * URL's MD5 and the MD5 of that hash.
     */
    public static String mockAudioSourceId(String url) {
        String urlMd5 = MD5Util.encode(url);
        return "MOCK_ " + urlMd5 + MD5Util.encode(urlMd5);
    }

    /**
     * Set by stopDownLoad and never cleared, so after a stop this instance reports every later
     * start as cancelled.
     */
    boolean cancel;

    @Override
    public void downLoadResource(final ResourceInfo resourceInfo, final ICommDownLoadResourceListener downLoadResourceListener) {
        try {
            final String downLoadUrl = resourceInfo.getZipUrl();
            // Text after the last '/': "a/b/c.zip" gives "c.zip", and a URL without '/' is used
            // whole because lastIndexOf returns -1.
            String downLoadName = downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1);
            ZhLog.log("***zipUrl:" + downLoadUrl + "    name:" + downLoadName);
            String downLoadPath = FilePathUtil.getDownLoadPath() + downLoadName;
            ZhLog.logppt("本地路径是:" + downLoadPath);
            String bucketName = "ztktv4_resource";
            String remoteFilePath = downLoadUrl;
            StuFtpManager.getInstance().downloadFromTeacher(downLoadPath, bucketName, remoteFilePath, true, new StuFtpManager.BaseFtpDownloadCallBack() {

                @Override
                public void onSuccess(String result) {
                    doHandDownLoadSuccess(result, downLoadUrl, resourceInfo, downLoadResourceListener);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    super.onFailed(errorCode, errorMsg);
                    // This code only shows a toast and is not passed to the listener;
                    // startDownload reports a cancel to the listener with the same code.
                    if (errorCode == 107001301) {
                        ToastUtils.showShort("取消下载成功");
                    } else {
                        if (downLoadResourceListener != null) {
                            downLoadResourceListener.downLoadHasError(errorCode, errorMsg);
                        }
                    }
                }

                @Override
                public void onProgress(int status, double totalLength, double total, String downLoadUrl) {
                    super.onProgress(status, totalLength, total, downLoadUrl);
                    // Truncated percentage: 512 of 2048 gives 25; a totalLength of 0 makes the
                    // division infinite or NaN, which the int cast turns into Integer.MAX_VALUE or
                    // 0.
                    int downLoadProgress = (int) ((total * 100) / totalLength);
                    if (downLoadResourceListener != null) {
                        downLoadResourceListener.downLoadProgress(downLoadProgress);
                    }
                }

                @Override
                public void startDownload(XHDownloadOkHttpProxy xhDownloadOkHttpProxy, int totalLength) {
                    super.startDownload(xhDownloadOkHttpProxy, totalLength);
                    if (cancel) {
                        if (downLoadResourceListener != null) {
                            downLoadResourceListener.downLoadHasError(107001301, "取消");
                        }
                    } else {
                        MyResourceHelper.this.xhDownloadOkHttpProxy = xhDownloadOkHttpProxy;
                        if (downLoadResourceListener != null) {
                            downLoadResourceListener.showDownLoadDialog(totalLength);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Catches only exceptions thrown while setting up the request, such as a null zip URL
            // failing in substring.
            if (downLoadResourceListener != null) {
                downLoadResourceListener.callBackException(e.getMessage());
            }
        }
    }

    @Override
    public void stopDownLoad() {
        cancel = true;
        super.stopDownLoad();
    }
}

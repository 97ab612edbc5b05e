package com.zalnerex.service.file;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

import java.util.List;

/**
 * <p>
 * 文件服务回调
 */
public interface FileServiceCallback {

    /**
     * Default no-op beforeStart, called for every attempt, including the outside fallback,
     * possibly with a null proxy.
     */
    abstract class Download extends XHRequestCallBack.XHDownloadCallBack {
        /**
         * 下载开始之前的 通知
         *
         * @param downFromBox 是否从盒子下载
         * @param proxy       下载代理器
         */
        public void beforeStart(boolean downFromBox, XHDownloadOkHttpProxy proxy) {
        }
    }

    /**
     * On error the URLs come back in request order. The list is empty when the request list was
     * empty.
     */
    interface MultiTransform {
        /**
         * 文件多个下载地址
         *
         * @param urls 下载地址列表
         */
        void onSuccess(List<String> urls);

        /**
         * 下载失败
         *
         * @param errorCode     错误码
         * @param errorMsg      错误消息
         * @param originalUrls  服务不可用的情况下 原请求地址
         */
        void onError(int errorCode, String errorMsg, List<String> originalUrls);
    }

    /**
     * reqDownloadUrl calls exactly one of these methods, and onWaiting takes precedence over the
     * download ones.
     */
    interface Transform {

        /**
         * 等待文件转码。
         */
        void onWaiting(FileServiceStatus.TransformResponse response);

        /**
         * 文件转码成功 从盒子下载。
         *
         * @param response 服务端返回
         */
        void localDownload(FileServiceStatus.TransformResponse response);

        /**
         * 文件转码成功 从外网下载
         *
         * @param response 服务端返回
         */
        void remoteDownload(FileServiceStatus.TransformResponse response);

        /**
         * 下载失败，
         *
         * @param errorCode 错误码
         * @param errorMsg  错误消息
         */
        void onError(int errorCode, String errorMsg);
    }

    /**
     * remoteFailed is used only when the status is ok but the code is not and the response reports
     * remoteFailed().
     */
    interface Upload {

        /**
         * 文件上传到文件服务成功
         *
         * @param response 上传响应
         */
        void success(FileServiceStatus.UploadResponse response);

        /**
         * 文件上传到文件服务失败
         *
         * @param code 错误码
         * @param msg  错误消息
         */
        void failed(int code, String msg);

        /**
         * 文件上传到文件服务成功,但是上传外网失败
         */
        void remoteFailed(FileServiceStatus.UploadResponse response);
    }
}

package com.xh.common.http;

/**
 * Callbacks of the file transfer calls (HttpBaseUpload and the upload managers).
 */
public class RequestCallBack {

    public interface UploadListener {
        /**
         * The upload finished. The arguments are, as the uploader fills them: tag or local path, a
         * message, the online url, then the online urls of every file.
         */
        void onSuccess(String tag, String msg, String onlineUrl, String... urls);

        /**
         * These two do nothing by default; listeners that ignore progress or failure need not
         * override them.
         */
        default void onProgress(double progress) {
        }

        default void onFailed(String tag, int code, String msg) {
        }
    }
}

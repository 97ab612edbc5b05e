package com.xh.xhcore.common.http.strategy.xh.upload.aksk;

import android.os.Handler;
import android.os.Looper;

/**
 * Temporary keys for the cloud object storage (Aliyun OSS). That cloud service cannot be had
 * here, so no keys are handed out: the callback is told it failed.
 */
public class AkSkUtil {
    public static final int ERROR_NO_KEY_SERVICE = -1;

    public static void getAkSk(OnAkSkCallback callback) {
        if (callback == null) {
            return;
        }
        // Failure is always posted, even from the main thread, so the callback never runs before
        // getAkSk returns.
        new Handler(Looper.getMainLooper()).post(() ->
                callback.failed(ERROR_NO_KEY_SERVICE, "no cloud storage key service"));
    }
}

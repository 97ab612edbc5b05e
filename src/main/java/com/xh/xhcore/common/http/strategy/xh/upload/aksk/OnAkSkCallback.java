package com.xh.xhcore.common.http.strategy.xh.upload.aksk;

/**
 * Answer of a request for temporary cloud-storage keys.
 */
public interface OnAkSkCallback {
    void success(String ak, String sk, String token);

    /**
     * AkSkUtil reports -1 here when no key service is there.
     */
    void failed(int code, String msg);
}

/*
 * Callbacks for an upload wait, including its countdown part.
 */
package com.xh.recordscreen.viewmodel.listener;

public interface OnUploadWaitListener {

    /**
     * 上传等待前调用
     */
    void onBefore();

    /**
     * 完全上传完成，包括倒计时等待部分
     */
    void onComplete();

}

/*
 * Uploads the local images of a list of answer-sheet items and reports once the whole batch has
 * finished. startFile scans the list for title items of item type 0 and topic type 7, and starts
 * one upload for each sub-item that has a local bitmap path but no server URL; taskCount holds how
 * many are still pending. Every success or failure callback lowers that count and calls result,
 * which acts only when the count reaches zero. At that point it tells the listener whether any
 * upload failed and, if some did, shows a dialog whose confirm button runs startFile again.
 * Successful uploads write the server path back into the item, so a retry uploads only the items
 * that are still missing a URL.
 */
package com.xh.answersheet.teacher.utils;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.answersheet.common.widget.entity.BaseItemEntity;
import com.xh.answersheet.common.widget.entity.SimpleItemEntity;
import com.xh.answersheet.common.widget.entity.TitleItemEntity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *  图片上传.
 * 上传失败会提示用户重试，重新调用startFile
 */

public class ImageUpTask {

    /**
     * Sub-items inside this list receive their server URLs as uploads succeed, which is how a
     * later startFile knows which items to skip.
     */
    private List<MultiItemEntity> upFileList;
    /**
     * 未完成的上传任务数、线程安全
     */
    private AtomicInteger taskCount = new AtomicInteger(0);

    private OnAllResultListener listener;
    /**
     * Failures in the current round only; startFile resets it and result reads it once the pending
     * count reaches zero.
     */
    int failedCount;

    public ImageUpTask(List<MultiItemEntity> upFileList, OnAllResultListener listener) {
        this.upFileList = upFileList;
        this.listener = listener;
    }

    public void startFile() {
        failedCount = 0;
        for (final MultiItemEntity multiItemEntity : upFileList) {
            if (multiItemEntity.getItemType() == 0) {
                final TitleItemEntity titleItemEntity = (TitleItemEntity) multiItemEntity;
                //1、题型为7
                //2、有本地图片但没有图片服务器地址
                if (titleItemEntity.getTopicType() == 7) {
                    for (BaseItemEntity baseItemEntity : titleItemEntity.getSubItems()) {
                        final SimpleItemEntity subEntity = (SimpleItemEntity) baseItemEntity;
                        if (!TextUtils.isEmpty(subEntity.getBitmapPath())) {
                            // An item needs uploading when it has no ImageInfo at all or its URL
                            // is empty; items that already hold a URL from an earlier round are
                            // left alone.
                            if (subEntity.getImageInfo() == null ||
                                    TextUtils.isEmpty(subEntity.getImageInfo().getUrl())) {
                                // Counted before the upload starts, so the callback's decrement is
                                // always matched by an earlier increment.
                                taskCount.incrementAndGet();
                                upFile(subEntity);
                            }
                        }
                    }
                }
            }
        }
        LogUtils.e("cb", "需要上传的文件size:"+taskCount.get());
        // With nothing queued no callback will ever fire, so result is called directly and the
        // listener still receives allTaskCompletion(false).
        if (taskCount.get() == 0) {
            LogUtils.e("cb", "没有需要上传的文件");
            result();
        }
    }

    private void upFile(final MultiItemEntity simpleItemEntity) {
        HttpBaseUpload.httpUpload(
                "http://upload.example/XHFileServer/file/upload/CA104004",
                findLocalPath(simpleItemEntity),
                new RequestCallBack.UploadListener() {
                    @Override
                    public void onSuccess(String filePath, String fileKey, String fileServicePath, String... extraValues) {
                        // The path is saved before the decrement, so when the last callback
                        // reaches result every successful item already carries its URL.
                        saveServicePath(simpleItemEntity, fileServicePath);
                        taskCount.decrementAndGet();
                        LogUtils.e("cb", "上传成功taskCount："+taskCount.get());
                        result();
                    }

                    @Override
                    public void onProgress(double progress) {

                    }

                    @Override
                    public void onFailed(String filePath, int code, String errMsg) {
                        taskCount.decrementAndGet();
                        // A failure also lowers the pending count, so a batch with failures still
                        // finishes and reaches the retry prompt.
                        failedCount++;
                        LogUtils.e("cb", "失败taskCount:" + taskCount + "异常："+errMsg);
                        result();
                    }
                });

    }

    /**
     * Example: with three uploads where two succeed and one fails, the callbacks see 2, 1 and then
     * 0 pending; only the last one notifies the listener, with true, and shows the dialog.
     */
    private void result() {
        if (taskCount.get() == 0) {
            if (listener != null) {
                listener.allTaskCompletion(failedCount > 0);
                if (failedCount > 0) {
                    // The retry dialog sits inside the listener null check, so it appears only
                    // when a listener was given.
                    CommonDialogHelper.getInstance()
                            .setMsgContent("有文件上传失败，是否重新上传")
                            .setFirstButtonText("否")
                            .setSecButtonText("是")
                            .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                                @Override
                                public void firstButtonClick() {

                                }

                                @Override
                                public void secButtonClick() {
                                    startFile();
                                }
                            })
                            .show(false);
                }
            }
        }
    }

    /**
     * Returns the bitmap path only for an entity whose item type is 7; null and every other type
     * give an empty string.
     */
    private String findLocalPath(MultiItemEntity multiItemEntity) {
        if (multiItemEntity == null) {
            return "";
        }
        if (multiItemEntity.getItemType() == 7) {
            return ((SimpleItemEntity) multiItemEntity).getBitmapPath();
        }
        return "";
    }


    /**
     * Reuses the item's existing ImageInfo when there is one, otherwise creates one, then sets the
     * server path as its URL.
     */
    private void saveServicePath(MultiItemEntity multiItemEntity, String fileServicePath) {
        if (multiItemEntity == null) {
            return;
        }
        SimpleItemEntity simpleItemEntity = (SimpleItemEntity) multiItemEntity;
        SimpleItemEntity.ImageInfo imageInfo = simpleItemEntity.getImageInfo();
        if (imageInfo == null) {
            imageInfo = new SimpleItemEntity.ImageInfo(fileServicePath);
        }
        imageInfo.setUrl(fileServicePath);
        simpleItemEntity.setImageInfo(imageInfo);
    }

    /**
     * Implemented by the caller and called once for each finished round, including rounds with
     * nothing to upload and each retry round.
     */
    public interface OnAllResultListener {
        /**
         * 上传结果.
         *
         * @param result true有文件上传失败 false全部上传成功
         */
        void allTaskCompletion(boolean result);

    }
}

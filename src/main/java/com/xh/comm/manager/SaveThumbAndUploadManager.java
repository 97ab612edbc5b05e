/*
 * Renders a View into a bitmap, converts it to a time-named webp file at quality 100, and then
 * either reports the local path or uploads the file through UploadFileManager and reports the
 * online URL. Every outcome goes to the one observer stored on the singleton. Calling
 * removeObserver makes callbacks still pending from an earlier call drop their result.
 */
package com.xh.comm.manager;

import android.graphics.Bitmap;
import android.view.View;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.utils.SimpleImageUtils;
import com.xh.common.convert.ConvertWebpTools;
import com.xh.common.log.HLog;

/**
 * 生成缩略图并按需上传
 */
public class SaveThumbAndUploadManager {

    private static final String TAG = SaveThumbAndUploadManager.class.getSimpleName();

    private static SaveThumbAndUploadManager instance = null;

    public static SaveThumbAndUploadManager getInstance() {

        if (instance == null) {
            instance = new SaveThumbAndUploadManager();
        }
        return instance;
    }

    private SaveThumbAndUploadManager() {

    }


    /**
     * Replaced on each executeThumbnail call and read by both the conversion and the upload
     * callbacks.
     */
    private ISaveThumbAndUploadResultObserver mResultObserver;

    /**
     * 生成缩略图
     *
     * @param targetView 目标View
     * @param isUpload   是否需要上传  上传：true  不上传：false
     * @param observer   生成结果回调
     */
    public void executeThumbnail(View targetView, boolean isUpload, ISaveThumbAndUploadResultObserver observer) {
        mResultObserver = observer;

        // A null view fails at once with code 0, and no conversion is started.
        if (targetView == null) {
            HLog.d(TAG, "executeThumbnail: view = null");

            if (mResultObserver != null) {
                mResultObserver.onExecuteFail(0, "生成缩略图失败,请稍后再试...");
            }
            return;
        }

        HLog.d(TAG, "executeThumbnail: view.getWidth()=" + targetView.getWidth() + " view.getHeight()=" + targetView.getHeight());

        // A view with no width or height cannot be rendered, so it fails with code 0 as well.
        if (targetView.getWidth() <= 0 || targetView.getHeight() <= 0) {

            if (mResultObserver != null) {
                mResultObserver.onExecuteFail(0, "生成缩略图失败,请稍后再试！");
            }
            return;
        }

        Bitmap bitmap = SimpleImageUtils.getViewThumbnail(targetView);

        // Output path from FilePathUtil with a time component and a ".webp" extension.
        String filePathWithTime = FilePathUtil.getFilePathWithTime(0, ".webp");
        ConvertWebpTools.getInstance().convertToWebp(bitmap, 100, filePathWithTime, new ConvertWebpTools.IConverListener() {
            @Override
            public void beginConvert() {

            }

            @Override
            public void endConvert(String outPath) {
                HLog.d(TAG, "本地缩略图生成成功 endConvert: outPath=" + outPath);

                // Without upload, onExecuteSuccess receives the local webp path even though its
                // parameter is named onlineUrl.
                if (isUpload) {
                    uploadThumbnail(outPath);
                } else {
                    if (mResultObserver != null) {
                        mResultObserver.onExecuteSuccess(outPath);
                    }
                }
            }

            @Override
            public void convertError(String msg) {
                if (mResultObserver != null) {
                    mResultObserver.onExecuteFail(0, msg);
                }
            }
        });
    }


    private void uploadThumbnail(String outPath) {
        UploadFileManager.INSTANCE.singleUpload(outPath, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onSingleSuccessCallBack(String onlineUrl) {
                HLog.d(TAG, "缩略图上传成功 onBatchSuccessCallBack: outPath=" + onlineUrl);

                if (mResultObserver != null) {
                    mResultObserver.onExecuteSuccess(onlineUrl);
                }

            }

            @Override
            public void onFailedCallBack(String localPath, int code, String msg) {
                // Upload failures pass the uploader's code and msg straight through.
                if (mResultObserver != null) {
                    mResultObserver.onExecuteFail(code, msg);
                }
            }
        }, true);
    }


    /**
     * 移除监听
     */
    public void removeObserver() {
        mResultObserver = null;
    }


    public interface ISaveThumbAndUploadResultObserver {

        void onExecuteSuccess(String onlineUrl);

        void onExecuteFail(int code, String msg);
    }
}

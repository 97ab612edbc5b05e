/*
 * Renders a View into a bitmap, writes it as a webp file at a time-stamped path, and can then
 * upload that file. Success, with the local path or the upload result, and failure are reported to
 * one observer held in a field of this shared singleton, so each new call replaces the observer
 * used by any conversion or upload still running.
 */
package com.xh.simple.comm.manager;

import android.graphics.Bitmap;
import android.view.View;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.UploadFileManager;
import com.xh.comm.utils.Utils;
import com.xh.common.convert.ConvertWebpTools;
import com.xh.common.log.HLog;

import java.util.List;

/**
 * @描述 - 保存本地缩略图文件，并上传
 */
public class SaveThumbAndUploadManager {
    private static final String TAG = "SaveThumbAndUpload";

    private static SaveThumbAndUploadManager instance;
    private ISaveThumbAndUploadResultObserver mResultObserver;

    private SaveThumbAndUploadManager() {
    }

    public static SaveThumbAndUploadManager getInstance() {
        if (instance == null) {
            instance = new SaveThumbAndUploadManager();
        }
        return instance;
    }


    /**
     * 生成view的缩略图保存本地，且上传（可选）
     * 注意：长宽需要大于0才能有图生成
     *
     * @param needUpload 是否需要上传
     */
    public void executeThumbnail(View view, boolean needUpload, ISaveThumbAndUploadResultObserver resultObserver) {
        // Stored before the checks so that even the early failure is reported to this call's
        // observer.
        mResultObserver = resultObserver;
        // A width or height of 0 means the view has not been laid out and no image can be drawn,
        // so it fails at once with code 0.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            HLog.d(TAG, "executeThumbnail: 宽高为0了");
            if (mResultObserver != null) {
                mResultObserver.onExecuteFail(0, "生成缩略图失败,请稍后再试！");
            }
            return;
        }

        //将view转为bitmap
        Bitmap bitmap = Utils.getViewThumbnail(view);
        String thumbnailSavePath = FilePathUtil.getFilePathWithTime(0, ".webp");
        ConvertWebpTools.getInstance().convertToWebp(bitmap, 100, thumbnailSavePath, new ConvertWebpTools.IConverListener() {
            @Override
            public void beginConvert() {

            }

            @Override
            public void endConvert(String outPath) {
                HLog.d(TAG, "本地缩略图生成成功 endConvert: outPath=" + outPath);
                // needUpload is captured from the call: with it the observer gets the upload's
                // result later, and without it the local webp path now.
                if (needUpload) {
                    uploadThumbnail(outPath);
                } else if (mResultObserver != null) {
                    mResultObserver.onExecuteSuccess(outPath);
                }
            }

            @Override
            public void convertError(String err) {
                if (mResultObserver != null) {
                    mResultObserver.onExecuteFail(0, err);
                }
            }
        });
    }

    /**
     * 生成的本地缩略图上传
     */
    private void uploadThumbnail(String thumbLocalPath) {
        // Uploads the single file; success reports element 0 of the returned list, and failure
        // passes the file's list index as errCode.
        UploadFileManager.getInstance().singleUpload(thumbLocalPath, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> outFilePathList) {
                HLog.d(TAG, "缩略图上传成功 onBatchSuccessCallBack: outPath=" + outFilePathList.get(0));
                if (mResultObserver != null) {
                    mResultObserver.onExecuteSuccess(outFilePathList.get(0));
                }
            }

            @Override
            public void onFailedCallBack(String localFilePath, int filePathListIndex, String message) {
                if (mResultObserver != null) {
                    mResultObserver.onExecuteFail(filePathListIndex, message);
                }
            }
        });
    }

    /**
     * errCode is 0 for a zero-size view or a conversion error, and the list index for an upload
     * failure.
     */
    public interface ISaveThumbAndUploadResultObserver {
        void onExecuteSuccess(String outPath);

        void onExecuteFail(int errCode, String message);
    }
}

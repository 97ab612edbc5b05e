/*
 * Draws a view into a thumbnail one third of the screen width and saves it as a WebP file. It then
 * reports the local path, or uploads the file and reports the first URL returned. One shared
 * instance holds the most recent observer, and each executeThumbnail call replaces it. Any earlier
 * call whose conversion or upload has not finished reports to the newest observer.
 */
package com.xh.stu.manager;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.log.HLog;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.convert.ConvertWebpTools;
import com.xh.common.util.Utils;

import frame.utils.ScreenUtil;

import java.util.List;

/**
 * 保存缩略图和上传manager
 */

public class SaveThumbAndUploadManager {

    /**
     * Errors from the size check and the conversion report code 0. Upload failures pass on the
     * upload manager's own code.
     */
    public interface ISaveThumbAndUploadResultObserver{
        void onExecuteSuccess(String outPath);
        void onExecuteFail(int errorCode, String errorMessage);
    }

    private static final String TAG = "SaveThumbAndUpload";
    private ISaveThumbAndUploadResultObserver mResultObserver;

    private static SaveThumbAndUploadManager instance;
    /**
     * Creates the single instance on first use and returns that same instance afterwards.
     */
    public static SaveThumbAndUploadManager getInstance() {
        if (instance == null) {
            instance = new SaveThumbAndUploadManager();
        }
        return instance;
    }

    private SaveThumbAndUploadManager(){}

    /**
     * 生成缩略图并保存，可选上传
     * @param view 要生成目标View
     * @param isUpload 是否要上传文件
     * @param resultObserver 结果回调监听器
     */
    public void executeThumbnail(View view,boolean isUpload,ISaveThumbAndUploadResultObserver resultObserver) {
        mResultObserver=resultObserver;
        // A view that has not been laid out yet fails at once with code 0, and no file is written.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            HLog.d(TAG, "executeThumbnail: 宽高为0了");
            if (mResultObserver != null) {
                mResultObserver.onExecuteFail(0, "宽高为0了");
            }
            return;
        }

        // Example: a 1080 px wide screen gives a thumbnail 360 px wide.
        int screenWidth = ScreenUtil.getScreenWidth(Utils.getContext());
        //生成宽度为屏幕1/3的缩略图
        Bitmap bm = com.xh.comm.utils.Utils.getViewThumbnail(view, screenWidth / 3);

        // The output is a fresh path with a .webp extension built by FilePathUtil.
        String outPath = FilePathUtil.getFilePathWithTime(0, ".webp");

        // Quality 100 is passed to the converter, and the result arrives through the listener
        // below.
        ConvertWebpTools.getInstance().convertToWebp(bm, 100, outPath, new ConvertWebpTools.IConverListener() {
            @Override
            public void beginConvert() {

            }

            @Override
            public void endConvert(String outFilePath) {
                HLog.d(TAG, "本地缩略图生成成功 endConvert: outPath=" + outFilePath);
                // isUpload is the captured argument of this call, so the later callback keeps the
                // choice made when the call was started.
                if(isUpload) {
                    //上传缩略图
                    uploadThumbnail(outFilePath);
                } else {
                    if (mResultObserver != null){
                        mResultObserver.onExecuteSuccess(outFilePath);
                    }
                }
            }

            @Override
            public void convertError(String errorMsg) {
                if (mResultObserver != null){
                    mResultObserver.onExecuteFail(0,errorMsg);
                }
            }
        });
    }


    private void uploadThumbnail(String path) {
        UploadFileManager.getInstance().singleUpload(path, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> onlineFileUrls) {
                // singleUpload reports through the batch callback, and only the first URL of the
                // list is used.
                Log.d(TAG, "缩略图上传成功 onBatchSuccessCallBack: outPath=" + onlineFileUrls.get(0));
                if (mResultObserver != null){
                    mResultObserver.onExecuteSuccess(onlineFileUrls.get(0));
                }
            }

            @Override
            public void onFailedCallBack(String url, int errCode, String errorMsg) {
                if (mResultObserver != null){
                    mResultObserver.onExecuteFail(errCode,errorMsg);
                }
            }
        });

    }

}

/*
 * Renders a view into a bitmap and writes it as a WebP file at quality 100 under a time-based
 * path. It then reports the resulting file path, or an error, to the observer the caller supplies.
 * getInstance hands out one lazily created instance that holds no other state besides the last
 * observer.
 */
package com.xh.business_module.synchronous.manager;

import android.graphics.Bitmap;
import android.view.View;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.utils.Utils;
import com.xh.common.convert.ConvertWebpTools;
import com.xh.common.log.HLog;
import com.xh.xhcore.common.http.strategy.LogUtils;

public class SynSaveThumbAndUploadManager {

    private static SynSaveThumbAndUploadManager instance;

    private SynSaveThumbAndUploadManager() {
    }

    /**
     * The instance is created on the first call and reused by every later call.
     */
    public static SynSaveThumbAndUploadManager getInstance() {
        if (instance == null) {
            instance = new SynSaveThumbAndUploadManager();
        }
        return instance;
    }

    private static final String TAG = "SynSaveThumbAndUpload";

    /**
     * The observer is kept in a field and replaced on every call; each conversion reports to the
     * observer passed with its own call.
     */
    public void executeThumbnail(View thumbView, final ISaveThumbAndUploadResultObserver resultObserver) {
        mResultObserver = resultObserver;
        //宽高为0时无法生成缩略图
        if (thumbView == null || thumbView.getWidth() == 0 || thumbView.getHeight() == 0) {
            HLog.d(TAG, "executeThumbnail: \u5bbd\u9ad8\u4e3a0\u4e86");
            if (mResultObserver != null) {
                mResultObserver.onExecuteFail(0, "\u751f\u6210\u7f29\u7565\u56fe\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
            }
            return;
        }
        Bitmap bitmap = Utils.getViewThumbnail(thumbView);
        // The output path is chosen before conversion and passed in, while endConvert reports the
        // path the converter hands back.
        String outPath = FilePathUtil.getFilePathWithTime(0, ".webp");
        ConvertWebpTools.getInstance().convertToWebp(bitmap, 100, outPath, new ConvertWebpTools.IConverListener() {
            @Override
            public void beginConvert() {

            }

            @Override
            public void endConvert(String outPath) {
                LogUtils.e("cb","\u672c\u5730\u7f29\u7565\u56fe\u751f\u6210\u6210\u529f endConvert: outPath=" + outPath);
                // Success and error go to the observer passed with this call, not to the shared
                // field.
                if (resultObserver != null) {
                    resultObserver.onExecuteSuccess(outPath);
                }
            }

            @Override
            public void convertError(String errorMsg) {
                if (resultObserver != null) {
                    resultObserver.onExecuteFail(0, errorMsg);
                }
            }
        });
    }


    /**
     * Callback pair for executeThumbnail; the zero-size check and a conversion error both report
     * through onExecuteFail with error code 0.
     */
    public interface ISaveThumbAndUploadResultObserver {
        /**
         * 本地缩略图生成成功
         */
        void onExecuteSuccess(String thumbPath);

        void onExecuteFail(int errorCode, String errorMsg);
    }

    private ISaveThumbAndUploadResultObserver mResultObserver;
}

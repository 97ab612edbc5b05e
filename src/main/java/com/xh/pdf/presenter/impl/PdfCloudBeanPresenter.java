/*
 * Base presenter for cloud-bean PDF screens that moves handwriting strokes to and from the server
 * through CloudBeanHandWritingManager. Subclasses call uploadStrokes and downloadStrokes and
 * receive results through the small callback interfaces declared here. Every async result is
 * dropped when mView is null. Failures lead either to retry dialogs from the shared PdfDialogUtils
 * or to a forwarded error. The class also toggles the micro-record panel and splits '#'-separated
 * rating text.
 */
package com.xh.pdf.presenter.impl;

import android.text.TextUtils;

import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.pdf.manager.CloudBeanHandWritingManager;
import com.xh.pdf.presenter.ICloudBeanPresenter;
import com.xh.pdf.ui.ICloudBeanView;
import com.xh.pdf.utils.PdfDialogUtils;
import com.xh.player.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class PdfCloudBeanPresenter extends PdfPresenter implements ICloudBeanPresenter {

    private static final String TAG = "PdfCloudBeanPresenter";

    protected PdfDialogUtils mPdfDialogUtils = new PdfDialogUtils();

    public PdfCloudBeanPresenter(ICloudBeanView pdfView) {
        super(pdfView);
    }


    /**
     * On failure a retry dialog is shown and progress is hidden; choosing retry calls this method
     * again with the same strokes and callback, so the user can retry any number of times until an
     * upload succeeds.
     */
    protected void uploadStrokes(String strokes, UpdateStrokeCallBack back) {
        CloudBeanHandWritingManager.getInstance().uploadHandWriting(strokes, new CloudBeanHandWritingManager.OnUploadHandWritingListener() {

            @Override
            public void onUploadSuccess(String url) {
                Log.d(TAG, "onUploadSuccess url:" + url);
                if (mView == null) {
                    return;
                }
                back.onUpdateStrokeSuccess(url);
            }

            @Override
            public void onUploadFail(String errorMsg) {
                HLog.e(TAG, "笔迹上传失败: " + errorMsg);

                if (mView == null) {
                    return;
                }

                mPdfDialogUtils.showRetryDialog("笔迹上传失败: " + errorMsg, true, () -> {
                    uploadStrokes(strokes, back);
                });

                mView.hideProgress();
            }
        });
    }

    interface UpdateStrokeCallBack {
        void onUpdateStrokeSuccess(String url);
    }


    /**
     * Downloads three files in a fixed order: index 0 teacher strokes, index 1 own strokes, index
     * 2 sound. For example, an empty teaStrokeUrl stores "" at index 0 right away, and once both
     * other downloads finish the callback gets ("", selfContent, soundContent).
     */
    protected void downloadStrokes(String teaStrokeUrl, String selfStrokeUrl, String soundUrl, DownloadStrokeCallBack callBack) {

        List<String> urls = new ArrayList<>();
        urls.add(teaStrokeUrl);
        urls.add(selfStrokeUrl);
        urls.add(soundUrl);
        // Results are keyed by position so they can arrive in any order; ConcurrentHashMap rejects
        // null values, so downloaded content must not be null.
        ConcurrentHashMap<Integer, String> strokesMap = new ConcurrentHashMap<>();

        for (int i = 0; i < urls.size(); i++) {
            int index = i;
            String url = urls.get(i);

            CloudBeanHandWritingManager.OnDownloadHandWritingListener listener = new CloudBeanHandWritingManager.OnDownloadHandWritingListener() {
                @Override
                public void onDownloadSuccess(String content) {
                    if (mView == null) {
                        return;
                    }
                    strokesMap.put(index, content);
                    // Completion is detected by count: the success callback fires only when all
                    // three indexes hold content, and if any download fails it never fires.
                    if (strokesMap.size() == urls.size()) {
                        String teaStroke = strokesMap.get(0);
                        String stuStroke = strokesMap.get(1);
                        String speakStroke = strokesMap.get(2);
                        callBack.onDownloadStrokeBack(teaStroke, stuStroke, speakStroke);
                    }
                }

                @Override
                public void onDownloadFail(int code, String message) {
                    Log.e(TAG, "笔迹下载失败: " + message);
                    if (mView == null) {
                        return;
                    }
                    callBack.onDownloadFail(code, message);
                    mView.hideProgress();
                }
            };

            // An empty URL counts as a successful download with empty content, delivered
            // synchronously inside this loop.
            if (TextUtils.isEmpty(url)) {
                listener.onDownloadSuccess("");
            } else {
                CloudBeanHandWritingManager.getInstance().downloadHandWriting(url, listener);
            }
        }

    }

    interface DownloadStrokeCallBack {
        void onDownloadStrokeBack(String teaStroke, String stuStroke, String speakStroke);

        void onDownloadFail(int errorCode, String errorMessage);
    }

    protected void showFailDialog(String message, boolean cancelable, PdfDialogUtils.OnRetryListener listener) {
        if (mViewIsNull()) {
            return;
        }
        mPdfDialogUtils.showRetryDialog(message,cancelable,listener);
    }

    /**
     * This overload shows a retry/cancel dialog ("重试"/"取消"): the first button runs the retry
     * listener, and the second only closes the dialog.
     */
    protected void showFailDialog(String message, PdfDialogUtils.OnRetryListener listener) {

        if (mViewIsNull()) {
            return;
        }
        mPdfDialogUtils.showOptionDialog("重试", "取消", message, true, new PdfDialogUtils.DialogCallback() {
            @Override
            public void onFirstButtonClicked() {
                listener.onReTry();
            }

            @Override
            public void onSecondButtonClicked() {
                //关闭窗口
            }
        });
    }

    public void setMicroRecordVisible(boolean visible) {
        HLog.d(TAG,"设置微录可见: " + visible + "  mMicroRecordCourseManager为空吗？" + (mMicroRecordCourseManager == null));
        if (mMicroRecordCourseManager != null) {
            mMicroRecordCourseManager.show(visible);
        }
    }

    /**
     * Splits on '#' and returns null, not an empty list, when StringUtils.isEmpty reports the
     * input empty. For example "A#B#C" gives [A, B, C], and trailing empty parts are dropped by
     * split, so "A#B#" gives [A, B]. The list from Arrays.asList has a fixed size and cannot be
     * added to or shortened.
     */
    protected List<String> parseRateMessage(String rateMessage) {
        List<String> rateMessages = null;
        if (!StringUtils.isEmpty(rateMessage)) {
            rateMessages = Arrays.asList(rateMessage.split("#"));
        }
        return rateMessages;
    }

}

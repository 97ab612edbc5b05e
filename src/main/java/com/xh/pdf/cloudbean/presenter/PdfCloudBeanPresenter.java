/*
 * Shared base presenter for cloud-bean PDF screens. It wraps the hand-writing manager so
 * subclasses can upload one stroke string and receive its URL, or download the student, teacher
 * and correction strokes and receive all three in one callback. An upload failure offers a retry
 * dialog that reruns the same upload, while a download failure is passed to the caller's callback.
 * Every success and failure handler checks mView first and returns quietly once the view is gone,
 * and both failure paths hide progress. It also supplies failure dialogs, micro-record visibility
 * control and splitting of '#'-separated rating messages.
 */
package com.xh.pdf.cloudbean.presenter;

import android.text.TextUtils;

import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.pdf.cloudbean.manager.CloudBeanHandWritingManager;
import com.xh.pdf.cloudbean.ui.ICloudBeanView;
import com.xh.pdf.presenter.impl.PdfPresenter;
import com.xh.pdf.utils.PdfDialogUtils;
import com.xh.player.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ✨✨云豆功能相关Presenter
 */
public abstract class PdfCloudBeanPresenter extends PdfPresenter implements
        ICloudBeanPresenter {

    private static final String TAG = "PdfCloudBeanPresenter";
    //结果提示
    protected PdfDialogUtils mPdfDialogUtils;

    /**
     * The dialog helper is created once here, so the retry and option dialogs below share one
     * instance.
     */
    public PdfCloudBeanPresenter(ICloudBeanView view) {
        super(view);
        mPdfDialogUtils = new PdfDialogUtils();
    }

    /**
     * 上传笔迹
     *
     * @param stuStroke 学生笔迹
     * @param callBack  笔迹上传之后的回调
     */
    protected void uploadStrokes(final String stuStroke, final UpdateStrokeCallBack callBack) {
        CloudBeanHandWritingManager.getInstance().uploadHandWriting(stuStroke, new CloudBeanHandWritingManager.OnUploadHandWritingListener() {
            @Override
            public void onUploadSuccess(String obj) {
                Log.d(TAG, "onUploadSuccess url:" + obj);
                // Once the view has been released, the URL is dropped and the callback is never
                // invoked.
                if (mView == null) {
                    return;
                }
                //拿到笔迹url之后回调给具体实现的子类
                callBack.onUpdateStrokeSuccess(obj);
            }

            @Override
            public void onUploadFail(String msg) {
                HLog.e(TAG, "笔迹上传失败: " + msg);
                if (mView == null) {
                    return;
                }
                // Retry calls this method again with the same stroke and callback, so a failed
                // upload can be repeated any number of times, and each attempt registers a fresh
                // listener.
                mPdfDialogUtils.showRetryDialog("笔迹上传失败: " + msg, true, () -> {
                    uploadStrokes(stuStroke, callBack);
                });
                // The progress indicator is hidden only on failure; on success, hiding it is left
                // to the callback.
                mView.hideProgress();
            }
        });
    }

    /**
     * 下载笔迹，三份全部下载完毕后一起回调
     *
     * @param studentStrokeUrl   学生笔迹url
     * @param teacherStrokeUrl   老师笔迹url
     * @param correctStrokeUrl   老师批阅笔迹url
     * @param downloadStrokeBack 笔迹下载之后的回调
     */
    protected void downloadStrokes(String studentStrokeUrl, String teacherStrokeUrl, String correctStrokeUrl, DownloadStrokeCallBack downloadStrokeBack) {
        // The list order fixes the key each stroke is stored under: 0 for student, 1 for teacher
        // and 2 for correction. The completion check and the three reads below rely on this order.
        List<String> urls = new ArrayList<>();
        urls.add(studentStrokeUrl);
        urls.add(teacherStrokeUrl);
        urls.add(correctStrokeUrl);
        // A concurrent map collects the results because the three downloads may finish in any
        // order. Keys are list indices, so each slot is filled at most once per listener.
        ConcurrentHashMap<Integer, String> strokesMap = new ConcurrentHashMap<>();

        for (int i = 0; i < urls.size(); i++) {
            final int finalI = i;
            CloudBeanHandWritingManager.OnDownloadHandWritingListener listener = new CloudBeanHandWritingManager.OnDownloadHandWritingListener() {
                @Override
                public void onDownloadSuccess(String obj) {
                    if (mView == null) {
                        return;
                    }
                    strokesMap.put(finalI, obj);
                    // The combined callback fires once the map holds three entries. For example,
                    // with an empty teacher URL, slot 1 is filled at once with "" and the callback
                    // waits for slots 0 and 2. If all three URLs are empty, it runs synchronously
                    // inside downloadStrokes.
                    if (strokesMap.size() == urls.size()) {
                        //笔迹下载完毕回调
                        String studentStroke = strokesMap.get(0);
                        String teacherStroke = strokesMap.get(1);
                        String correctStroke = strokesMap.get(2);
                        downloadStrokeBack.onDownloadStrokeBack(studentStroke, teacherStroke, correctStroke);
                    }
                }

                @Override
                public void onDownloadFail(int errCode, String msg) {
                    Log.e(TAG, "笔迹下载失败: " + msg);
                    if (mView == null) {
                        return;
                    }
                    // A failed slot is never stored, so the combined success callback does not
                    // fire for this request.
                    downloadStrokeBack.onDownloadFail(errCode, msg);
                    mView.hideProgress();
                }
            };
            String url = urls.get(i);
            // An empty or null URL counts as a successful download of an empty stroke, with no
            // network call, so missing strokes still count toward the three results.
            if (TextUtils.isEmpty(url)) {
                listener.onDownloadSuccess("");
            } else {
                CloudBeanHandWritingManager.getInstance().downloadHandWriting(url, listener);
            }
        }
    }

    /**
     * 显示失败重试提示dialog
     */
    protected void showFailDialog(String msg, boolean check, PdfDialogUtils.OnRetryListener onRetryListener) {
        // Nothing is shown once the view has been released; the two-button overload below applies
        // the same check.
        if (mViewIsNull()) {
            return;
        }
        mPdfDialogUtils.showRetryDialog(msg, check, onRetryListener);
    }

    /**
     * 显示失败提示dialog，带重试和取消按钮
     */
    protected void showFailDialog(String msg, PdfDialogUtils.OnRetryListener onRetryListener) {
        if (mViewIsNull()) {
            return;
        }
        // Unlike the other overload, this one shows two buttons: the first runs the retry listener
        // and the second has an empty handler.
        mPdfDialogUtils.showOptionDialog("重试", "取消", msg, true, new PdfDialogUtils.DialogCallback() {
            @Override
            public void onFirstButtonClicked() {
                onRetryListener.onReTry();
            }

            @Override
            public void onSecondButtonClicked() {
            }
        });
    }

    /**
     * Fixed to false for every cloud-bean presenter unless a subclass overrides it again.
     */
    @Override
    protected boolean needMicroRecordForSync() {
        return false;
    }

    /**
     * 设置微录是否可见
     *
     * @param visible 是否可见
     */
    public void setMicroRecordVisible(boolean visible) {
        HLog.d(TAG, "设置微录可见: " + visible + "  mMicroRecordCourseManager为空吗？" + (mMicroRecordCourseManager == null));
        // The manager can be absent, in which case the request is only logged.
        if (mMicroRecordCourseManager != null) {
            mMicroRecordCourseManager.show(visible);
        }
    }

    /**
     * 按#拆分评价消息
     *
     * @param errMsg 评价消息
     * @return 拆分后的列表，消息为空时返回null
     */
    protected List<String> parseRateMessage(String errMsg) {
        // Empty input, as StringUtils judges it, yields null rather than an empty list, so callers
        // must check for null.
        if (StringUtils.isEmpty(errMsg)) {
            return null;
        }
        // split drops trailing empty pieces: "good#neat#" gives [good, neat], while "#good" gives
        // ["", good]. The returned list is fixed-size and backed by the array.
        return Arrays.asList(errMsg.split("#"));
    }

    /**
     * 上传笔迹之后的回调
     */
    interface UpdateStrokeCallBack {

        /**
         * 上传成功回调
         *
         * @param url 笔迹的url
         */
        void onUpdateStrokeSuccess(String url);
    }

    /**
     * 下载笔迹之后的回调
     */
    interface DownloadStrokeCallBack {

        /**
         * 下载成功的回调
         *
         * @param studentStroke 学生笔迹
         * @param teaStroke     老师笔迹
         * @param correctStroke 老师批阅笔迹
         */
        void onDownloadStrokeBack(String studentStroke, String teaStroke, String correctStroke);

        /**
         * 下载失败的回调
         *
         * @param errCode 错误code
         * @param msg     错误信息
         */
        void onDownloadFail(int errCode, String msg);
    }
}

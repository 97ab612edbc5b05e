/*
 * Base presenter for PDF homework documents, built on PdfPresenter, that moves handwriting strokes
 * through DocHandWritingManager. An upload passes the returned URL to a caller lambda. If the
 * upload fails, a retry dialog re-runs the same upload. A download sends one request per URL and
 * stores each result in a map keyed by position, and the caller is called only once every slot is
 * filled. Success callbacks return early once mView is null, and failure paths hide the view's
 * progress indicator.
 */
package com.xh.pdf.doc.homework.presenter

import android.text.TextUtils
import com.xh.common.log.HLog
import com.xh.common.log.Log
import com.xh.communits.OnSyncStatusHelper
import com.xh.pdf.doc.homework.manager.DocHandWritingManager
import com.xh.pdf.doc.homework.ui.IHomeworkDocView
import com.xh.pdf.presenter.impl.PdfPresenter
import com.xh.pdf.utils.PdfDialogUtils
import com.xh.player.util.StringUtils
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap

abstract class HomeworkDocPresenter(docBeanView: IHomeworkDocView) :
    PdfPresenter(docBeanView), IHomeworkDocPresenter {
    companion object {
        private const val TAG: String = "HomeworkDocPresenter"
    }

    /**
     * Receives the student-answer and teacher-correction stroke texts together, or the code and
     * reason from a failed download.
     */
    interface DownloadStrokeCallBack {
        fun onDownloadFail(code: Int, reason: String?)

        fun onDownloadStrokeBack(stuAnswerStrokes: String?, teaCorrectStrokes: String?)
    }

    /**
     * Dialog helper used by the upload retry path and by both showFailDialog overloads.
     */
    protected var mPdfDialogUtils = PdfDialogUtils()

    /**
     * On success the lambda gets the URL, with null mapped to an empty string. On failure a
     * cancelable retry dialog calls this method again with the same arguments, as often as the
     * user retries.
     */
    protected fun uploadStrokes(
        strokes: String?,
        updateStrokeCallBack: ((url: String) -> Unit)
    ) {
        DocHandWritingManager.uploadHandWriting(
            strokes,
            object : DocHandWritingManager.OnUploadHandWritingListener {
                override fun onUploadSuccess(url: String?) {
                    Log.d(TAG, "onUploadSuccess url:" + url)
                    if (mView == null) return
                    updateStrokeCallBack.invoke(url ?: "")
                }

                override fun onUploadFail(reason: String?) {
                    HLog.e(TAG, "笔迹上传失败: " + reason)
                    if (mView == null) return
                    mPdfDialogUtils.showRetryDialog(
                        "笔迹上传失败: " + reason,
                        true,
                        object : PdfDialogUtils.OnRetryListener {
                            override fun onReTry() {
                                uploadStrokes(strokes, updateStrokeCallBack)
                            }
                        })

                    // Progress is hidden after the dialog is shown, so the retry prompt is what
                    // remains on screen.
                    mView?.hideProgress()
                }
            })
    }

    protected fun downloadStrokes(
        stuAnswerStrokeUrl: String?,
        teaCorrectStrokeUrl: String?,
        callBack: DownloadStrokeCallBack
    ) {
        // Slot 0 is always the student URL and slot 1 the teacher URL. A null URL becomes an empty
        // string, so both slots always exist.
        val urls: MutableList<String> = ArrayList()
        urls.add(stuAnswerStrokeUrl ?: "")
        urls.add(teaCorrectStrokeUrl ?: "")
        // Keyed by slot index, so completion is detected by size and not by which download returns
        // first.
        val allUrl: MutableMap<Int, String> = ConcurrentHashMap()
        for (i in urls.indices) {
            val url = urls[i]
            val downloadHandWriting = object : DocHandWritingManager.OnDownloadHandWritingListener{
                override fun onDownloadSuccess(fullStrokes: String?) {
                    if (mView == null) return
                    allUrl[i] = fullStrokes ?: ""
                    // Example: if the teacher download finishes first, allUrl holds only key 1.
                    // The student result then makes the size 2, and the callback fires with
                    // allUrl[0] and allUrl[1].
                    if (allUrl.size == urls.size) {
                        val stuStrokeStr = allUrl[0]
                        val teaStrokeStr = allUrl[1]
                        callBack.onDownloadStrokeBack(stuStrokeStr, teaStrokeStr)
                    }
                }

                override fun onDownloadFail(code: Int, reason: String?) {
                    Log.e(TAG, "笔迹下载失败: " + reason)
                    callBack.onDownloadFail(code, reason)
                    mView?.hideProgress()
                }
            }
            // An empty URL counts as an immediate success with an empty stroke string. The slot is
            // filled without a request, so the size can still reach urls.size.
            if (TextUtils.isEmpty(url)) {
                downloadHandWriting.onDownloadSuccess("")
            } else {
                DocHandWritingManager.downloadHandWriting(url, downloadHandWriting)
            }
        }
    }

    /**
     * Vararg variant with one slot per URL, where null URLs become empty slots. downloadSuccess
     * gets the map's values once all slots are filled. Each failing download calls
     * downloadFailure, with a null reason turned into an empty string. With no URLs, neither
     * callback is ever called.
     */
    protected fun downloadStrokes(
        downloadSuccess: ((strokesArr: Array<String>) -> Unit),
        downloadFailure: ((code: Int, reason: String) -> Unit),
        vararg stuAnswerStrokeUrl: String?
    ) {
        val urls: MutableList<String> = ArrayList()
        for (aStrings in stuAnswerStrokeUrl) {
            urls.add(aStrings ?: "")
        }
        val allUrl: MutableMap<Int, String> = ConcurrentHashMap()

        for (i in urls.indices) {
            val url = urls[i]
            val downloadHandWriting = object : DocHandWritingManager.OnDownloadHandWritingListener {
                override fun onDownloadSuccess(fullStrokes: String?) {
                    if (mView == null) return
                    allUrl[i] = fullStrokes ?: ""
                    if (allUrl.size == urls.size) {
                        val strokesArr = (allUrl.values).toTypedArray()
                        downloadSuccess.invoke(strokesArr)
                    }
                }

                override fun onDownloadFail(code: Int, reason: String?) {
                    Log.e(TAG, "笔迹下载失败: " + reason)
                    downloadFailure.invoke(code, (reason ?: ""))
                    mView?.hideProgress()
                }
            }
            if (TextUtils.isEmpty(url)) {
                downloadHandWriting.onDownloadSuccess("")
            } else {
                DocHandWritingManager.downloadHandWriting(url, downloadHandWriting)
            }
        }
    }

    protected fun showFailDialog(
        tip: String?,
        cancelable: Boolean,
        listener: PdfDialogUtils.OnRetryListener?
    ) {
        if (mViewIsNull()) return
        mPdfDialogUtils.showRetryDialog(tip, cancelable, listener)
    }

    /**
     * Two-button variant that is always cancelable. "重试" calls the listener's onReTry, and "取消"
     * does nothing here.
     */
    protected fun showFailDialog(tip: String?, listener: PdfDialogUtils.OnRetryListener) {
        if (mViewIsNull()) return
        mPdfDialogUtils.showOptionDialog("重试", "取消",
            tip, true, object : PdfDialogUtils.DialogCallback {
                override fun onFirstButtonClicked() {
                    listener.onReTry()
                }

                override fun onSecondButtonClicked() {
                }
            })
    }

    /**
     * Shows micro-record only when visible is true and OnSyncStatusHelper reports no sync in
     * progress. A null manager makes the call a no-op.
     */
    fun setMicroRecordVisible(visible: Boolean) {
        HLog.d(TAG, "设置微录可见: " + visible + "  mMicroRecordCourseManager为空吗？" + (mMicroRecordCourseManager == null))
        mMicroRecordCourseManager?.show(
            visible && !OnSyncStatusHelper.getInstance().isSync()
        )
    }

    // 按 "#" 拆分，去掉末尾的空项
    protected fun parseRateMessage(rateMessage: String): List<String>? {
        // Returns null for empty input. For example, "90#80##" splits to ["90","80","",""], and
        // dropping the trailing empties gives ["90","80"], returned as a fixed-size Arrays.asList
        // list.
        return if (StringUtils.isEmpty(rateMessage)) null else {
            Arrays.asList(*rateMessage.split(Regex("#")).dropLastWhile { it.isEmpty() }.toTypedArray())
        }
    }

    // pdf作业不需要微录
    override fun needMicroRecordForSync(): Boolean {
        return false
    }

}

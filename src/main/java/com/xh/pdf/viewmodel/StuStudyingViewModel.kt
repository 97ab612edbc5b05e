/*
 * Handles the student side of commenting: it fetches the student answer list and downloads the
 * student's answer handwriting. onCommentStart shows a progress bar and subscribes the caller to
 * stuStokeLiveData. It then runs downloadStroke on an IO context. downloadStroke posts a pair of
 * the downloaded student strokes and the unchanged teacher correction value, or null on failure,
 * and hides the progress bar either way. refreshStuList subscribes its observer to stuList, then
 * fills stuList from the request manager's callback.
 */
package com.xh.pdf.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.xh.commbean.CommentMsgBean
import com.xh.common.log.Log
import com.xh.common.util.ToastUtils
import com.xh.pdf.cloudbean.manager.CloudBeanHandWritingManager
import com.xh.pdf.http.bean.shared.StudyingStuBean
import com.xh.pdf.http.manager.StudyReqManager
import java.util.concurrent.ConcurrentHashMap
import kotlin.Pair

class StuStudyingViewModel(lifecycleOwner: LifecycleOwner) : BaseStudyingViewModel(lifecycleOwner) {
    private val tag = "StuStudyingViewModel"

    private val stuList = MutableLiveData<List<StudyingStuBean>>()

    var commenting = false

    lateinit var taskId: String

    fun onCommentStart(commentMsgBean: CommentMsgBean, observer: Observer<Pair<String?, String?>?>) {
        launchMain {
            showProgressBar()
            // The observer is registered before the download starts, so the value posted by
            // downloadStroke reaches it.
            observe(stuStokeLiveData, observer)
            withIO {
                downloadStroke(commentMsgBean.answerUrl, commentMsgBean.correctUrl)
            }
        }
    }

    /**
     * 主动请求学生答案列表
     */
    fun refreshStuList(observer: Observer<List<StudyingStuBean>>) {
        observe(stuList, observer)
        StudyReqManager.getInstance().stuGetNoteList(object : StudyReqManager.Callback {
            override fun onSuccess(result: Any?) {
                val list = result as MutableList<StudyingStuBean>
                stuList.value = list
            }

            override fun onFailed(code: Int, msg: String) {
                ToastUtils.showShort(msg)
                // A null list tells the observer that the request failed.
                stuList.value = null
            }
        })
    }

    /**
     * 下载笔迹
     */
    fun downloadStroke(stuAnswerStrokeUrl: String?, teaCorrectStroke: String?) {
        // Only the student URL is queued, so one finished download completes the set;
        // teaCorrectStroke is passed through without being downloaded.
        val downloadUrls = ArrayList<String?>()
        downloadUrls.add(stuAnswerStrokeUrl)

        // Results are keyed by URL index, and completion is detected when the map size equals the
        // URL count.
        val downloadResult = ConcurrentHashMap<Int, String>()
        for (i in downloadUrls.indices) {
            val downloadUrl = downloadUrls[i]
            //回调函数
            val listener: CloudBeanHandWritingManager.OnDownloadHandWritingListener =
                object : CloudBeanHandWritingManager.OnDownloadHandWritingListener {
                    override fun onDownloadSuccess(fullStrokes: String) {
                        downloadResult[i] = fullStrokes
                        //当所有的笔迹都下载完了，就通知学生端
                        if (downloadResult.size == downloadUrls.size) {
                            postHideProgressBar()
                            // Index 0 holds the student answer strokes.
                            val stuStoke = downloadResult[0]
                            stuStokeLiveData.postValue(Pair(stuStoke, teaCorrectStroke))
                        }
                    }

                    override fun onDownloadFail(code: Int, reason: String) {
                        Log.e("BaseStudyingViewModel", "笔迹下载失败: $reason")
                        postShowToast("笔迹下载失败")
                        postHideProgressBar()
                        // Null tells the observer that no strokes are available.
                        stuStokeLiveData.postValue(null)
                    }
                }
            // An empty or null URL counts as success with empty strokes. For example, a null URL
            // stores "" at index 0, the size becomes 1 and equals 1, and Pair("",
            // teaCorrectStroke) is posted.
            if (TextUtils.isEmpty(downloadUrl)) {
                listener.onDownloadSuccess("")
            } else {
                CloudBeanHandWritingManager.getInstance().downloadHandWriting(
                    downloadUrl,
                    listener
                )
            }
        }
    }
}

/*
 * Loads the student's answer strokes and the teacher's correction strokes for one studying
 * student, and publishes them together as a pair through LiveData. requestStuInfo shows the
 * progress bar, wraps the bean in a Response, attaches the caller's observer to stuStokeLiveData
 * and then runs downloadStrokes on the IO dispatcher. For each URL, downloadStrokes takes an empty
 * result, a cached result or a download from CloudBeanHandWritingManager, and stores it under its
 * index. When both slots are filled, it hides the progress bar and posts Pair(student, teacher). A
 * failure posts null.
 */
package com.xh.pdf.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.xh.common.log.Log
import com.xh.pdf.cloudbean.manager.CloudBeanHandWritingManager
import com.xh.pdf.http.bean.res.Response
import com.xh.pdf.http.bean.shared.StudyingStuBean
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

open class BaseStudyingViewModel(lifecycleOwner: LifecycleOwner) : BaseViewModel(lifecycleOwner) {
    fun downloadStrokes(stuAnswerStrokeUrl: String?, teaCorrectStrokeUrl: String?) {
        val list: MutableList<String?> = arrayListOf(stuAnswerStrokeUrl, teaCorrectStrokeUrl)
        val strokesMap = ConcurrentHashMap<Int, String>()
        // Each index gets its own listener that captures i and s, so every result lands in its own
        // slot whether the callback runs at once or later.
        for (i in list.indices) {
            val s = list[i]
            val listener: CloudBeanHandWritingManager.OnDownloadHandWritingListener =
                    object : CloudBeanHandWritingManager.OnDownloadHandWritingListener {
                override fun onDownloadSuccess(fullStrokes: String) {
                    // The map is concurrent because the callbacks write to it, and they may do so
                    // at once or after a download. For example, an empty student URL fills slot 0
                    // right away, and slot 1 fills when its download finishes.
                    strokesMap[i] = fullStrokes
                    if (!TextUtils.isEmpty(s)) {
                        cache[s!!] = fullStrokes
                    }
                    // index 0 holds the student's strokes, index 1 the teacher's corrections
                    if (strokesMap.size == list.size) {
                        postHideProgressBar()
                        val stuStroke: String? = strokesMap[0]
                        val teaStroke: String? = strokesMap[1]
                        stuStokeLiveData.postValue(Pair(stuStroke, teaStroke))
                    }
                }

                // A failed index is never stored, so the map cannot reach size 2 for this call. If
                // slot 0 fails and slot 1 succeeds, only null is posted and no pair follows.
                override fun onDownloadFail(code: Int, reason: String) {
                    Log.e("BaseStudyingViewModel", "笔迹下载失败: $reason")
                    postShowToast("笔迹下载失败")
                    postHideProgressBar()
                    stuStokeLiveData.postValue(null)
                }
            }
            when {
                // A null or empty URL counts as success with "", so the pair still completes. For
                // example, a missing teacher URL gives Pair(strokes, "").
                TextUtils.isEmpty(s) -> {
                    listener.onDownloadSuccess("")
                }
                // A URL downloaded earlier is served from cache without calling the manager.
                cache[s] != null -> {
                    listener.onDownloadSuccess(cache[s])
                }
                else -> {
                    CloudBeanHandWritingManager.getInstance().downloadHandWriting(s, listener)
                }
            }
        }
    }

    /**
     * After this call, every non-empty URL is downloaded again.
     */
    fun clearCache() {
        cache.clear()
    }

    /**
     * Pair.first holds the student strokes and second the teacher strokes. null means a download
     * failed.
     */
    protected val stuStokeLiveData = MutableLiveData<Pair<String?, String?>?>()


    val cache = hashMapOf<String, String?>()

    fun requestStuInfo(stuBean: StudyingStuBean, observer: Observer<Pair<String?, String?>?>) {

        launchMain {
            showProgressBar()
            val stuInfo = requestStu(stuBean).result
            // The observer is added on each call, using the owner given to the constructor.
            observe(stuStokeLiveData, observer)
            stuInfo?.let {
                withIO {
                    downloadStrokes(it.answer, it.reply)
                }
            }
        }

    }

    /**
     * Resumes immediately with the given bean wrapped in a Response. No request is made.
     */
    suspend fun requestStu(stuBean: StudyingStuBean?) = suspendCoroutine<Response<StudyingStuBean>> {
        it.resume(Response(stuBean))
    }
}

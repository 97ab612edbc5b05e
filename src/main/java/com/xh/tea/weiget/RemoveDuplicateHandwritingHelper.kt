/*
 * Drops repeated strokes from a handwriting string whose parts are split on "=". The first part is
 * kept as it is, and the remaining parts are deduplicated on the IO dispatcher and joined back.
 * The callback then runs on the main thread with the merged string.
 */
package com.xh.tea.weiget

import android.text.TextUtils

import com.xh.common.log.HLog
import com.pelnotor.xh_handwriting.inner.StrokeTools

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 去除重复笔画
 */
class RemoveDuplicateHandwritingHelper {
    private val TAG = "RemoveDuplicateHandwritingHelper"
    fun removeDuplicateStrokes(foreStrokes: String?, onMergeSuccess: (String) -> Unit) {
        // Null or empty input answers at once on the caller's thread with an empty string.
        if (TextUtils.isEmpty(foreStrokes)) {
            onMergeSuccess("")
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            eventPathInfo(foreStrokes!!, onMergeSuccess)
        }
    }

    private suspend fun eventPathInfo(foreStrokes: String, onMergeSuccess: (String) -> Unit) {
        val mergeStrokes = StringBuilder("")
        val strokesList: MutableList<String> = ArrayList()
        StrokeTools.splitString(foreStrokes, "=") { i, strokes ->
            if (i == 0) {
                mergeStrokes.append(strokes)
            } else {
                strokesList.add(strokes)
            }
        }
        // toSet keeps the order in which parts are first seen. So if the split yields h, a, b, a,
        // the result is "h=a=b".
        val set: Set<String> = strokesList.toSet()
        HLog.d(
            TAG,
            "eventPathInfo: strokesList.size=${strokesList.size} toSet.size=${set.size}"
        )
        set.forEach {
            mergeStrokes.append("=").append(it)
        }
        withContext(Dispatchers.Main) {
            onMergeSuccess(mergeStrokes.toString())
        }
    }
}

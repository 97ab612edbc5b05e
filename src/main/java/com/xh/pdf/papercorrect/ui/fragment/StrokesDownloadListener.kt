/*
 * Each listener stores one stroke download into a shared map under its index. The listener that
 * completes the map passes all stored strokes to downloadSuccess.
 */
package com.xh.pdf.papercorrect.ui.fragment

import com.xh.common.log.Log
import com.xh.pdf.doc.homework.manager.DocHandWritingManager
import java.util.concurrent.ConcurrentHashMap

 /**
 * 下载笔迹回调，全部下载完成后回传所有笔迹
 */
class StrokesDownloadListener(private val strokesMap: ConcurrentHashMap<Int, String>, private val index:Int, private val urls: List<String>,private val downloadSuccess:(Array<String>)->Unit,private val downloadFailure:(Int,String)->Unit):
    DocHandWritingManager.OnDownloadHandWritingListener {
    override fun onDownloadSuccess(fullStrokes: String?) {
        strokesMap[index] = fullStrokes ?: ""
        // Completion is judged by map size against URL count, so a null result still counts as an
        // empty string. For example, with 3 URLs, success fires when the third entry is stored.
        if (strokesMap.size == urls.size) {
            downloadSuccess(strokesMap.values.toTypedArray())
        }
    }

    override fun onDownloadFail(code: Int, reason: String?) {
        Log.e(SinglePagerFragment.TAG, "笔迹下载失败: $reason")
        downloadFailure(code, reason?:"")
    }
}

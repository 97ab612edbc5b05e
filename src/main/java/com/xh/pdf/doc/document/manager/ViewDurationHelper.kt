package com.xh.pdf.doc.document.manager

import com.xh.common.log.HLog
import com.xh.common.util.DateUtils
import com.xh.xhcore.common.util.XHSPUtil
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 记录阅读文档浏览时长的message
 */
object ViewDurationHelper {

    //本地保存间隔 (毫秒)
    private val SAVE_LOCAL_VIEW_DURATION = 2 * 60 * 1000L

    //进入页面的时间
    private var mEntryTime = 0L

    //阅读文档 浏览时长 本地保存key前缀, 通过 前缀+"_"+taskId 拼装key
    private const val DOCUMENT_VIEW_DURATION = "document_view_duration"

    private var mTaskId: String? = null

    private var mJob: Job? = null

    private const val TAG = "ViewDurationHelper"

    /**
     * 用于本地保存
     */
    private fun getKey(taskId: String) = "${DOCUMENT_VIEW_DURATION}_$taskId"

    /**
     * 查询 在线 阅读时长
     */
    fun queryOnlineViewDuration(taskId: String) {
        mTaskId = taskId
        HLog.d(TAG, "queryOnlineViewDuration: 进入时间${DateUtils.getDate2LStr2(Date())}")
        mEntryTime = System.currentTimeMillis()
        val localDuration = XHSPUtil.getInt(getKey(taskId))
        mEntryTime -= localDuration * 1000L
        HLog.d(TAG, "queryOnlineViewDuration: 本地有浏览时长 localDuration=$localDuration")
        //本地有 本地先保存到服务器
        if (localDuration != 0) {
            saveOnlineViewDuration(taskId, localDuration)
        }
        startLocalSaveLoop(taskId)
    }

    /**
     * 在线 阅读时长 保存到服务器
     */
    private fun saveOnlineViewDuration(taskId: String, localDuration: Int) {
        if (localDuration < 1) {
            //阅读 浏览时长 少于1s 不增加浏览时长
            return
        }
        // On success, running timing restarts from when the request was sent. Example: entry at 0s, 300s
        // uploaded at 300s, success at 302s gives 300s as the new start.
        val localEntryTime = System.currentTimeMillis()
        // mTaskId, set by queryOnlineViewDuration, is used here rather than the taskId argument.
        StuReadDocReqManager.uploadTimeLong(mTaskId!!, localDuration, {
            //保存服务器成功后 重置进入时间并清空本地时长
            if (mEntryTime != 0L) mEntryTime = localEntryTime
            XHSPUtil.put(getKey(taskId), 0)
        }, {})
    }

    /**
     *  本地时长 保存到 手机本地
     */
    private fun saveLocalViewDuration(taskId: String) {
        if (mEntryTime == 0L) {
            return
        }
        // Total seconds since entry, truncated, replacing the stored value rather than adding to
        // it. Example: 125900 ms gives 125.
        val localBrowseViewDiff = ((System.currentTimeMillis().minus(mEntryTime)) / 1000).toInt()
        HLog.d(TAG, "saveLocalViewDuration: 保存至本地 localBrowseViewDiff=$localBrowseViewDiff")
        XHSPUtil.put(getKey(taskId), localBrowseViewDiff)
    }

    /**
     * 开始本地保存
     */
    private fun startLocalSaveLoop(taskId: String) {
        // The first save runs at once, then every 2 minutes. The job stops only when mJob is
        // cancelled.
        mJob = GlobalScope.launch {
            while (this.isActive) {
                saveLocalViewDuration(taskId)
                delay(SAVE_LOCAL_VIEW_DURATION)
            }
        }
    }

    /**
     * 退出页面时 及主动 保存
     */
    fun onProactivelySaveViewDuration(taskId: String, isCancelJob: Boolean = true) {
        HLog.d(TAG, "onProactivelySaveViewDuration: 退出时间${DateUtils.getDate2LStr2(Date())}")
        // Passing false keeps the local loop running after this upload.
        if (isCancelJob) mJob?.cancel()
        if (mEntryTime == 0L) {
            return
        }
        val localBrowseViewDiff = ((System.currentTimeMillis().minus(mEntryTime)) / 1000).toInt()
        if (isCancelJob) mEntryTime = 0L
        saveOnlineViewDuration(taskId, localBrowseViewDiff)
    }

    /**
     *  页面时间 开启 结束 状态变化改变 isRestart : true 继续计时，false 结束计时
     */
    fun onTimeStatusChange(taskId: String, isRestart: Boolean) {
        HLog.d(TAG, "onTimeStatusChange: isRestart=$isRestart")
        if (isRestart) {
            queryOnlineViewDuration(taskId)
        } else {
            onProactivelySaveViewDuration(taskId)
        }
    }
}

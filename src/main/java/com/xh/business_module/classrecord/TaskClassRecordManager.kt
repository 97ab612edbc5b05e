/*
 * Caches the interaction records of a task by tag, builds the click listener for the record
 * button, and opens a quick-detail manager for a chosen record. getClassRecordListByTask sets
 * curIndex and fills classRecordMap, and on click the listener reads classRecordMap[curIndex]. A
 * single record opens directly, while several records are shown in a popup list. clear() closes
 * any open managers and resets the cache and index.
 */
package com.xh.business_module.classrecord

import android.content.Context
import android.view.View

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.classrecord.bean.ClassRecordBean
import com.xh.business_module.classrecord.bean.ClassRecordResBean
import com.xh.business_module.classrecord.layout.ClassRecordListPopWindow
import com.xh.business_module.classrecord.manager.ClassRecordQuickAnswerManager
import com.xh.business_module.classrecord.manager.ClassRecordQuickChoiceManager
import com.xh.business_module.classrecord.manager.ClassRecordQuickWriteManager
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.AppManager
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest

import java.util.Locale

object TaskClassRecordManager {
    const val TAG = "TaskClassRecordManager"
    /**
     * Keyed by tag, and a stored null still counts as loaded because lookups use containsKey, so
     * that tag is not fetched again.
     */
    val classRecordMap: MutableMap<Int, ArrayList<ClassRecordBean>?> = LinkedHashMap()
    private var taskId: String? = null
    private var curIndex = 0
    private var classRecordListener: View.OnClickListener? = null
    fun clear() {
        closeAll()
        classRecordMap.clear()
        taskId = ""
        curIndex = 0
        classRecordListener = null
    }

    /**
     * Creates the click listener of the interaction record button.
     * @param curRecord whether a micro recording is currently in progress
     */
    fun initClickListener(curRecord: Boolean): View.OnClickListener? {
        // curRecord is captured when the listener is built, so the listener must be rebuilt when
        // the recording state changes.
        classRecordListener = View.OnClickListener { v ->
            if (curRecord) {
                ToastUtils.showShortSafe("微录录制中，请先结束微录")
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return@OnClickListener
            }
            // Every exit path calls trackViewOnClick exactly once, so each click is tracked
            // whether or not anything opens.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return@OnClickListener
            }
            // curIndex is read at click time, so the button shows the list for the tag from the
            // most recent getClassRecordListByTask call.
            if (classRecordMap.isNotEmpty() && classRecordMap[curIndex] != null && classRecordMap[curIndex]!!
                    .isNotEmpty()
            ) {
                val list = classRecordMap[curIndex] ?: run {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return@OnClickListener
                }
                // With one record there is nothing to choose, so it opens at once. Otherwise the
                // popup anchors to the clicked view at offset 0,0.
                if (list.size == 1) {
                    openQuickInfo(list[0])
                } else {
                    val ctx: Context = AppManager.getAppManager()
                        .currentActivity()
                    val window = ClassRecordListPopWindow(list, ctx)
                    window.clickListener = { item ->
                        HLog.d(TAG, "点击item: $item")
                        openQuickInfo(item)
                    }
                    window.show(v, 0, 0, false)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            } else {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
        return classRecordListener
    }

    /**
     * Loads the interaction records of a task, cached per tag.
     * GET: /api/v5/classroom/:classroomId/desktops/:desktopId/tasks/:taskId/type_list_by_task
     */
    fun getClassRecordListByTask(taskId: String, tag: Int, callback: (ArrayList<ClassRecordBean>?) -> Unit) {
        // In this mode the method returns without invoking the callback, so the caller gets no
        // reply at all.
        if (ClassRoomConfig.getInstance().isYunKeTangAiMode) {
            return
        }
        // The index is set before the cache check, so even a cached hit switches which list the
        // button uses.
        curIndex = tag
        if (classRecordMap.containsKey(tag)) {
            // A cache hit answers synchronously, before the method returns.
            callback(classRecordMap[tag])
            return
        }
        val url = String.format(
            Locale.getDefault(),
            "/api/v5/classroom/%s/desktops/%s/tasks/%s/type_list_by_task",
            ClassRoomConfig.getInstance().classRoomId,
            ClassRoomConfig.getInstance().beginClassRoomDeskTopId, taskId
        )
        // One request fetches page 0 with at most 100 records, and no further pages are requested.
        val params = mutableMapOf(
            "tag" to tag.toString(),
            "page" to "0",
            "size" to "100",
            "userId" to ClassRoomConfig.getInstance().getUserId()
        )
        HLog.d(TAG, "获取任务上的互动记录url:$url,参数：$params")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, params, object:
            BaseRequestCallBack<ClassRecordResBean>(){
            override fun successCallBack(baseResBean: ClassRecordResBean) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d(TAG, "获取任务上的互动记录成功：baseResBean：$baseResBean")
                // Only code 200 caches the data and invokes the callback; any other code shows a
                // toast and leaves the callback uncalled.
                if (baseResBean.code == 200) {
                    val res = baseResBean.data
                    classRecordMap[tag] = res
                    callback(baseResBean.data)
                } else {
                    ToastUtils.showShortSafe(baseResBean.msg.toString())
                    HLog.d(
                        TAG,
                        "获取任务上的互动记录失败，code：" + baseResBean.code + ",msg:" + baseResBean.msg
                    )
                }

            }

            // Nothing is cached on failure, so the next call for this tag retries the request, and
            // the callback is not invoked.
            override fun failedCallBack(code: Int, msg: String) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d(TAG, "获取任务上的互动记录失败，code：$code,msg:$msg")
                ToastUtils.showShortSafe(msg.toString())

            }
        })

    }

    private fun openQuickInfo(classRecordEntity: ClassRecordBean) {
        // A record that no student answered opens no manager.
        if (classRecordEntity.list.isNullOrEmpty()) {
            ToastUtils.showShort("当前互动没有学生作答")
            return
        }
        // eventType 0 opens the answer view, 1 the write view and 2 the choice view; any other
        // value does nothing. Each close listener clears its field so that closeAll skips views
        // already closed.
        when (classRecordEntity.eventType) {
            0 -> {
                ClassRecordQuickAnswerManager().apply {
                    initQuickAnswerInfo(classRecordEntity)
                    onCloseClickListener = {
                        classRecordQuickAnswerManager = null
                    }
                    classRecordQuickAnswerManager = this
                }
            }

            1 -> {
                ClassRecordQuickWriteManager().apply {
                    initQuickWriteInfo(classRecordEntity)
                    onCloseClickListener = {
                        classRecordQuickWriteManager = null
                    }
                    classRecordQuickWriteManager = this
                }
            }

            2 -> {
                ClassRecordQuickChoiceManager().apply {
                    initQuickChoiceInfo(classRecordEntity)
                    onCloseClickListener = {
                        classRecordQuickChoiceManager = null
                    }
                    classRecordQuickChoiceManager = this
                }
            }
        }
    }

    /**
     * Each open manager is closed before its reference is dropped, so no detail view stays on
     * screen after clear().
     */
    private fun closeAll() {
        classRecordQuickWriteManager?.closeQuickWrite()
        classRecordQuickAnswerManager?.closeQuickAnswer()
        classRecordQuickChoiceManager?.closeQuickChoice()
        classRecordQuickWriteManager = null
        classRecordQuickAnswerManager = null
        classRecordQuickChoiceManager = null
    }

    /**
     * These fields hold the currently open manager of each kind; openQuickInfo sets them, and a
     * close click or closeAll clears them.
     */
    var classRecordQuickWriteManager: ClassRecordQuickWriteManager? = null
    var classRecordQuickAnswerManager: ClassRecordQuickAnswerManager? = null
    var classRecordQuickChoiceManager: ClassRecordQuickChoiceManager? = null

}

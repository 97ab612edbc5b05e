/*
 * Shows a quick-answer record panel over the current activity and loads its student answers on
 * demand. initQuickAnswerInfo builds a QuickAnswerViewLayout and points its refresh and close
 * callbacks back at this manager. Each refresh sends a GET for one task event, then passes the
 * data to the layout or shows a toast. closeQuickAnswer hides the layout, clears the reference so
 * responses that arrive later do nothing, and then notifies the owner.
 */
package com.xh.business_module.classrecord.manager

import com.xh.business_module.classrecord.bean.ClassRecordBean
import com.xh.business_module.classrecord.bean.ClassRecordQuickAnswerRes
import com.xh.business_module.classrecord.layout.QuickAnswerViewLayout
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.AppManager
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest

class ClassRecordQuickAnswerManager {

    /**
     * Set by initQuickAnswerInfo and cleared by closeQuickAnswer; the callbacks reach it through
     * ?. so they do nothing once it is null.
     */
    private var quickAnswerViewLayout: QuickAnswerViewLayout? = null

    /**
     * Runs after the panel is hidden, whether the layout's close button or the owner called
     * closeQuickAnswer.
     */
    var onCloseClickListener: (() -> Unit)? = null

    fun initQuickAnswerInfo(classRecordEntity: ClassRecordBean) {
        quickAnswerViewLayout = QuickAnswerViewLayout().apply {
            // Captures this classRecordEntity, so every refresh asks for the same task and event.
            onRefreshNewDataListener = {
                getQuickAnswerDetail(classRecordEntity)
            }
            onCloseClickListener = {
                closeQuickAnswer()
            }
            show(AppManager.getAppManager().currentActivity(), classRecordEntity)
        }
    }

    fun closeQuickAnswer() {
        quickAnswerViewLayout?.hide()
        quickAnswerViewLayout = null
        onCloseClickListener?.invoke()
    }

    /**
     * 获取任务的快答详情
     */
    private fun getQuickAnswerDetail(classRecordEntity: ClassRecordBean) {
        // Classroom and desktop ids come from the ClassRoomConfig singleton; taskId and eventId
        // come from the first list entry, so a null or empty list throws here.
        val url = String.format(
            "/api/v5/classroom/%s/desktops/%s/tasks/%s/events/%s/info",
            ClassRoomConfig.getInstance().classRoomId,
            ClassRoomConfig.getInstance().beginClassRoomDeskTopId,
            classRecordEntity.list!![0].taskId,
            classRecordEntity.list!![0].eventId
        )
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<ClassRecordQuickAnswerRes>() {
                override fun successCallBack(baseResBean: ClassRecordQuickAnswerRes) {
                    HLog.d(
                        "TaskClassRecordManager",
                        "获取任务上的快答列表成功：baseResBean：$baseResBean"
                    )
                    // Runs before the code check so the refresh indicator stops for error codes
                    // too.
                    quickAnswerViewLayout?.setRefresh(false)
                    // A delivered response can still carry an error code; only 200 counts as data,
                    // and any other code shows msg.
                    if (baseResBean.code == 200) {
                        quickAnswerViewLayout?.addStuQuickAnswerList(baseResBean.data)
                    } else {
                        ToastUtils.showShortSafe(baseResBean.msg.toString())
                        HLog.d(
                            "TaskClassRecordManager",
                            "获取任务上的快答列表失败，code：${baseResBean.code},msg:${baseResBean.msg}"
                        )
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    // The refresh indicator is also cleared when the request itself fails.
                    quickAnswerViewLayout?.setRefresh(false)
                    HLog.d(
                        "TaskClassRecordManager",
                        "获取任务上的快答列表失败，code：$code,msg:$msg"
                    )
                    ToastUtils.showShortSafe(msg)
                }

            })
    }

}

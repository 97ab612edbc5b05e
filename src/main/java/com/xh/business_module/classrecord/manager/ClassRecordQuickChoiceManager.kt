/*
 * Shows a quick-choice record panel and loads either the whole list or one student's answer.
 * initQuickChoiceInfo builds a QuickChoiceViewLayout and routes its refresh, close and detail
 * callbacks to this manager. Refresh fetches the event's choices and shows only the first result;
 * a detail click fetches one student's info by stuId. Both responses go through the nullable
 * layout reference, which closeQuickChoice clears after hiding it, so replies that come after
 * close do nothing. The owner's onCloseClickListener is notified last.
 */
package com.xh.business_module.classrecord.manager

import com.xh.business_module.classrecord.bean.ClassRecordBean
import com.xh.business_module.classrecord.bean.ClassRecordDetailBean
import com.xh.business_module.classrecord.bean.QuickChoiceResBean
import com.xh.business_module.classrecord.layout.QuickChoiceViewLayout
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.AppManager
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import java.util.Locale

class ClassRecordQuickChoiceManager {

    /**
     * Non-null only between initQuickChoiceInfo and closeQuickChoice.
     */
    private var quickChoiceViewLayout: QuickChoiceViewLayout? = null

    var onCloseClickListener: (() -> Unit)? = null

    fun initQuickChoiceInfo(classRecordEntity: ClassRecordBean) {
        quickChoiceViewLayout = QuickChoiceViewLayout().apply {
            setOnRefreshNewDataListener {
                getQuickChoiceDetail(classRecordEntity)
            }
            setOnCloseClickListener {
                closeQuickChoice()
            }
            // stuId comes from the layout and is put into the per-student request path.
            setOnDetailClickListener { stuId ->
                getSingleStuChoiceDetail(classRecordEntity, stuId)
            }
            show(AppManager.getAppManager().currentActivity(), classRecordEntity)
        }
    }

    fun closeQuickChoice() {
        quickChoiceViewLayout?.hide()
        quickChoiceViewLayout = null
        onCloseClickListener?.invoke()
    }

    /**
     * 获取任务上的快选数据，展示记录列表
     */
    private fun getQuickChoiceDetail(classRecordEntity: ClassRecordBean) {
        // This endpoint takes only eventId in its path; the desktop id travels in reqMap instead.
        val url = String.format(
            "/api/v4/quickSelect/eventId/%s/getByEventId",
            classRecordEntity.list!![0].eventId
        )
        // Sent as parameters of the GET; mode and statistics are fixed for every request.
        val reqMap = HashMap<String, Any>()
        reqMap["desktopIds"] = ClassRoomConfig.getInstance().beginClassRoomDeskTopId
        reqMap["mode"] = 3
        reqMap["statistics"] = 1
        HLog.d("TaskClassRecordManager", "getAllInfo url: $url bean: $reqMap")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            reqMap,
            object : BaseRequestCallBack<QuickChoiceResBean>() {
                override fun successCallBack(baseResBean: QuickChoiceResBean) {
                    HLog.d(
                        "TaskClassRecordManager",
                        "获取任务上的快选成功：baseResBean：$baseResBean"
                    )
                    quickChoiceViewLayout?.setRefresh(false)
                    // Accepts only code 200 with a non-empty list and shows just element 0; a 200
                    // with an empty list falls to the toast branch.
                    if (baseResBean.code == 200 && baseResBean.data != null && baseResBean.data!!.isNotEmpty()) {
                        quickChoiceViewLayout?.refreshQuickChoiceInfo(baseResBean.data!![0])
                    } else {
                        ToastUtils.showShortSafe(baseResBean.msg.toString())
                        HLog.d(
                            "TaskClassRecordManager",
                            "获取任务上的快选记录失败，code：${baseResBean.code},msg:${baseResBean.msg}"
                        )
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    // Clears the refresh indicator so a failed load does not leave it spinning.
                    quickChoiceViewLayout?.setRefresh(false)
                    HLog.d(
                        "TaskClassRecordManager",
                        "获取任务上的快选记录失败，code：$code,msg:$msg"
                    )
                    ToastUtils.showShortSafe(msg)
                }

            })
    }

    /**
     * 获取任务上的单个学生的快选详情
     */
    private fun getSingleStuChoiceDetail(classRecordEntity: ClassRecordBean, stuId: Int) {
        // The default-locale overload formats stuId through %s as its plain toString; the path
        // also needs the first list entry to exist.
        val url = String.format(
            Locale.getDefault(),
            "/api/v5/students/%s/classroom/%s/desktops/%s/tasks/%s/events/%s/info",
            stuId,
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
            object : BaseRequestCallBack<ClassRecordDetailBean>() {
                // Unlike the list request, this callback never touches the refresh indicator.
                override fun successCallBack(baseResBean: ClassRecordDetailBean) {
                    HLog.d(
                        "TaskClassRecordManager",
                        "获取任务上的学生快选成功：baseResBean：$baseResBean"
                    )
                    // Data must be non-null before it is handed to the layout; otherwise the
                    // server msg is shown.
                    if (baseResBean.code == 200 && baseResBean.data != null) {
                        quickChoiceViewLayout?.setStuAnswerDetail(baseResBean.data!!)
                    } else {
                        ToastUtils.showShortSafe(baseResBean.msg.toString())
                        HLog.d(
                            "TaskClassRecordManager",
                            "获取任务上的学生快选记录失败，code：${baseResBean.code},msg:${baseResBean.msg}"
                        )
                    }
                }

                // A failed detail request only logs and shows a toast; the panel stays as it was.
                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d(
                        "TaskClassRecordManager",
                        "获取任务上的学生快选记录失败，code：$code,msg:$msg"
                    )
                    ToastUtils.showShortSafe(msg)
                }

            })
    }

}

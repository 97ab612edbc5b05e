/*
 * Shows a QuickWriteViewLayout on the current activity for one class record and routes its
 * refresh, item-click and close events back here. A refresh request fetches one page of messages
 * from the server and appends it to the layout. An item click reads that student's note file and
 * shows its text. The layout reference is the shared state: initQuickWriteInfo sets it and
 * closeQuickWrite clears it. Every callback reaches the UI through safe calls, so a response that
 * arrives after close does nothing.
 */
package com.xh.business_module.classrecord.manager

import com.xh.business_module.classrecord.bean.ClassRecordBean
import com.xh.business_module.classrecord.bean.ClassRecordQuickWriteDetail
import com.xh.business_module.classrecord.bean.ClassRecordQuickWriteRes
import com.xh.business_module.classrecord.helper.ClassRecordNoteDownloadHelper
import com.xh.business_module.classrecord.layout.QuickWriteViewLayout
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.AppManager
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest

/**
 * 任务中教室笔记快写管理类-查看学生的快写信息
 */
class ClassRecordQuickWriteManager {

    /**
     * Non-null only between initQuickWriteInfo and closeQuickWrite.
     */
    private var quickWriteViewLayout: QuickWriteViewLayout? = null

    //关闭学生快写列表弹框的回调
    var onCloseClickListener: (() -> Unit)? = null


    /**
     * 初始化学生快写列表的数据
     */
    fun initQuickWriteInfo(classRecordEntity: ClassRecordBean) {
        // The refresh listener captures classRecordEntity, and each page request reads eventId
        // from its first list entry. That list must be non-null and non-empty, or the `!!` access
        // throws.
        quickWriteViewLayout = QuickWriteViewLayout().apply {
            //实现加载新数据
            onRefreshNewDataListener = { index ->
                getQuickWriteList(classRecordEntity, index)
            }
            // position is ignored, because the detail object alone carries the note url and
            // message id.
            onItemClickListener = { position, quickWriteDetail ->
                getSingleStuDetail(quickWriteDetail)
            }
            // The layout's own close button goes through closeQuickWrite, so the reference is
            // cleared and the outer listener fires, the same as an external close.
            onCloseClickListener = {
                closeQuickWrite()
            }
        }.also {
            // Attached to whichever activity AppManager reports as current at the moment of the
            // call.
            it.show(AppManager.getAppManager().currentActivity(), classRecordEntity)
        }
    }


    /**
     * 点击收起按钮时
     */
    fun closeQuickWrite() {
        // The layout is hidden and the reference dropped before the outer listener runs, so that
        // listener sees the manager already closed.
        quickWriteViewLayout?.hide()
        quickWriteViewLayout = null
        onCloseClickListener?.invoke()
    }


    /**
     * 获取学生的快写分页数据
     */
    private fun getQuickWriteList(classRecordEntity: ClassRecordBean, index: Int) {
        //userId，classRoomId，desktopId，包含在事件中eventId-0-quickwriters--获取快写分页数据
        val url2 = String.format("/api/v4/teachers/%s/classrooms/%s/desktops/%s/quickwriters/%s/msgs/list", ClassRoomConfig.getInstance().userId, ClassRoomConfig.getInstance().classRoomId, ClassRoomConfig.getInstance().beginClassRoomDeskTopId, classRecordEntity.list!![0].eventId)
        // index comes straight from the layout's refresh listener and the page size is fixed, e.g.
        // index 2 gives "...?index=2&pageSize=30".
        val quickWriteUrl = "$url2?index=$index&pageSize=30"
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, quickWriteUrl, null, object : BaseRequestCallBack<ClassRecordQuickWriteRes>() {
            override fun successCallBack(baseResBean: ClassRecordQuickWriteRes) {
                HLog.d("TaskClassRecordManager", "获取任务上的快写列表成功：baseResBean：$baseResBean")
                // The refresh indicator is stopped before the business code is checked, so it also
                // stops when the request reached the server but was rejected.
                quickWriteViewLayout?.setRefresh(false)
                if (baseResBean.code == 200) {
                    // Only code 200 appends; a null data or msgs is passed on as null.
                    quickWriteViewLayout?.addStuQuickWriteList(baseResBean.data?.msgs)
                } else {
                    ToastUtils.showShortSafe(baseResBean.msg.toString())
                    HLog.d("TaskClassRecordManager", "获取任务上的快写列表失败，code：${baseResBean.code},msg:${baseResBean.msg}")
                }
            }

            override fun failedCallBack(code: Int, msg: String) {
                // On transport failure the indicator is also stopped, and the message is both
                // logged and shown as a toast.
                quickWriteViewLayout?.setRefresh(false)
                HLog.d("TaskClassRecordManager", "获取任务上的快写列表失败，code：$code,msg:$msg")
                ToastUtils.showShortSafe(msg)
            }
        })
    }


    /**
     * 获取单个学生快写数据
     */
    private fun getSingleStuDetail(quickWriteDetail: ClassRecordQuickWriteDetail) {
        // msgUrl and quickWriterMsgId identify the note for the helper; on success the raw note
        // text goes to the layout's detail view.
        ClassRecordNoteDownloadHelper.readNoteFile(quickWriteDetail.msgUrl, quickWriteDetail.quickWriterMsgId, object : ClassRecordNoteDownloadHelper.NoteDownloadListener {
            override fun onSuccess(note: String) {
                quickWriteViewLayout?.showDetailInfo(note)
            }

            // A failure is only logged, with no toast, and the layout stays on its current
            // content.
            override fun onFailed(errorCode: Int, httpMsg: String?) {
                HLog.d("TaskClassRecordManager", "快写笔记获取失败!")
            }
        })
    }


}

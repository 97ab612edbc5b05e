/*
 * Shows a full-screen, centered confirmation dialog that renders caller-supplied HTML and, on
 * confirm, converts that HTML into a PDF with a timestamped name. Callers must set htmlContent
 * before the view is built, because initView reads it only once. Every click first passes a
 * quick-click guard. Confirm also requires non-empty content and a network connection, and the
 * dialog closes only when the conversion callback fires. A private routine builds a resource
 * request from classroom, desktop and user ids and sends it through CreateTaskHelper.
 */
package com.xh.stu.weiget

import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.R
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.db.TaskDetail
import com.xh.business_module.helper.CreateTaskHelper
import com.xh.common.base.BaseDialogFragment
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.requestbean.CreateResRequestBean
import com.xh.tea.manager.ConvertPdfCreateTask

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 使用AiAssistantCreateTaskDialogV2
 * */
@Deprecated("使用AiAssistantCreateTaskDialogV2")
class AiAssistantCreateTaskDialog: BaseDialogFragment(),View.OnClickListener{
    private var tvContent: TextView?=null
    /**
     * Read once in initView, so changing it after the view exists does not update the shown text,
     * though confirm still converts the newest value.
     */
    var htmlContent:String?=null
    override fun getRootViewLayout(): Int {
        return R.layout.layout_ai_create_task_dialog
    }

    override fun isNeedHeadView(): Boolean {
        return false;
    }

    override fun initView() {
        tvContent=generateFindViewById(R.id.tvContent)
        generateFindViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        generateFindViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)
        tvContent?.text =
            Html.fromHtml(htmlContent)
    }

    override fun onClick(v: View) {
        // A click that comes too soon after the previous one is only tracked and then ignored.
        // Every exit path of this method still calls trackViewOnClick.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {//防抖
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v.id) {
            R.id.tv_cancel -> {
                dismissAllowingStateLoss()
            }
            R.id.tv_confirm -> {
                // Null or empty content shows a toast and returns before the network check runs.
                if(TextUtils.isEmpty(htmlContent)){
                  ToastUtils.showShort("暂无转换内容")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                if(NetWorkCheckHelper.getInstance().noNetWorkCheck()){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // The !! holds because the check above returns on null. Dismissal happens only in
                // the completion lambda, so the dialog stays open while conversion runs.
                ConvertPdfCreateTask.createHtmlToPDF(htmlContent!!,getPdfPathName()){
                   dismissAllowingStateLoss()
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun isFullScreenWithStatusBar(): Boolean {
        return false
    }

    override fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getDialogGravity(): Int {
        return Gravity.CENTER
    }

    override fun getOnCancelEnable(): Boolean {
        return false
    }

    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }
    /**
     * Uses the current time to the second, giving 14 digits between the prefix and ".pdf". Two
     * confirms within the same second therefore produce the same file name.
     */
    private fun getPdfPathName(): String {
        val simpleDateFormat =
            SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
        val format =
            simpleDateFormat.format(Date())
        return "未命名文档" + format + ".pdf"
    }
   /**
    * The progress dialog is hidden on both outcomes. Only success dismisses this dialog, so after
    * a failure it stays open with the error shown in a toast.
    */
   private fun createTask(resourceId: String, fileName: String, fileUrl: String){
        val createResRequestBean = CreateResRequestBean()
        createResRequestBean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId())
        createResRequestBean.setDesktopId(
            ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition())
        createResRequestBean.setFileName(fileName)
        createResRequestBean.setSourceId(resourceId)
        createResRequestBean.setToolType(8)
        createResRequestBean.setUserId(ClassRoomConfig.getInstance().getUserId())
        createResRequestBean.setFileUrl(fileUrl)
        HLog.d(  "AiAssistantCreateTaskDialog" ,"ai助手转换后创建pdf任务参数: $createResRequestBean")
        CreateTaskHelper.getInstance().createTask(14,
            createResRequestBean,
            object : CreateTaskHelper.ICreateTaskCallBackListener {
                override fun createTaskSuccess(taskDetail: TaskDetail) {
                    ToastUtils.showShort("发送成功")
                    CommonDialogHelper.getInstance().hideProgress()
                    dismissAllowingStateLoss()
                }

                override fun createTaskFailed(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    ToastUtils.showShort("发送失败:$msg")
                }
            })
    }
}

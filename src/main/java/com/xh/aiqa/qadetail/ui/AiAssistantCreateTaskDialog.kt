/*
 * Shows a centered, full-screen dialog that renders a markdown answer as a scrolling list and, on
 * confirm, exports the content view to PDF and uploads it. initView reads htmlContent once and
 * fills the RecyclerView through a Markwon adapter that also handles tables. onClick either closes
 * the dialog or runs the export chain: it checks the content and the network, shows progress, and
 * hands llContent to ExportPdfCreateTaskHelper.viewToPdf. On success, it passes the file path and
 * name to ConvertPdfCreateTask.uploadToDataCenter, whose callback dismisses the dialog.
 */
package com.xh.aiqa.qadetail.ui

import android.text.TextUtils
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.aiqa.R
import com.xh.aiqa.qadetail.manager.ExportPdfCreateTaskHelper
import com.xh.aiqa.qadetail.util.MarkdownRenderer
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.db.TaskDetail
import com.xh.business_module.helper.CreateTaskHelper
import com.xh.common.base.BaseDialogFragment
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.requestbean.CreateResRequestBean
import com.xh.tea.manager.ConvertPdfCreateTask

import io.noties.markwon.recycler.MarkwonAdapter
import io.noties.markwon.recycler.table.TableEntry

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.commonmark.ext.gfm.tables.TableBlock

class AiAssistantCreateTaskDialog : BaseDialogFragment(), View.OnClickListener {
    /**
     * Shows the parsed markdown, with one block per row.
     */
    private var rlv: RecyclerView? = null

    /**
     * The container that is handed to viewToPdf as entry 0 of the SparseArray on confirm. It stays
     * null until initView runs.
     */
    private var llContent: LinearLayout ? = null
    /**
     * Markdown source for both the list and the export. initView reads it only once, so it must be
     * assigned before the dialog's view is created. If it is null or empty, export is blocked on
     * confirm.
     */
    var htmlContent: String? = null

    override fun getRootViewLayout(): Int {
        return R.layout.layout_ai_create_task_dialog
    }

    override fun isFullScreenWithStatusBar(): Boolean {
        return false
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    override fun getDialogGravity(): Int {
        return Gravity.CENTER
    }

    /**
     * Neither back press nor an outside touch closes the dialog. It closes only through tv_cancel
     * or through the upload callback in onClick.
     */
    override fun getOnCancelEnable(): Boolean {
        return false
    }

    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    override fun getDialogWidth(): Int {
        return ConstraintLayout.LayoutParams.MATCH_PARENT
    }

    override fun getDialogHeight(): Int {
        return ConstraintLayout.LayoutParams.MATCH_PARENT
    }

    /**
     * Binds the views and sends both buttons to onClick. It then builds a Markwon adapter in which
     * ordinary blocks use adapter_default_entry with its text id, while TableBlock nodes get a
     * TableEntry whose cells are inflated from view_table_entry_cell.
     */
    override fun initView() {
        rlv = generateFindViewById(R.id.message_tv) as RecyclerView
        llContent = generateFindViewById(R.id.llContent) as LinearLayout
        val mTvCancel = generateFindViewById(R.id.tv_cancel) as TextView
        val mTvSure = generateFindViewById(R.id.tv_confirm) as TextView
        mTvCancel.setOnClickListener(this)
        mTvSure.setOnClickListener(this)
        val markdownRenderer = MarkdownRenderer(context)

        // markdown item 适配
        val markdownAdapter = MarkwonAdapter.builder(
            R.layout.adapter_default_entry,
            R.id.text
        )
            .include(
                TableBlock::class.java, TableEntry.create { builder: TableEntry.Builder ->
                    builder
                        .tableLayout(
                            R.layout.adapter_table_block,
                            R.id.table_layout
                        )
                        .textLayoutIsRoot(R.layout.view_table_entry_cell)
                }
            )
            .build()
        rlv?.layoutManager = LinearLayoutManager(Utils.getContext(), LinearLayoutManager.VERTICAL, false)
        rlv?.adapter = markdownAdapter
        // With no item animator and nested scrolling turned off, rows appear without change
        // animations and the list does not dispatch nested scroll to its parent.
        rlv?.itemAnimator = null
        rlv?.isNestedScrollingEnabled = false
        val markwon = markdownRenderer.getMarkwon();
        // A null htmlContent falls back to placeholder text, so the list always shows something
        // even though confirm will still refuse to export.
        markdownAdapter.setMarkdown(markwon, htmlContent ?:"暂无回答")
    }


    override fun onClick(v: View) {
        // A click that comes too soon after the previous one is dropped. Like every other exit
        // below, it still reports the click to SensorsDataAutoTrackHelper exactly once.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        val id = v.id
        if (id == R.id.tv_cancel) {
            dismissAllowingStateLoss()
        } else if (id == R.id.tv_confirm) {
            // Null and zero-length content both stop here with a toast, before any network check
            // or progress dialog.
            if (TextUtils.isEmpty(htmlContent)) {
                ToastUtils.showShort("暂无转换内容")
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
            // With no network the method returns before any progress dialog is shown, so nothing
            // needs hiding.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
            // Both the second viewToPdf callback and the result callback hide this progress
            // dialog.
            CommonDialogHelper.getInstance().showProgress()
            // The SparseArray maps key 0 to llContent. The first callback does nothing.
            ExportPdfCreateTaskHelper.viewToPdf(
                SparseArray<View>().apply {
                    put(
                        0,
                        llContent
                    )
                    },
                {},{
                     CommonDialogHelper.getInstance().hideProgress()
                },
                { isSuccess, blackPdfPath, blackPdfPathName ->
                    CommonDialogHelper.getInstance().hideProgress()
                    // This runs only when isSuccess holds. The dialog closes only when the upload's
                    // own callback fires.
                    if (isSuccess) {
                        // The upload receives the exported file's path and name exactly as
                        // viewToPdf delivered them.
                        ConvertPdfCreateTask.uploadToDataCenter(blackPdfPath, blackPdfPathName) {
                            dismissAllowingStateLoss()
                        }
                    }
                }
            )
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun getPdfPathName(): String {
        return "未命名文档" + SimpleDateFormat(
            "yyyyMMddHHmmss",
            Locale.US
        ).format(Date()) + ".pdf"
    }


    private fun createTask(resourceId: String, fileName: String, fileUrl: String) {
        val createResRequestBean = CreateResRequestBean()
        createResRequestBean.setClassroomId(ClassRoomConfig.getInstance().classRoomId)
        createResRequestBean.setDesktopId(ClassRoomConfig.getInstance().desktopIdByViewPagerPosition)
        createResRequestBean.setFileName(fileName)
        createResRequestBean.setSourceId(resourceId)
        createResRequestBean.setToolType(8)
        createResRequestBean.setUserId(ClassRoomConfig.getInstance().userId)
        createResRequestBean.setFileUrl(fileUrl)
        HLog.d("AiAssistantCreateTaskDialog", "ai助手转换后创建pdf任务参数: $createResRequestBean")
        CreateTaskHelper.getInstance().createTask(
            14,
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

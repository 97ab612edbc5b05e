/*
 * Shows a centered, fixed-size dialog that lists every locally stored task detail for the current
 * classroom desktop, in ascending creation-time order. initView loads the tasks through
 * TaskDetailDaoHelper using the desktop id from StudentClassRoomConfig and passes the list to
 * StudentListAdapter. The adapter binds each row's icon, memo text and a status label. The label's
 * text and colour depend on the task type: study time for type 10, submission and score for type
 * 18, a clickable report entry for type 31, and the student's presence in viewedIds for all other
 * types.
 */
package com.xh.studesktop.widget

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.db.TaskDetail
import com.xh.business_module.dbhelper.TaskDetailDaoHelper
import com.xh.comm.utils.TimeUtil
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.ContextMessage
import com.xh.common.util.Utils
import com.xh.recycledecoration.LinearManagerSpaceItem
import com.xh.smartclassstu.R
import com.xh.smartclassstu.adapter.LocalTaskResHelper

class StuSingleSayTranscriptDialog : BaseDialogFragment() {

    /**
     * Binds one TaskDetail per row into the transcript item layout.
     */
    class StudentListAdapter(data: List<TaskDetail>) : BaseQuickAdapter<TaskDetail, BaseViewHolder>(
        com.xh.smartclassstu.R.layout.stu_single_say_transcript_item_layout,
        data
    ) {

        /**
         * Each bind sets the icon, name, enabled state, text and colour, so a recycled row shows
         * nothing left over from its previous task.
         */
        override fun convert(helper: BaseViewHolder, item: TaskDetail) {

            val mIvTaskImg = helper.getView<ImageView>(com.xh.smartclassstu.R.id.ivTaskImg)
            val mTvTaskName = helper.getView<TextView>(com.xh.smartclassstu.R.id.tvTaskName)
            val mTvTaskViewStatus = helper.getView<TextView>(com.xh.smartclassstu.R.id.tvTaskViewStatus)
            // The same integer picks both the icon resource and the status branch below.
            val taskType = item.taskType.toInt()
            mIvTaskImg.setImageResource(LocalTaskResHelper.getLocalCourseTaskRes(taskType))
            mIvTaskImg.visibility = View.VISIBLE
            mTvTaskName.text = item.memo

            // Reset on every bind so that only type-31 rows end up enabled.
            mTvTaskViewStatus.isEnabled = false
            when (taskType) {
                10 -> {
                    // Zero and negative study times both count as not studied.
                    if (item.studyTime <= 0) {
                        mTvTaskViewStatus.text = "未学"
                        mTvTaskViewStatus.setTextColor(mContext.getColor(R.color.color_666666))
                    } else {
                        // studyTime is divided by 1000 before formatting, so a value of 90000
                        // passes 90 to TimeUtil.
                        mTvTaskViewStatus.text = "已学 (" + TimeUtil.getFormatTimeLength(item.studyTime / 1000) + ")"
                        mTvTaskViewStatus.setTextColor(mContext.getColor(R.color.comm_btn_menu_text_color))
                    }
                }
                18 -> {
                    if (item.completed) {
                        // A score of zero or less shows the submitted label without a score, so a
                        // zero score looks the same as no score.
                        if (item.score <= 0) {
                            mTvTaskViewStatus.text = "已交"
                        } else {
                            mTvTaskViewStatus.text = "已交 (" + item.score + "分)"
                        }
                        mTvTaskViewStatus.setTextColor(mContext.getColor(R.color.comm_btn_menu_text_color))
                    } else {
                        mTvTaskViewStatus.text = "未交"
                        mTvTaskViewStatus.setTextColor(mContext.getColor(R.color.color_666666))
                    }
                }
                31 -> {
                    mTvTaskViewStatus.isEnabled = true
                    mTvTaskViewStatus.text = "学情报告"
                    mTvTaskViewStatus.setTextColor(mContext.getColor(R.color.comm_btn_menu_text_color))
                    // The click sends the row's answerSheetId through ContextMessage under the
                    // report key and then records the click with the Sensors tracker.
                    mTvTaskViewStatus.setOnClickListener { v ->
                        ContextMessage.sendMsg("stu_enter_yzy_study_report", item.answerSheetId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                }
                else -> {
                    // The null check comes first and short-circuits. The current student's id is
                    // converted to a string before it is looked up in viewedIds.
                    if (item.viewedIds != null && item.viewedIds.isNotEmpty() && item.viewedIds.contains(StudentClassRoomConfig.getInstance().studentId.toString())) {
                        mTvTaskViewStatus.text = "已看"
                        mTvTaskViewStatus.setTextColor(mContext.getColor(R.color.comm_btn_menu_text_color))
                    } else {
                        mTvTaskViewStatus.text = "未看"
                        mTvTaskViewStatus.setTextColor(mContext.getColor(R.color.color_666666))
                    }
                }
            }
        }


    }

    override fun getRootViewLayout(): Int {
        return com.xh.smartclassstu.R.layout.stu_single_say_transcript_dialog_layout
    }

    /**
     * Builds the list at creation time, so tasks added later are not shown until the dialog is
     * opened again.
     */
    override fun initView() {

        val mTvTitle = mRootView.findViewById<TextView>(com.xh.smartclassstu.R.id.tvTitle)
        val mRvStu = mRootView.findViewById<RecyclerView>(com.xh.smartclassstu.R.id.rvStu)
        mRvStu.layoutManager = LinearLayoutManager(context)
        // Adds 16 units of spacing between rows through the project's LinearManagerSpaceItem
        // decoration.
        mRvStu.addItemDecoration(LinearManagerSpaceItem(16))
        val taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskByAscCreateTime(StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId)
        mRvStu.adapter = StudentListAdapter(taskDetails)

    }

    /**
     * The width and height come from dimension resources and stay the same whatever the screen
     * size.
     */
    override fun getDialogWidth(): Int {
        return Utils.getDimension(com.xh.smartclassstu.R.dimen.dp_600)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(com.xh.smartclassstu.R.dimen.dp_560)
    }

    override fun getWindowAnimations(): Int {
        return com.xh.smartclassstu.R.style.image_folder_dialog_fragment
    }

    override fun getDialogGravity(): Int {
        return Gravity.CENTER
    }

}

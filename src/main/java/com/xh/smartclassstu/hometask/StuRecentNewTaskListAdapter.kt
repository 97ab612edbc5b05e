/*
 * Binds each task row of a student's recent new task list by reusing the parent adapter's binding
 * and then adjusting layout and text. Container width and image margin are set before the parent
 * binds; afterwards the row's index is hidden and the classroom name is shown. A click on a row
 * with status 2 only shows a toast. Any other click records the row position and task id in shared
 * parent fields, sends the task under STU_RECENT_NEW_TASK_CLICK, and rebinds the whole list.
 */
package com.xh.smartclassstu.hometask

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.db.TaskDetail
import com.xh.common.util.ContextMessage
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.smartclassstu.R
import com.xh.studesktop.adapter.TutorStudentTaskListAdapter

class StuRecentNewTaskListAdapter(data: ArrayList<TaskDetail>?) : TutorStudentTaskListAdapter(data) {

    companion object {
        const val STU_RECENT_NEW_TASK_CLICK = "stu_recent_new_task_click"
    }

    override fun convert(helper: BaseViewHolder, item: TaskDetail) {
        // Width and margin are set again on every bind, since recycled views keep whatever values
        // the last bind left.
        val contentLl: RelativeLayout = helper.getView(R.id.rlContainer)
        val contentLp = contentLl.layoutParams
        contentLp.width = Utils.getDimension(com.xh.business_module.R.dimen.dp_640)
        contentLl.layoutParams = contentLp

        val taskPictureIv: ImageView = helper.getView(R.id.ivTaskImg)
        val taskPictureLp = taskPictureIv.layoutParams as RelativeLayout.LayoutParams
        taskPictureLp.marginStart = Utils.getDimension(com.xh.business_module.R.dimen.dp_24)
        taskPictureIv.layoutParams = taskPictureLp

        super.convert(helper, item)
        val indexTv = helper.getView<TextView>(R.id.tvStuTaskIndex)
        indexTv.visibility = View.GONE
        indexTv.text = ""
        val tvName = helper.getView<TextView>(R.id.tvName)
        tvName.visibility = View.VISIBLE
        // A null or empty name gives an empty string; for example, "Math" becomes " 《Math》" with a
        // leading space.
        tvName.text = if (!TextUtils.isEmpty(item.classroomName)) {
            " 《${item.classroomName}》"
        } else {
            ""
        }

        // The listener is replaced on each bind, so it always captures the item currently shown in
        // this row.
        contentLl.setOnClickListener { view ->
            if (item.taskStatus == 2) {
                ToastUtils.showShort("该任务已被老师锁定，无法查看。")
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }
            currentClickPos = helper.adapterPosition

            ContextMessage.sendMsg(STU_RECENT_NEW_TASK_CLICK, item)
            lastSelected = item.taskId
            // Every row is rebound, not only this one, after lastSelected has changed.
            notifyDataSetChanged()

            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}

/*
 * Binds classroom task rows: each row shows its 1-based position, a local icon for its itemType,
 * and text chosen by type. A tap passes the item to onTaskDetailClick unless the quick-click guard
 * or the no-network check stops it. Binding also writes back into each TaskDetail, marking it as
 * coming from the prepare desktop and recording its adapter position, so the item carries its row
 * when the callback receives it.
 */
package com.xh.smartclassstu.courselib.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.business_module.db.TaskDetail
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils
import com.xh.smartclassstu.R
import com.xh.smartclassstu.adapter.LocalTaskResHelper

class CourseLibTaskListAdapter(var type: Int, data: List<TaskDetail>) : BaseQuickAdapter<TaskDetail, BaseViewHolder>(R.layout.course_stu_classroom_task_item_layout,data)  {
    /**
     * When this is null, taps that pass the guards do nothing.
     */
    var onTaskDetailClick: ((task: TaskDetail) -> Unit)? = null
    override fun convert(helper: BaseViewHolder, item: TaskDetail) {
        val itemType = item.itemType
        val rlContainer = helper.getView<RelativeLayout>(R.id.rlContainer)
        rlContainer.setBackground(OneDrawableUnits.getInstance()
                .createDrawable(R.drawable.classroom_desktop_list_item_bg, 0.1f))
        // A new listener on each bind captures the current item, so a recycled view never reports
        // the item it held before.
        rlContainer.setOnClickListener {
            // Both guards run before the callback; if either returns true, the tap is dropped.
            if (QuickClickCheckHelper.getInstance().interceptLongQuickClickEvent()) {
                return@setOnClickListener
            }
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnClickListener
            }
            onTaskDetailClick?.invoke(item)
        }
        val tvOnlyTeaSee = helper.getView<TextView>(R.id.tvOnlyTeaSee)

        //背景样式默认不为选中样式：后面通过判断做出补充
        rlContainer.setEnabled(true)
        //点签算分下课数据自动展现锁标志
        helper.getView<ImageView>(R.id.ivStudyLock).setVisibility(View.GONE)
        //编辑按钮匹配字体颜色，
        helper.getView<TextView>(R.id.tvEditInfo).setTextColor(Utils.getColor(R.color.color_333333))
        //编辑按钮匹配背景颜色
        rlContainer.setBackground(OneDrawableUnits.getInstance()
                .createDrawable(R.drawable.ai_student_task_item_bg_3, 0.1f))

        //是否为仅老师可见
        if (item.isOnlyTeacherSee) {
            tvOnlyTeaSee.setVisibility(View.VISIBLE)
        } else {
            tvOnlyTeaSee.setVisibility(View.GONE)
        }
        // Shows adapterPosition + 1; for example, the first row reads 1.
        helper.setText(R.id.tvPrepareIndex, (helper.getAdapterPosition() + 1).toString() + "")
        // The stored position is current only as of the last bind; inserts or removals shift it
        // until the row rebinds.
        item.adapterPosition = helper.getAdapterPosition()
        val ivRelationIcon = helper.getView<ImageView>(R.id.ivRelationIcon)
        item.isFromPrepareDeskTop = true
        item.adapterPosition = helper.getAdapterPosition()

        val ivTaskImg = helper.getView<ImageView>(R.id.ivTaskImg)
        ivTaskImg.setImageResource(LocalTaskResHelper.getLocalCourseTaskRes(itemType))
        // The update label is shown only when taskStatus is 4.
        helper.setGone(R.id.item_tv_update, item.taskStatus == 4)

        // Type 1 shows its content and hides the icon; the listed types show the icon and memo;
        // any other type leaves tvEditInfo's text unchanged.
        when (itemType) {
            //公告
            1 -> {
                val tvNoticeName = helper.getView<TextView>(R.id.tvEditInfo)
                tvNoticeName.setText(item.content)
                ivTaskImg.setVisibility(View.GONE)
            }
            //抢答
            2,
            //推屏
            3,
            //习题
            4,
            //测验
            5,
            //投票
            6,
            //分组
            7,
            //签到
            8,
            //投票 新版
            10,
            //选人 新版
            11,
            //自由竞争
            12,
            //微课
            13,
            //问卷
            14,
            //课堂讨论
            19,
            //闯关
            18,
            //白板
            27,
            //任务单
            24,
            //止步区
            31,
            //板书上传
            23, -> {
                ivTaskImg.setVisibility(View.VISIBLE)
                helper.getView<TextView>(R.id.tvEditInfo).setText(item.memo)
                // Type 23 replaces the memo with a fixed label and disables the row; the row is
                // enabled again at the start of every bind, so recycled views recover.
                if (itemType == 23) {
                    helper.getView<TextView>(R.id.tvEditInfo).setText("讨论区")
                    //禁用
                    rlContainer.setEnabled(false)
                }
            }
            else -> {}
        }

    }
}

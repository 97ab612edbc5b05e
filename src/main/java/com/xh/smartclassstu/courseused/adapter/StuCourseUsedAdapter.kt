/*
 * Binds each ClassRoomDetail to one row of a single-layout list: convert fills a row from one item
 * on every bind, and getAdapterPosition maps a courseware or package id back to its list index.
 */
package com.xh.smartclassstu.courseused.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.comm.utils.TimeUtil
import com.xh.responsebean.ClassRoomDetail
import com.xh.smartclassstu.R

import java.util.Date

/**
 * Description:event播课件Adapter
 *
 */

class StuCourseUsedAdapter(data: MutableList<ClassRoomDetail>? = null) :
    BaseQuickAdapter<ClassRoomDetail, BaseViewHolder>(R.layout.stu_course_used_package_item_layout, data) {
    companion object {
        /**
         * 单个课件
         */
        const val TYPE_CLASS = 1
        /**
         * 课件包
         */
        const val TYPE_FILE_PACKAGE = 2
        const val TYPE_NEXT_WEEK = 4
    }

    /**
     * Recycled rows keep old view state, so every view here is set on each bind, not only when a
     * value changes.
     */
    override fun convert(helper: BaseViewHolder, item: ClassRoomDetail) {

        //刷新回来后背景要重置
        helper.setBackgroundRes(R.id.rl_root_view, R.drawable.bg_class_item_selector)

        val ivOrderMode = helper.getView<ImageView>(R.id.ivStudyOrderMode)
        val tvClassRoomName = helper.getView<TextView>(R.id.tvClassRoomName)
        val tvStuFinishNum = helper.getView<TextView>(R.id.tvStuFinishNum)
        val tvtime = helper.getView<TextView>(R.id.tvtime)
        val tvId = helper.getView<TextView>(R.id.tvId)

        tvClassRoomName.setText(item.classroomName)
        tvId.text = "ID ${item.classroomId}"

        //自由顺序时隐藏顺序学习标识
        if (item.isOrderFree()) {
            ivOrderMode    .visibility = View.INVISIBLE
        } else {
            ivOrderMode    .visibility = View.VISIBLE
        }
        tvStuFinishNum.visibility = if (item.isCourseCompeleted()) View.VISIBLE else View.INVISIBLE
        val startTime = item.getCourseCenterStartTime()//事件课程开始时间
        val endTime = item.getCourseCenterEndTime()//事件课程结束时间
        // Times at or below zero count as unset, and set times are epoch milliseconds; e.g. start
        // 0 with a positive end shows only the end date plus 截止, while both unset shows 不限制.
        tvtime.text =
            if (startTime <= 0 && endTime <= 0) "不限制"
            else if (startTime <= 0) "${TimeUtil.getMonth2Day1FromDate(Date(endTime))}截止"
            else if (endTime <= 0) "${TimeUtil.getMonth2Day1FromDate(Date(startTime))}开始"
            else "${TimeUtil.getMonth2Day1FromDate(Date(startTime))}~${TimeUtil.getMonth2Day1FromDate(Date(endTime))}"

    }


    /**
     * @param classId
     * 更新的课件id或者课件包id的适配器索引
     */
    fun getAdapterPosition(classId: String): Int {
        // Scans in list order, testing both classroomId and folderId, so the first match wins; a
        // null item never matches because classId is non-null.
        for (i in 0..itemCount - 1) getItem(i).run {
            if (classId == this?.classroomId || classId == this?.folderId) return i
        }
        // No item has the id, including when the list is empty.
        return -1
    }


}

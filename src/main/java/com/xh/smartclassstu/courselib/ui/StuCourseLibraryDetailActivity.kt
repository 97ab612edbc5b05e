/*
 * Drives a student's course library detail screen, taking the course and a numeric type from the
 * launching intent. The task list fragment is always added, and a lecture fragment goes into the
 * page frame only when courseType is 0; otherwise that frame is hidden. The lecture fragment's
 * success event stores courseSayEntity. The two viewing-time events both read courseSayEntity, so
 * they depend on that success event arriving first. The shared StudentClassRoomConfig singleton
 * has its classroom ids cleared on start and again on destroy.
 */
package com.xh.smartclassstu.courselib.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.helper.DataCollectionHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil
import com.xh.common.util.QuickClickCheckHelper
import com.xh.smartclassstu.R
import com.xh.smartclassstu.courselib.entity.CourseLibCwpViewTimeBean
import com.xh.smartclassstu.courselib.entity.CourseLibEntity
import com.xh.smartclassstu.courselib.entity.EditCourseBean
import com.xh.smartclassstu.courselib.entity.LectureEntity
import com.xh.stusynplayer.stu.bean.CourseLibMp4ViewTimeBean
import com.xh.stusynplayer.stu.helper.StuCourseCwpTask

import frame.activity.FrameActivity
import frame.view.alpha.AlphaImageView

import java.util.HashMap

class StuCourseLibraryDetailActivity : FrameActivity(), View.OnClickListener {
    /**
     * Each access calls findViewById again with no caching, so these only work once the layout
     * from getLayoutResId is set.
     */
    private val iv_back: AlphaImageView get() = findViewById(R.id.iv_back)
    private val tv_title: TextView get() = findViewById(R.id.tv_title)
    private val fl_courseLib_page: FrameLayout get() = findViewById(R.id.fl_courseLib_page)

    /**
     * Assigned in initView from the intent, so it is only usable from initView onward.
     */
    lateinit var courseLibEntity: CourseLibEntity
    /**
     * Set only by the curriculum_folder_success event for courseType 0; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var courseSayEntity: LectureEntity
    /**
     * Read from the intent extra with default 0 and only consulted by checkCourseCancel.
     */
    var type = 0
    private var stuCourseTaskListDetailFragment: StuCourseTaskListDetailFragment? = null
    private var stuCourseSayListDetailFragment: StuCourseSayListDetailFragment? = null


    override fun getLayoutResId(): Int {
        return R.layout.activity_layout_stu_course_library_detail
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared to empty strings here, whereas initView clears the same fields to null.
        StudentClassRoomConfig.getInstance().classRoomId = ""
        StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId = ""
    }

    /**
     * 初始化控件
     */
    override fun initView() {
        super.initView()
        StudentClassRoomConfig.getInstance().classRoomId = null
        StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId = null
        StudentClassRoomConfig.getInstance().isFromCourse = true
        type = intent.getIntExtra("type", 0)
        // The cast throws if the extra is missing or is not a CourseLibEntity.
        courseLibEntity = intent.getSerializableExtra("data") as CourseLibEntity
        // For courseType 0 the title stays unset here and is filled later from the lecture event;
        // other types show the course name at once.
        if (courseLibEntity.courseType == 0) {
            iv_back.setImageResource(R.drawable.common_back_icon)
        } else {
            iv_back.setImageResource(R.drawable.comm_blackback_icon)
            tv_title.text = courseLibEntity.name
        }
        iv_back.setOnClickListener(this)
        initFragment()
    }

    /**
     * 初始化布局加载页面
     */
    private fun initFragment() {
        val fm = supportFragmentManager
        val beginTransaction = fm.beginTransaction()
        stuCourseTaskListDetailFragment = StuCourseTaskListDetailFragment()
        val bundle = Bundle()
        // courseType 0 gives itemType 2, any other value gives 1, so courseType 3 yields 1.
        bundle.putInt("itemType", if (courseLibEntity.courseType == 0) 2 else 1)
        bundle.putString("classroomId", courseLibEntity.prepareClassroomId)
        bundle.putParcelable(
            "intro", EditCourseBean(
                courseLibEntity.courseNo,
                1,
                courseLibEntity.name,
                0,
                0,
                courseLibEntity.intro,
                courseLibEntity.attachments,
                ""
            )
        )
        bundle.putString("classroomName", courseLibEntity.name)
        // The fragment was just created, so this apply always runs.
        stuCourseTaskListDetailFragment?.apply {
            arguments = bundle
            beginTransaction.add(R.id.fl_courseLib_list, this)
        }
        // Title is shown blank until curriculum_folder_success supplies the lecture name.
        if (courseLibEntity.courseType == 0) {
            tv_title.visibility = View.VISIBLE
            tv_title.text = ""
            stuCourseSayListDetailFragment = StuCourseSayListDetailFragment()
            beginTransaction.add(R.id.fl_courseLib_page, stuCourseSayListDetailFragment!!)
        } else {
            fl_courseLib_page.visibility = View.GONE
        }
        // A single commit adds both fragments together.
        beginTransaction.commit()
    }

    /**
     * 检查课程是否已被删除
     */
    fun checkCourseCancel(tag: String) {
        // Only an empty tag combined with type 1, 2, 3 or 4 raises the dialog; a non-empty tag or
        // any other type does nothing.
        if (TextUtils.isEmpty(tag)) {
            if (type == 2 || type == 1 || type == 3 || type == 4) {
                CommonDialogHelper.getInstance().setMsgContent("内容已被作者下架")
                    .setFirstButtonText(resources.getString(R.string.exit_buttom_sure))
                    .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                        override fun firstButtonClick() {
                            // The single button closes the screen.
                            finish()
                        }

                        override fun secButtonClick() {

                        }
                    }).showSingleDialog(false)
            }
        }
    }

    /**
     * 课程制作中重试
     */
    fun showCheckCourseMaking() {
        CommonDialogHelper.getInstance().setTitle("").setMsgContent("课程制作中，请重试")
            .setFirstButtonText("退出").setSecButtonText("重试")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    finish()
                }

                // Retry refreshes whichever fragment owns the detail for this course type: the
                // lecture fragment for 0, the task list otherwise.
                override fun secButtonClick() {
                    if (courseLibEntity.courseType == 0) {
                        stuCourseSayListDetailFragment?.refreshCourseDetail()
                    } else {
                        stuCourseTaskListDetailFragment?.refreshCourseDetail()
                    }
                }
            }).show(false)
    }

    override fun onClick(v: View?) {
        // Rapid repeated clicks are dropped before the back check.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return
        if (v == iv_back) {
            finish()
        }
    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        when {
            (action == "stu_course_lib_paper_view_mp4_msg") -> {
                // Casts without checking and reads courseSayEntity, so it needs the lecture event
                // to have arrived.
                val viewTime = obj as CourseLibMp4ViewTimeBean
                StuCourseCwpTask.reportStuCourseLibPreviewTime(
                    viewTime,
                    courseSayEntity.previewClassroomId,
                    courseLibEntity.courseNo,
                    courseSayEntity.no
                )
            }
            (action == "curriculum_folder_success") -> {
                if (courseLibEntity.courseType == 0) {
                    // The lecture is kept for later time reports and pushed to the task list
                    // fragment.
                    courseSayEntity = obj as LectureEntity
                    tv_title.text = courseSayEntity.name ?: ""
                    stuCourseTaskListDetailFragment?.updateCourseInfo(courseSayEntity)
                }
            }
            action == "action_stu_report_preview_time" -> {
                // Both guards return from the whole handler, so no report is made for other course
                // types or non-map payloads.
                if (courseLibEntity.courseType != 0) return
                if (obj !is HashMap<*, *>) return
                // Missing keys give null and fall back to 0 or an empty string below; a value of
                // the wrong type makes the cast throw.
                val previewTime = obj["time"] as Long?
                val taskId = obj["taskId"] as String?
                val totalDuration = obj["totalDuration"] as Long?
                val bean = CourseLibCwpViewTimeBean()
                bean.course_no = courseLibEntity.courseNo
                bean.lecture_no = courseSayEntity.no
                bean.task_id = taskId ?: ""
                // Written with a fixed user_type of 1.
                bean.user_type = 1
                bean.study_time = previewTime ?: 0L
                bean.total_time = totalDuration ?: 0L
                HLog.d(
                    "StuCourseLibraryDetailActivity",
                    "学生课程库微课观看埋点信息：$bean"
                )
                // The bean goes out as a JSON string together with the fixed values 22 and
                // "10415".
                DataCollectionHelper.setBury(
                    22,
                    "10415",
                    GsonUtil.toJsonStr(bean)
                )
            }

        }
    }
}

/*
 * Shows the prepared tasks of a course-library classroom in a pull-to-refresh list, with an
 * optional course introduction above it, inside StuCourseLibraryDetailActivity. On view creation
 * it reads the classroom id, intro and name from its arguments, builds the list and, for course
 * types 1 or 2, fetches course details. Those details give the classroom id, and onRefresh uses
 * that id to load the task list. Tapping a task opens a preview screen picked by task type,
 * sometimes after the resource is fetched and its zip URL is exchanged for a temporary one. The
 * host activity can push new lecture data through updateCourseInfo, or trigger
 * refreshCourseDetail, which reload the intro and the list.
 */
package com.xh.smartclassstu.courselib.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.xh.authority.AppPermissionManager
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.db.ResourceInfo
import com.xh.business_module.db.TaskDetail
import com.xh.business_module.resourcehelper.ICommDownLoadResourceListener
import com.xh.business_module.resourcehelper.ResourceHelper
import com.xh.business_module.resourcehelper.UrlSecurityUtil
import com.xh.common.base.AppManager
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.itemdecoration.SpaceItemDecoration
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.smartclassstu.R
import com.xh.smartclassstu.courselib.adapter.CourseLibTaskListAdapter
import com.xh.smartclassstu.courselib.entity.CourseLibEntity
import com.xh.smartclassstu.courselib.entity.EditCourseBean
import com.xh.smartclassstu.courselib.entity.LectureEntity
import com.xh.smartclassstu.courselib.model.CommonCourseNetTask
import com.xh.smartclassstu.courselib.model.CourseLibraryDetailViewModel
import com.xh.studesktop.widget.StuIntroductionLayout
import com.xh.xhcore.common.util.XHActivityUtil
import com.xh.yktwebview.ui.impl.ResourcePreViewActivity
import com.xh.stusynplayer.stu.ui.StuPreviewRecordActivity

import frame.fragment.BaseFragment

class StuCourseTaskListDetailFragment : BaseFragment(),SwipeRefreshLayout.OnRefreshListener{
    /**
     * This list is given to the adapter when it is built. Later loads replace the adapter's data
     * through setNewData instead of changing this list.
     */
    private var taskList = ArrayList<TaskDetail>()
    /**
     * Stays null until initView runs, so every use goes through a safe call.
     */
    private var taskListAdapter : CourseLibTaskListAdapter? = null
    var mClassroomId : String? = null    // 预习课堂ID
    private var editCourseBean : EditCourseBean? = null
    private var classroomName : String? = null
    /**
     * Created lazily on first use, so the ViewModel is only requested after the fragment exists.
     * It is scoped to this fragment, not to the host activity.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(CourseLibraryDetailViewModel::class.java)
    }

    /**
     * Inflates with attachToRoot false and hands the view to BaseFragment's setContentView, which
     * is expected to attach it.
     */
    override fun onBaseCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        setContentView(inflater.inflate(R.layout.fragment_stu_course_library_task_list_layout,container,false))
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // These values come from the fragment arguments, or else the bundle given to onViewCreated.
        // When both are null, all three stay null and the intro is hidden.
        val values = arguments ?: bundle
        mClassroomId = values?.getString("classroomId")
        editCourseBean = values?.getParcelable("intro")
        classroomName = values?.getString("classroomName")
        initView()
    }

    private fun initView(){
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipePrepareView)?.setOnRefreshListener(this)
        ClassRoomConfig.getInstance().clearAllConfig()
        // The cast needs the host to be StuCourseLibraryDetailActivity; any other host throws
        // ClassCastException here.
        val courseType = (requireActivity() as StuCourseLibraryDetailActivity).courseLibEntity.courseType
        requireView().findViewById<RecyclerView>(R.id.recycleTaskList)?.apply {
            this.layoutManager = LinearLayoutManager(this@StuCourseTaskListDetailFragment.context)
        }
        requireView().findViewById<RecyclerView>(R.id.recycleTaskList)?.addItemDecoration(
            SpaceItemDecoration(0,16))
        // The adapter shares taskList, which is empty at this point, so the list shows nothing
        // until onRefresh delivers data.
        taskListAdapter = CourseLibTaskListAdapter(0,taskList)
        requireView().findViewById<RecyclerView>(R.id.recycleTaskList)?.adapter = taskListAdapter
        taskListAdapter?.onTaskDetailClick = setOnTaskDetailClick@{
            // Task type 24 is fetched by source id, its zip URL is exchanged, and
            // StuPreviewRecordActivity opens with the new URL as "path".
            if (it.getTaskType().toInt() == 24) {
                ResourceHelper.getInstance().downLoadResourceBySourceId(false,it.taskId,it.sourceId,"", StudentClassRoomConfig.getInstance().getStudentId(),object :
                    ICommDownLoadResourceListener.SimpleCommDownLoadResourceListener() {
                    override fun getResourceSuccess(resourceInfo: ResourceInfo?) {
                        resourceInfo?.let { res ->
                            UrlSecurityUtil.secureExchangeTempUrl(res.zipUrl) { secureUri ->
                                HLog.d("StuCourseTaskListDetailFragment", "secureExchangeTempUrl invoke: old=${res.zipUrl} new=$secureUri")
                                // Here "it" is still the tapped TaskDetail from the click lambda,
                                // because the exchange callback names its own parameter secureUri.
                                res.taskId = it.taskId
                                res.downloadFilePath = secureUri
                                val intent = Intent(context, StuPreviewRecordActivity::class.java)
                                intent.putExtra("taskId", res.taskId)
                                intent.putExtra("taskType", res.getType())
                                intent.putExtra("taskMemo", res.name)
                                intent.putExtra("progress", 0)
                                intent.putExtra("class_task_stu_course_study_mode", 0)
                                intent.putExtra("path", res.downloadFilePath)
                                intent.putExtra("sourceId", res.getSourceId())
                                intent.putExtra("isCollectHide", true)
                                intent.putExtra("stu_course_lib_paper_view_mp4", true)
                                startActivity(intent)
                            }
                        }
                    }
                },"")
                // Ends the click lambda for type 24; the other branches reach the end of the
                // lambda on their own.
                return@setOnTaskDetailClick
            } else if (it.getTaskType().toInt() == 31) {
                val intent = Intent()
                intent.putExtra("paper_view_paper_id",it.sourceId)
                intent.putExtra("paper_view_is_teacher",false)
                // Type 31 needs no download; it passes only the source id as the paper id to
                // ResourcePreViewActivity, started from whatever activity AppManager reports as
                // current.
                XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(),ResourcePreViewActivity::class.java,intent)
            } else if (it.getTaskType().toInt() == 14 || it.getTaskType().toInt() == 18) {
                // Types 14 and 18 open when the task is not teacher-only or the user holds
                // permission 128. Otherwise the same "not supported" toast as unknown types
                // appears.
                if (!it.isOnlyTeacherSee || AppPermissionManager.getInstance().hasPermission(128)) {
                    ResourceHelper.getInstance().downLoadResourceBySourceId(false,it.taskId,it.sourceId,"",
                        StudentClassRoomConfig.getInstance().getStudentId(), object :
                        ICommDownLoadResourceListener.SimpleCommDownLoadResourceListener() {
                        override fun getResourceSuccess(resourceInfo: ResourceInfo?) {
                            resourceInfo?.let { res ->
                                val zipUrl = res.zipUrl
                                UrlSecurityUtil.secureExchangeTempUrl(zipUrl) { secureUri ->
                                    HLog.d("StuCourseTaskListDetailFragment", "secureExchangeTempUrl invoke: old=$zipUrl new=$secureUri")
                                    res.downloadFilePath = secureUri
                                    // The exchanged URL is stored on the resource before the jump,
                                    // so the jump task sees the temporary address and not the
                                    // original zipUrl.
                                    jumpToResourceActivity(it, res)
                                }
                            }
                        }
                    },"")
                } else {
                    ToastUtils.showShortSafe("该任务暂不支持查看")
                }
            } else {
                ToastUtils.showShortSafe("该任务暂不支持查看")
            }
        }
        val lytDescLayoutParams = requireView().findViewById<RelativeLayout>(R.id.rlDesc).layoutParams
        // Sets the intro container to a fixed dp_685 width; llContent is then centred
        // horizontally, so the narrower block sits in the middle.
        lytDescLayoutParams.width = Utils.getDimension(R.dimen.dp_685)
        requireView().findViewById<RelativeLayout>(R.id.rlDesc).layoutParams = lytDescLayoutParams
        requireView().findViewById<LinearLayout>(R.id.llContent).gravity  = Gravity.CENTER_HORIZONTAL
        // Details and intro load only for course types 1 or 2; for other types the list stays
        // empty until something calls onRefresh with a classroom id set.
        if (courseType == 1 || courseType == 2) {
            getCourseDetail(true)
            setPreViewCourseIntro(editCourseBean)
        }
    }

    fun jumpToResourceActivity(taskDetail: TaskDetail,resourceInfo: ResourceInfo) {
        val taskId = taskDetail.taskId
        val stuCurrentTaskId = taskDetail.stuCurrentTaskId
        // The progress dialog is shown before StuCourseTaskListDetailJumpTask runs, with this
        // fragment passed in; hiding it is left to that task.
        CommonDialogHelper.getInstance().showProgress()
        StuCourseTaskListDetailJumpTask(taskId,stuCurrentTaskId,taskDetail,resourceInfo,this).execute()
    }

    private fun getCourseDetail(isRefreshTask: Boolean) {
        val activity = requireActivity() as StuCourseLibraryDetailActivity
        val courseType = activity.courseLibEntity.courseType
        // Repeats the course-type check, so refreshCourseDetail does nothing for other types.
        if (courseType == 1 || courseType == 2) {
            CommonCourseNetTask.getCourseDetailInfo(
                activity.courseLibEntity.courseNo,
                courseType,
                true,
                {
                    // With no prepare classroom id, the activity's course-making prompt is shown
                    // and the list is not refreshed; mClassroomId keeps its old value.
                    if (TextUtils.isEmpty(it.prepareClassroomId)) {
                        activity.showCheckCourseMaking()
                    } else {
                        // The fetched entity replaces the activity's copy, so later reads of
                        // courseLibEntity see the new data.
                        activity.courseLibEntity = it
                        mClassroomId = it.prepareClassroomId
                        if (isRefreshTask) {
                            onRefresh()
                        }
                    }
                },
                { code, msg ->
                    if (code == 200) {
                        activity.checkCourseCancel("")
                    } else {
                        ToastUtils.showShortSafe("失败code:$code,msg:$msg")
                    }})
        }
    }

    private fun initStatisticalInfo(it: CourseLibEntity) {
    }

    fun refreshCourseDetail() {
        getCourseDetail(true)
    }

    private fun setPreViewCourseIntro(editCourseBean: EditCourseBean?) {
        // The intro counts as present only when intro or attachments still has text after
        // trimming. For example, intro "  " with null attachments gives hasIntro false and hides
        // both views.
        var hasIntro = editCourseBean != null
        if (editCourseBean != null) {
            hasIntro = !TextUtils.isEmpty(editCourseBean.intro?.trim()) || !TextUtils.isEmpty(editCourseBean.attachments?.trim())
        }
        if (editCourseBean == null || !hasIntro) {
            requireView().findViewById<StuIntroductionLayout?>(R.id.tvDescInfo)?.visibility = View.GONE
            requireView().findViewById<RelativeLayout?>(R.id.rlDesc)?.visibility = View.GONE
        } else {
            requireView().findViewById<StuIntroductionLayout?>(R.id.tvDescInfo)?.visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout?>(R.id.rlDesc)?.visibility = View.VISIBLE
            // Only reached when editCourseBean is non-null, so the safe calls on it never give
            // null here.
            requireView().findViewById<StuIntroductionLayout?>(R.id.tvDescInfo)?.setIntroAndAttachments(editCourseBean?.intro,editCourseBean?.attachments,true)
        }
    }

    override fun onRefresh() {
        // With an empty id no request is made; the spinner is only stopped, so a pull-to-refresh
        // never stays spinning.
        if (!TextUtils.isEmpty(mClassroomId)) {
            viewModel.getPrepareTaskListByClassroomId(mClassroomId,{
                requireView().findViewById<SwipeRefreshLayout?>(R.id.swipePrepareView)?.isRefreshing = false
                // The spinner is stopped before the data is replaced, and also on failure, so both
                // outcomes end the refresh state.
                taskListAdapter?.setNewData(it)
            },{ code, msgInfo ->
                requireView().findViewById<SwipeRefreshLayout?>(R.id.swipePrepareView)?.isRefreshing = false
                ToastUtils.showShort("获取任务失败:code:$code,msg:$msgInfo")
            })
        } else {
            requireView().findViewById<SwipeRefreshLayout?>(R.id.swipePrepareView)?.isRefreshing = false
        }
    }

    /**
     * 更新预览教案数据
     */
    fun updateCourseInfo(courseSayEntity:LectureEntity) {
        // The name, intro and attachments come from the lecture; the other arguments are fixed
        // values.
        editCourseBean = EditCourseBean(
            courseSayEntity.no,
            1,
            courseSayEntity.name,
            0,
            0,
            courseSayEntity.intro,
            courseSayEntity.attachments,
            ""
        )
        setPreViewCourseIntro(editCourseBean)
        classroomName = courseSayEntity.name
        // The id comes from the lecture's previewClassroomId; if it is empty, the onRefresh that
        // follows only stops the spinner.
        mClassroomId = courseSayEntity.previewClassroomId
        onRefresh()
    }
}

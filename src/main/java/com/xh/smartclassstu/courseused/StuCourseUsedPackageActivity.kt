/*
 * Shows a student's course package as a four-column grid of classrooms, with a statistics header
 * above it for the intro, creator, progress and today's study count. initView reads the package
 * id, title and direct-open flag from the "bundle" intent extra, wires the listeners, builds the
 * grid and then starts both loads. Swipe-to-refresh repeats the same two loads. The view model
 * hands results back through callbacks, which write straight into views looked up by id. Tapping a
 * classroom posts an "enter_class_detail" message carrying that item, and leaving the page reopens
 * the course home page first when it was opened directly.
 */
package com.xh.smartclassstu.courseused

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.comm.transcript.TranscriptActivity
import com.xh.common.itemdecoration.GridDividerItemDecoration
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.widget.WrapGridLayoutManager
import com.xh.responsebean.ClassRoomDetail
import com.xh.smartclassstu.R
import com.xh.smartclassstu.courseused.adapter.StuCourseUsedAdapter
import com.xh.smartclassstu.courseused.model.StuCourseUsedViewModel
import com.xh.smartclassstu.homepage.ui.impl.CourseEnterHomePageActivity
import com.xh.studesktop.widget.StuIntroductionLayout
import com.xh.xhcore.common.util.DensityUtil
import com.xh.xhcore.common.util.XHActivityUtil

import frame.activity.FrameActivity
import frame.view.alpha.AlphaImageView
import frame.view.alpha.AlphaTextView

class StuCourseUsedPackageActivity : FrameActivity(), View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener {
    companion object {
        /**
         * These keys are read from the Bundle stored under the "bundle" intent extra, not from the
         * intent's own extras.
         */
        const val KEY_PACKAGE_ID = "key_package_id"
        const val KEY_PACKAGE_NAME = "key_package_name"

        const val KEY_IS_DIRECT_TO = "is_direct_to"
    }

    override fun getLayoutResId(): Int = R.layout.activity_layout_stu_course_used_package

    private var itemAdapter: StuCourseUsedAdapter? = null
    /**
     * Set in initView before either load starts, and used by both loads and by the transcript
     * click; reading it earlier throws.
     */
    private lateinit var packageId: String
    // When opened directly, leaving this page returns to the course home page
    private var isDirectOpen = false

    private var dataList = ArrayList<ClassRoomDetail>()

    /**
     * Scoped to this activity, so the lookup returns the same view model instance each time.
     */
    private val viewModel: StuCourseUsedViewModel by lazy {
        ViewModelProviders.of(this).get(StuCourseUsedViewModel::class.java)
    }

    override fun initView() {
        super.initView()
        // Both non-null assertions throw if the launcher omits the bundle or the package id.
        val bundle = intent.getBundleExtra("bundle")!!
        packageId = bundle.getString(KEY_PACKAGE_ID)!!
        val title = bundle.getString(KEY_PACKAGE_NAME)
        // Falls back to false when the key is absent, so back navigation then just closes the
        // page.
        isDirectOpen = bundle.getBoolean(KEY_IS_DIRECT_TO)
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<AlphaImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<AlphaTextView>(R.id.tv_my_info).setOnClickListener(this)
        findViewById<SwipeRefreshLayout>(R.id.swipeTeaCourse).setOnRefreshListener(this)


        // The adapter must exist before getCourseList runs, because the success callback writes
        // into it.
        initAdapter()

        getCourseList()
        getStatisticsData()
    }

    private fun getCourseList() {
        // The spinner is turned off by whichever callback runs, success or failure.
        findViewById<SwipeRefreshLayout>(R.id.swipeTeaCourse).isRefreshing = true
        viewModel.getCourseList(packageId, { list ->
            findViewById<SwipeRefreshLayout>(R.id.swipeTeaCourse).isRefreshing = false
            // setNewData replaces the whole list, so a refresh swaps the items instead of
            // appending to them.
            itemAdapter?.setNewData(list)
            itemAdapter?.notifyDataSetChanged()

        }) {
            findViewById<SwipeRefreshLayout>(R.id.swipeTeaCourse).isRefreshing = false
        }

    }

    private fun getStatisticsData() {
        viewModel.getStatisticsData(packageId) {
            // A null result hides the header, the intro and the creator label together, as the
            // else branch shows.
            if (it != null) {
                findViewById<LinearLayout>(R.id.llStatistical).visibility = View.VISIBLE

                // The intro layout is hidden only when both the intro and the attachments are
                // blank. The two visible branches make the same call.
                if (it.courseIntro.isNullOrBlank()) {
                    if (it.attachments.isNullOrBlank()) {
                        findViewById<StuIntroductionLayout>(R.id.tvDescInfo).visibility = View.GONE
                    } else {
                        findViewById<StuIntroductionLayout>(R.id.tvDescInfo).visibility =
                            View.VISIBLE
                        findViewById<StuIntroductionLayout>(R.id.tvDescInfo).setIntroAndAttachments(
                            it.courseIntro, it.attachments, false
                        )
                    }

                } else {
                    findViewById<StuIntroductionLayout>(R.id.tvDescInfo).visibility = View.VISIBLE
                    findViewById<StuIntroductionLayout>(R.id.tvDescInfo).setIntroAndAttachments(
                        it.courseIntro, it.attachments, false
                    )
                }


                if (it.creatorName.isNullOrEmpty()) {
                    // INVISIBLE rather than GONE, so the label keeps its space in the layout.
                    findViewById<TextView>(R.id.tv_from).visibility = View.INVISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_from).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_from).text = " (" + it.creatorName + ") "
                }

                // This guards the division below. For example, 3 of 8 classrooms done gives 300 /
                // 8 = 37.5, which rounds to 38 and shows "38%".
                if (it.classroomCount == 0L) {
                    findViewById<TextView>(R.id.tvMyProgress).text = 0.toString() + "%"
                } else {
                    findViewById<TextView>(R.id.tvMyProgress).text =
                        (Math.round(it.myCompeleteSize * 100f / it.classroomCount)).toString() + "%"
                }

                // Shows completed students over total students, for example "5/20".
                findViewById<TextView>(R.id.tvOtherFinishNum).text =
                    it.studentCompeleteSize.toString() + "/" + it.studentSize.toString()


                // Shows the number of ids in the list, and "0" when the list is null or empty.
                val stuNum = if (it.todayStudyStudentIds == null || it.todayStudyStudentIds.isNullOrEmpty()) {
                    "0"
                } else{
                    "" + it.todayStudyStudentIds!!.size.toString()
                }

                findViewById<TextView>(R.id.tvStuTodayStudy).text = stuNum

            } else {
                findViewById<TextView>(R.id.tv_from).visibility = View.INVISIBLE
                findViewById<StuIntroductionLayout>(R.id.tvDescInfo).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llStatistical).visibility = View.GONE
            }

        }
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recycleCourseUsedList).layoutManager =
            WrapGridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.recycleCourseUsedList).addItemDecoration(
            GridDividerItemDecoration(
                DensityUtil.dp2px(14f),
                resources.getColor(R.color.color_transparent)
            )
        )
        itemAdapter = StuCourseUsedAdapter()
        findViewById<RecyclerView>(R.id.recycleCourseUsedList).adapter = itemAdapter
        itemAdapter?.setOnItemClickListener { obj, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemClickListener
            }
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnItemClickListener
            }
            val bean = obj.getItem(position)
            ContextMessage.sendMsg("enter_class_detail", bean)
        }
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view with the view found by that id.
        when (v) {
            findViewById<AlphaImageView>(R.id.iv_back) -> {
                // The home page is launched before finish so the user lands on it rather than on
                // whatever was below.
                if (isDirectOpen) FrameActivity.launcher(
                    this,
                    CourseEnterHomePageActivity::class.java,
                    Bundle()
                )
                finish()
            }
            findViewById<AlphaTextView>(R.id.tv_my_info) -> {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    // Tracking is recorded here because the early return skips the tracking call
                    // at the end of onClick.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                XHActivityUtil.startActivity(this, TranscriptActivity::class.java, Intent().apply {
                    // The transcript is opened with type 3, the package id as the batch number,
                    // and the current student's id.
                    putExtra("TranscriptType", 3)
                    putExtra("BATCH_NO", packageId)
                    putExtra("STUDENT_ID", StudentClassRoomConfig.getInstance().studentId)
                })
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onRefresh() {
        // This repeats the loads from initView, so the grid and the header refresh together.
        getCourseList()
        getStatisticsData()
    }

    override fun onBackPressed() {
        // Does the same as the back button, so the system back key also returns to the home page
        // on a direct open.
        if (isDirectOpen) FrameActivity.launcher(this, CourseEnterHomePageActivity::class.java, Bundle())
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}

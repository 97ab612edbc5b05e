/*
 * Shows a course-library course's header and its lecture list inside
 * StuCourseLibraryDetailActivity, reading the current course from that activity and writing the
 * refreshed course back to it. onViewCreated sets up the header and list, then refreshCourseDetail
 * fetches the details. On success it fills the header, replaces dataList and selects the first
 * lecture, which broadcasts "curriculum_folder_success". Tapping a lecture repeats that selection,
 * tapping the description toggles it between one line and full height, and tapping tvUsedAll asks
 * for confirmation before creating a self-study course. Views are looked up each time through
 * requireView, so these methods need the fragment's view to exist.
 */
package com.xh.smartclassstu.courselib.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.smartclassstu.R
import com.xh.smartclassstu.courselib.adapter.CourseLibSayListAdapter
import com.xh.smartclassstu.courselib.entity.CourseLibEntity
import com.xh.smartclassstu.courselib.entity.LectureEntity
import com.xh.smartclassstu.courselib.model.CommonCourseNetTask
import frame.fragment.BaseFragment
import frame.view.alpha.AlphaTextView

class StuCourseSayListDetailFragment : BaseFragment(), View.OnClickListener {

    /**
     * Created in initAdapter; the !! in initSelectedData relies on initAdapter having run before
     * any selection.
     */
    private var mAdapter: CourseLibSayListAdapter? = null
    /**
     * The adapter is built over this same list, so refreshCourseDetail clears and refills it in
     * place and must then call notifyDataSetChanged.
     */
    private val dataList = arrayListOf<LectureEntity>()

    /**
     * Holds the previewClassroomId of the selected lecture. Lectures only reach dataList once
     * checkHaveClassroomId has rejected empty ids, so the first selection always differs from this
     * empty start value.
     */
    private var mCurrentClassroomId = ""

    override fun onBaseCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        setContentView(
            inflater.inflate(
                R.layout.fragment_stu_course_say_list_layout,
                container,
                false
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast fails if another activity hosts this fragment; every method here that casts
        // requireActivity shares this assumption.
        val activity = (requireActivity() as StuCourseLibraryDetailActivity)

        requireView().findViewById<TextView>(R.id.tvCourseName).text =
            activity.courseLibEntity.name

        val textView = requireView().findViewById<TextView>(R.id.tvDescInfo)
        // only make the description clickable when it is ellipsized
        textView.postDelayed(Runnable {
            val ellipsisCount: Int = textView.layout.getEllipsisCount(textView.lineCount - 1)
            if (ellipsisCount > 0) {
                textView.setOnClickListener(this)
            }
        }, 200)
        initCourseHead()
        initAdapter()
        refreshCourseDetail()
        requireView().findViewById<AlphaTextView>(R.id.tvUsedAll).setOnClickListener(this)
    }

    /**
     * position must be a valid index into dataList.
     */
    private fun initSelectedData(position: Int) {
        if (dataList.isNullOrEmpty()) return

        val entity = dataList[position]

        // Tapping the lecture that is already selected does nothing; only a change marks the
        // entity, has the adapter highlight it by id and broadcasts the entity.
        if (mCurrentClassroomId != entity.previewClassroomId) {
            entity.isSelect = true
            mCurrentClassroomId = entity.previewClassroomId
            mAdapter!!.notifySelectItem(mCurrentClassroomId)
            ContextMessage.sendMsg("curriculum_folder_success", entity)
        }
    }

    private fun initCourseInfo(courseInfo: CourseLibEntity) {

        // Type 0 labels the author "作者" and shows the split view; any other type uses "制作者" and
        // hides the comment count.
        if ((requireActivity() as StuCourseLibraryDetailActivity).type == 0) {
            requireView().findViewById<TextView>(R.id.tvCourseName).text = courseInfo.name
            requireView().findViewById<TextView>(R.id.tvDescInfo).text = "课程介绍：${courseInfo.intro}"

            // Example: creator "A" with teachers "B" and "C" gives "作者： A B C ", including the
            // trailing space.
            val authorName = StringBuilder()
            authorName.append("作者： ").append(courseInfo.creatorName).append(" ")
            courseInfo.teacherList?.let {
                for (teacherEntity in it) {
                    authorName.append(teacherEntity.teacherName).append(" ")
                }
            }
            requireView().findViewById<TextView>(R.id.tvAuthor).text = authorName.toString()
            requireView().findViewById<View>(R.id.viewSplit).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvCourseName).text = courseInfo.name
            requireView().findViewById<TextView>(R.id.tvDescInfo).text = "课程介绍：${courseInfo.intro}"
            val authorName = StringBuilder()
            authorName.append("制作者： ").append(courseInfo.creatorName).append(" ")
            courseInfo.teacherList?.let {
                for (teacherEntity in it) {
                    authorName.append(teacherEntity.teacherName).append(" ")
                }
            }
            requireView().findViewById<TextView>(R.id.tvAuthor).text = authorName.toString()
            requireView().findViewById<TextView>(R.id.tvComment).text = "评论：0"
            requireView().findViewById<TextView>(R.id.tvComment).visibility = View.GONE
        }
    }

    private fun initAdapter() {
        mAdapter = CourseLibSayListAdapter(dataList)

        requireView().findViewById<RecyclerView>(R.id.rv_class_list).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_class_list).adapter = mAdapter

        // The quick-click and no-network checks run first, and either one swallows the tap before
        // any selection happens.
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnItemClickListener
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return@setOnItemClickListener
            initSelectedData(position)
        }
    }

    /**
     * Both branches set the same visibilities: comment hidden, split line invisible, description
     * and author shown.
     */
    private fun initCourseHead() {
        if ((requireActivity() as StuCourseLibraryDetailActivity).type == 0) {
            requireView().findViewById<TextView>(R.id.tvComment).visibility = View.GONE
            requireView().findViewById<View>(R.id.viewSplit).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tvDescInfo).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvAuthor).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvComment).visibility =
                View.GONE//评论
            requireView().findViewById<View>(R.id.viewSplit).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tvDescInfo).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvAuthor).visibility = View.VISIBLE
        }
    }


    override fun onClick(v: View?) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return
        }
        // Acts as a toggle. If the last line is ellipsized, the view expands to wrap content over
        // several lines; otherwise it collapses to one line at dp_30 height. Since the listener is
        // attached only when the text starts out ellipsized, the first tap expands and the next
        // one collapses.
        if (v == requireView().findViewById<TextView>(R.id.tvDescInfo)) {
            val textView = requireView().findViewById<TextView>(R.id.tvDescInfo)
            val ellipsisCount: Int = textView.layout.getEllipsisCount(textView.lineCount - 1)
            if (ellipsisCount > 0) {
                val param = requireView().findViewById<TextView>(R.id.tvDescInfo)
                    .layoutParams as RelativeLayout.LayoutParams
                param.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                requireView().findViewById<TextView>(R.id.tvDescInfo).isSingleLine = false
                requireView().findViewById<TextView>(R.id.tvDescInfo).layoutParams = param
            } else {
                val param = requireView().findViewById<TextView>(R.id.tvDescInfo)
                    .layoutParams as RelativeLayout.LayoutParams
                param.height = Utils.getDimension(com.xh.business_module.R.dimen.dp_30)
                requireView().findViewById<TextView>(R.id.tvDescInfo).isSingleLine = true
                requireView().findViewById<TextView>(R.id.tvDescInfo).layoutParams = param
            }
        } else if (requireView().findViewById<AlphaTextView>(R.id.tvUsedAll) == v) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return
            showStuSelfDialog()
        }
    }

    /**
     * The cancel button does nothing; only the confirm button starts the request.
     */
    private fun showStuSelfDialog() {
        val titleInfo = "将生成自主学习课程"
        CommonDialogHelper.getInstance()
            .setMsgContent(titleInfo)
            .setFirstButtonText("取消")
            .setSecButtonText("确认")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                }

                override fun secButtonClick() {
                    stuCreateCourseBySelf()
                }
            })
            .show(false)
    }

    /**
     * Uses the courseNo of the activity's entity, which refreshCourseDetail may have replaced.
     * Success broadcasts with an empty payload; failure toasts the message and ignores the code.
     */
    private fun stuCreateCourseBySelf() {
        val activity = (requireActivity() as StuCourseLibraryDetailActivity)
        CommonCourseNetTask.stuCreateCourseBySelf(
            activity.courseLibEntity.courseNo,
            true,
            {
                ContextMessage.sendMsg("stu_create_course_by_self_success", "")
            },
            { resultCode, resultMsg ->
                ToastUtils.showShortSafe("失败：${resultMsg}")
            }
        )
    }

    /**
     * Public, so it can run again after the first load; each successful call replaces dataList and
     * reselects index 0.
     */
    fun refreshCourseDetail() {
        val activity = (requireActivity() as StuCourseLibraryDetailActivity)
        CommonCourseNetTask.getCourseDetailInfo(
            activity.courseLibEntity.courseNo,
            activity.courseLibEntity.courseType,
            true,
            {
                // An empty lecture list, or any lecture without a previewClassroomId, counts as a
                // course still being made. The activity shows that state, and the entity, header
                // and list here are left unchanged.
                if (!checkHaveClassroomId(it.lectureList)) {
                    activity.showCheckCourseMaking()
                    return@getCourseDetailInfo
                }
                activity.courseLibEntity = it
                //展示课程的信息
                initCourseInfo(it)

                dataList.clear()
                // The !! holds because checkHaveClassroomId returned true, which requires a
                // non-null, non-empty list.
                dataList.addAll(it.lectureList!!)
                mAdapter?.notifyDataSetChanged()
                // On a repeat refresh, if the first lecture's id equals mCurrentClassroomId,
                // nothing is broadcast.
                initSelectedData(0)
            },
            { resultCode, resultMsg ->
                if (resultCode == 200) {
                    activity.checkCourseCancel("")
                } else {
                    ToastUtils.showShortSafe("失败code:${resultCode},msg:${resultMsg}")
                }
            }
        )
    }

    /**
     * Returns true only when the list is non-null, non-empty and every previewClassroomId is
     * non-empty. For example, ids ["x", ""] give false at the second item.
     */
    private fun checkHaveClassroomId(lectureList: ArrayList<LectureEntity>?): Boolean {
        if (lectureList.isNullOrEmpty()) return false
        for (item in lectureList) {
            if (TextUtils.isEmpty(item.previewClassroomId)) return false
        }
        return true
    }
}

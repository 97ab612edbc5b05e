/*
 * Shows course-learning statistics for one batch: it reads a batch number from the launching
 * intent, asks TranscriptReqManager for the transcript, fills four summary tiles and lists each
 * student in a RecyclerView. Pull-to-refresh runs the same query with isRefresh set to true.
 * Load-more is wired to an empty handler. Both the success and failure callbacks close the refresh
 * indicators. Each list row gets a horizontal chain of CourseCwpActionView widgets, one per study
 * detail, laid out through ConstraintUtil.
 */
package com.xh.comm.transcript

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.xh.business_module.R
import com.xh.common.base.BaseActivity
import com.xh.common.bean.StuCwpActionDetail
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.ConstraintUtil
import com.xh.common.util.DateUtils
import com.xh.common.util.GsonUtil
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.widget.CourseCwpActionView
import com.xh.common.widget.SimpleRefreshLayout

/**
 * Screen that binds the summary tiles and the per-student list from one transcript query.
 */
class NewTranscriptActivity: BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {
    private var mBtnBack: AppCompatImageView? = null

    private var mTvTranscript: AppCompatTextView? = null

    private var mStatisticsContentView: StatisticsContentView? = null
    private var mStatisticsContentView2: StatisticsContentView? = null
    private var mStatisticsContentView3: StatisticsContentView? = null
    private var mStatisticsContentView4: StatisticsContentView? = null

    private var mRefreshLayout: SimpleRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mTranscriptAdapter: NewTranscriptAdapter? = null

    /**
     * Holds the "BATCH_NO" intent extra, falling back to an empty string when the extra is
     * missing; every query sends this value.
     */
    private var mBatchNo = ""

    override fun getLayoutResId(): Int {
        return R.layout.layout_activity_new_transcript
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun initView() {
        intent?.let {
            mBatchNo = it.getStringExtra("BATCH_NO") ?: ""
        }

        mBtnBack = findViewById(R.id.btn_back)
        // The back button gets a status-bar margin; the !! means the layout must contain btn_back
        // or this throws.
        StatusBarUtil.setMarginWithStatusBarView(arrayOf<View>(mBtnBack!!))

        mTvTranscript = findViewById(R.id.tv_student_transcript)

        mStatisticsContentView = findViewById(R.id.statistics_content_view)
        mStatisticsContentView2 = findViewById(R.id.statistics_content_view2)
        mStatisticsContentView3 = findViewById(R.id.statistics_content_view3)
        mStatisticsContentView4 = findViewById(R.id.statistics_content_view4)

        mRefreshLayout = findViewById(R.id.refresh_layout)
        mRecyclerView = findViewById(R.id.recycler_view)
        // Adds a thin divider between rows, inset 57 on the left and 56 on the right.
        mRecyclerView!!.addItemDecoration(
            RecyclerViewDivider.Builder(Utils.getContext())
                .setOrientation(1)
                .setStyle(2)
                .setColorRes(R.color.color_0f000000)
                .setSize(1f)
                .setMarginLeft(57f)
                .setMarginRight(56f)
                .build()
        )

        mRecyclerView!!.layoutManager = LinearLayoutManager(this)
        // The adapter starts with no data, so the empty layout shows until the first successful
        // query calls setNewData.
        mTranscriptAdapter = NewTranscriptAdapter(null)
        mTranscriptAdapter?.setEmptyView(R.layout.layout_empty_common, mRecyclerView as ViewGroup)
        mTranscriptAdapter?.bindToRecyclerView(mRecyclerView)

        // Only refresh triggers a query; onLoadMore is empty, so load-more never fetches anything.
        mRefreshLayout!!.setOnRefreshLoadMoreListener(object : SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                queryListAgain(true)
            }

            override fun onLoadMore() {}
        })

        // The first load runs with isRefresh false, after all views above have been looked up.
        queryListAgain()
    }

    /**
     * Passes an empty success lambda, so successInvoke is non-null but has no effect.
     */
    private fun queryListAgain(isRefresh: Boolean = false) {
        getCourseTranscript(isRefresh) {
        }
    }

    /**
     * On success, data may be null; every field is read with ?., so a null result shows
     * "null/null" and "null" in the first two tiles and zero durations in the time tiles.
     */
    private fun getCourseTranscript(isRefresh: Boolean, successInvoke: (() -> Unit)? = null) {
        TranscriptReqManager.queryNewCourseTranscript(isRefresh, mBatchNo, { data ->
            data?.avgAccuracy

            mStatisticsContentView?.mTvTitle?.text = "已学/总人数"
            mStatisticsContentView?.mTvContent?.text = "${data?.hasFinishedCount}/${data?.totalCount}"

            mStatisticsContentView2?.mTvTitle?.text = "作业平均正确率"
            mStatisticsContentView2?.mTvContent?.text = "${data?.avgAccuracy}"

            mStatisticsContentView3?.mTvTitle?.text = "听课平均用时"
            // Integer division drops the remainder before formatting, for example 90500 becomes
            // 90. avgWorkDuration below is passed without scaling.
            mStatisticsContentView3?.mTvContent?.text = "${DateUtils.second2TimeHHMMSS2((data?.avgStudyTime ?: 0L) / 1000)}"

            mStatisticsContentView4?.mTvTitle?.text = "作业平均用时"
            mStatisticsContentView4?.mTvContent?.text = "${DateUtils.second2TimeHHMMSS2(data?.avgWorkDuration ?: 0L)}"

            mTranscriptAdapter?.setNewData(data?.statisticsDetailDTOList)

            // The caller's hook runs before the refresh indicators are closed.
            successInvoke?.invoke()

            mRefreshLayout?.finishRefresh()
            mRefreshLayout?.finishLoadMore()
        },  {
            mRefreshLayout?.finishRefresh()
            mRefreshLayout?.finishLoadMore()

            ToastUtils.showShort(it)
        })
    }

    override fun initViewListener() {
        mBtnBack?.setOnClickListener {
            finish()
        }
    }


    /**
     * Called from convert on every row bind, so it must clear old children first, or recycled rows
     * would pile up widgets. A null container returns right after that step, and a null or empty
     * list leaves the container empty.
     */
    private fun initCourseCwpActionViewContent(
        clListeningClassBehavior: ConstraintLayout?,
        studyDetail: MutableList<StudyItemDetail>?
    ) {
        clListeningClassBehavior?.removeAllViews()
        if (clListeningClassBehavior == null) return
        when (studyDetail?.size ?: 0) {
            0 -> {

            }
            else -> {
                val ids: MutableList<Int> = ArrayList()
                studyDetail?.forEach {
                    // Each detail needs its own generated id, because the constraint chain below
                    // refers to views by id.
                    val cwpActionView = CourseCwpActionView(this)
                    val viewId = View.generateViewId()
                    ids.add(viewId)
                    cwpActionView.id = viewId

                    val detailList = arrayListOf<StuCwpActionDetail>()
                    // Each clientProcess entry is parsed from JSON, and entries that parse to null
                    // are skipped.
                    it.clientProcess.forEach { p ->
                        GsonUtil.fromJson(StuCwpActionDetail::class.java, p)?.let { detail ->
                            detailList.add(detail)
                        }
                    }

                    cwpActionView.setProgressDetailList(detailList, it.totalTime.toInt())

                    clListeningClassBehavior.addView(cwpActionView)
                }

                // Constraints are built only after all views are added, then applied in one
                // commit.
                val begin = ConstraintUtil(clListeningClassBehavior).begin()
                // Every view fills the parent's height and uses MATCH_CONSTRAINT width, so the
                // spread chain divides the row width between them.
                ids.forEachIndexed { index, id ->
                    begin
                        ?.Top_toTopOf(id, ConstraintSet.PARENT_ID)
                        ?.Bottom_toBottomOf(id, ConstraintSet.PARENT_ID)
                        ?.setWidth(id, ConstraintSet.MATCH_CONSTRAINT)
                        ?.setHeight(id, ConstraintSet.MATCH_CONSTRAINT)
                        ?.setHorizontalChainStyle(id, ConstraintSet.CHAIN_SPREAD)
                    // With three views: ids[0] goes from parent-left to ids[1], ids[1] from ids[0]
                    // to ids[2], and ids[2] from ids[1] to parent-right. A single view hits only
                    // the first branch and pins to both parent edges.
                    when (index) {
                        0 -> {
                            begin?.Left_toLeftOf(id, ConstraintSet.PARENT_ID)?.let {
                                if (ids.size == 1) {
                                    it.Right_toRightOf(id, ConstraintSet.PARENT_ID)
                                } else {
                                    it.Right_toLeftOf(id, ids[index + 1])
                                }
                            }
                        }
                        // The last view closes the chain on the parent's right edge. Every
                        // non-first view gets a dp_10 left gap.
                        studyDetail!!.size - 1 -> {
                            begin?.Left_toRightOf(id, ids[index - 1])
                                ?.Right_toRightOf(id, ConstraintSet.PARENT_ID)
                                ?.setMarginLeft(id, Utils.getDimension(R.dimen.dp_10))
                        }
                        else -> {
                            begin?.Left_toRightOf(id, ids[index - 1])
                                ?.Right_toLeftOf(id, ids[index + 1])
                                ?.setMarginLeft(id, Utils.getDimension(R.dimen.dp_10))
                        }
                    }
                }
                // Without this commit, none of the constraints above take effect.
                begin?.commit()
            }
        }
    }

    /**
     * 课程学习统计适配器
     */
    inner class NewTranscriptAdapter(data: MutableList<NewStatisticsDetailDTO>?) :
        BaseQuickAdapter<NewStatisticsDetailDTO, BaseViewHolder>(
            R.layout.layout_item_student_transcript_new,
            data
        ) {

        /**
         * A null item leaves the recycled row's previous texts untouched. Study time is divided by
         * 1000 as in the summary tile, but work duration is not.
         */
        override fun convert(helper: BaseViewHolder?, item: NewStatisticsDetailDTO?) {
            if (item == null) return

            helper?.apply {
                setText(R.id.tv_name, item.userName)
                setText(R.id.tv_homework_accuracy_rate, "${item.accuracy}")
                setText(R.id.tv_listening_time, "${DateUtils.second2TimeHHMMSS2(item.studyTime / 1000)}")
                setText(R.id.tv_homework_time, "${DateUtils.second2TimeHHMMSS2(item.workDuration)}")
                // Rebuilds the behaviour chain on each bind from a copy of studyDetail.
                initCourseCwpActionViewContent(getView(R.id.cl_listening_class_behavior), item.studyDetail?.toMutableList())
            }
        }
    }
}

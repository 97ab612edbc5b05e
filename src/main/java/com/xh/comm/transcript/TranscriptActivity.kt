/*
 * Shows a transcript screen in one of four modes chosen by an intent extra: a teacher viewing a
 * whole course, one student or one lecture, or a student viewing their own results. initView reads
 * the extras, builds the sortable header row, sets up the list and the mode's default sort, then
 * calls queryListAgain, which sends the request for the current mode through TranscriptReqManager.
 * Each success callback fills the completion chart, the summary cells (lecture mode skips these)
 * and the adapter, and only then runs a callback that stores the sort field and order and updates
 * the header sort marks. Header clicks and pull-to-refresh both go back through queryListAgain,
 * and every list row is built by the same column code as the header.
 */
package com.xh.comm.transcript

import android.content.Intent
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.xh.business_module.R
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.ConstraintUtil
import com.xh.common.util.DateUtils
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.TimeUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.xhcore.common.util.XHActivityUtil

/**
 * 成绩单页面
 */
class TranscriptActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView,
    View.OnClickListener {

    companion object {
        /**
         * Intent extra key for the mode. initView reads it with TYPE_TEACHER_VIEW_COURSE as the
         * default, and the lecture-mode row click writes TYPE_TEACHER_VIEW_STUDENT under it.
         */
        const val TRANSCRIPT_TYPE = "TranscriptType"

        /**老师: 查看课程整体成绩  */
        const val TYPE_TEACHER_VIEW_COURSE = 0

        /**老师, 查看某个学生成绩  */
        const val TYPE_TEACHER_VIEW_STUDENT = 1

        /**老师, 查看讲次成绩单  */
        const val TYPE_TEACHER_VIEW_LECTURE = 2

        /**学生, 查看自己的成绩单  */
        const val TYPE_STUDENT_VIEW_STUDENT = 3
    }

    private var mBtnBack: AppCompatImageView? = null
    private var mTvTranscript: AppCompatTextView? = null
    private var mTranscriptChartView: TranscriptChartView? = null
    private var mTvPercent: AppCompatTextView? = null
    private var mTvPercent2: AppCompatTextView? = null
    private var mClStatisticsContent: ConstraintLayout? = null
    /**
     * initTextByType sets this group's visibility: visible in every mode except the lecture mode,
     * where it is GONE.
     */
    private var mHeadGroup: Group? = null
    /**
     * Header row container. initView fills it once through initStatisticsList with isHead true,
     * and the header cells' sort clicks go to onClick.
     */
    private var mClListHead: ConstraintLayout? = null

    private var mRefreshLayout: SimpleRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mTranscriptAdapter: TranscriptAdapter? = null

    private var mTranscriptType = 0
    /**
     * Batch number from the BATCH_NO extra, or empty when absent. It is sent with every request
     * and passed on when a row opens a student's transcript.
     */
    private var mBatchNo = ""
    /**
     * Student id from the STUDENT_ID extra, or 0 when absent. Only the student request sends it.
     */
    private var mStudentId = 0
    /**
     * Used only to build the title in TYPE_TEACHER_VIEW_STUDENT mode.
     */
    private var mStudentName = ""

    /**
     * Sort field of the last successful query. initTextByType sets the mode's default, and the
     * success callbacks in queryListAgain overwrite it, so a failed request leaves the old sort
     * for the next refresh.
     */
    private var mOrderField = "weight"
    /**
     * Order flag sent as orderTag. onClick toggles it between 0 and 1, while the value 2 is only
     * passed to updateViewSelect to mark the column that is not sorting.
     */
    private var mOrderType = 0
    override fun getLayoutResId(): Int {
        return R.layout.layout_activity_transcript
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    /**
     * The order of steps matters. Views are found before anything touches them. The header row is
     * built before the first query so updateViewSelect can find its cells by id. initTextByType
     * runs after the adapter exists, because it may register the item click, and before
     * queryListAgain, so the first request uses the mode's default sort.
     */
    override fun initView() {
        val intent = intent
        if (intent != null) {
            mTranscriptType = intent.getIntExtra(TRANSCRIPT_TYPE, TYPE_TEACHER_VIEW_COURSE)
            mBatchNo = intent.getStringExtra("BATCH_NO") ?: ""
            mStudentId = intent.getIntExtra("STUDENT_ID", 0)
            mStudentName = intent.getStringExtra("STUDENT_NAME") ?: ""
        }
        mBtnBack = findViewById(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(mBtnBack!!)
        mTvTranscript = findViewById(R.id.tv_student_transcript)
        mTranscriptChartView = findViewById(R.id.transcript_chart_view)
        mTvPercent = findViewById(R.id.tv_complete_percent)
        mTvPercent2 = findViewById(R.id.tv_complete_percent2)
        mClStatisticsContent = findViewById(R.id.cl_statistics_content)
        mHeadGroup = findViewById(R.id.head_group)
        mClListHead = findViewById(R.id.cl_content)
        // Header titles per mode. The teacher-views-student and student-views-self modes share one
        // array, and an unknown type falls back to the course titles.
        val titleArray = when (mTranscriptType) {
            TYPE_TEACHER_VIEW_COURSE -> TranscriptHelper.getCourseListTitleArray()
            TYPE_TEACHER_VIEW_STUDENT -> TranscriptHelper.getStudentListTitleArray()
            TYPE_TEACHER_VIEW_LECTURE -> TranscriptHelper.getLectureListTitleArray()
            TYPE_STUDENT_VIEW_STUDENT -> TranscriptHelper.getStudentListTitleArray()
            else -> TranscriptHelper.getCourseListTitleArray()
        }
        initStatisticsList(true, mClListHead!!, titleArray)
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mRecyclerView = findViewById(R.id.recycler_view)
        val itemDecoration = RecyclerViewDivider.Builder(Utils.getContext())
            .setOrientation(1)
            .setStyle(2)
            .setColorRes(R.color.color_0f000000)
            .setSize(1f)
            .build()
        mRecyclerView!!.addItemDecoration(itemDecoration)
        mRecyclerView!!.layoutManager = LinearLayoutManager(this)
        // The adapter starts with no data, so the layout_empty_common empty view shows until
        // setNewData supplies rows.
        mTranscriptAdapter = TranscriptAdapter(null)
        mTranscriptAdapter!!.setEmptyView(R.layout.layout_empty_common, mRecyclerView)
        mTranscriptAdapter!!.bindToRecyclerView(mRecyclerView);

        mRefreshLayout!!.setOnRefreshLoadMoreListener(object :
            SimpleRefreshLayout.OnRefreshLoadMoreListener {
            // Pull-to-refresh repeats the stored sort with isRefresh true, so the list reloads in
            // the order last confirmed by a successful query.
            override fun onRefresh() {
                queryListAgain(mOrderField, mOrderType, true)
            }

            override fun onLoadMore() {
            }
        })
        initTextByType()
        // The first load uses the defaults just set by initTextByType and isRefresh false.
        queryListAgain(mOrderField, mOrderType)
    }

    /**
     * Called only in TYPE_TEACHER_VIEW_LECTURE mode. Tapping a row opens a new TranscriptActivity
     * in TYPE_TEACHER_VIEW_STUDENT mode for that row's user, keeping the same batch number. The
     * adapter must already exist, because it is dereferenced with !!.
     */
    private fun initItemClick() {
        mTranscriptAdapter!!.setOnItemClickListener { _: BaseQuickAdapter<*, *>?, _: View?, position: Int ->
            val statisticsDetailDTO = mTranscriptAdapter?.getItem(position)
            if (statisticsDetailDTO != null) {
                //查看某个学员成绩
                val intent = Intent()
                intent.putExtra(TRANSCRIPT_TYPE, TYPE_TEACHER_VIEW_STUDENT)
                intent.putExtra("BATCH_NO", mBatchNo)
                intent.putExtra("STUDENT_ID", statisticsDetailDTO.userId)
                intent.putExtra("STUDENT_NAME", statisticsDetailDTO.userName)
                XHActivityUtil.startActivity(this, TranscriptActivity::class.java, intent)
            }
        }
    }

    /**
     * Serves both the teacher-views-student and student-views-self modes and also sends
     * mStudentId. On success it fills the chart, the summary cells titled by getStudentTitleArray
     * and the list, then runs successInvoke before stopping the refresh indicators. On failure it
     * only stops the indicators and toasts the message.
     */
    private fun getStudentTranscript(
        isRefresh: Boolean,
        orderField: String,
        orderTag: Int,
        successInvoke: (() -> Unit)? = null
    ) {
        TranscriptReqManager.queryStudentTranscript(isRefresh, mBatchNo, mStudentId, orderField,
            orderTag, { data: TranscriptData? ->
                if (data != null) {
                    val finishedRate = data.finishedRate
                    if (finishedRate != null) {
                        mTvPercent?.text = finishedRate
                        // Expects a rate such as "75%". The text before the first % is parsed,
                        // giving 75, and the chart receives 75 and 25 out of a total of 100 in the
                        // two colors.
                        val rateInt =
                            finishedRate.substring(0, finishedRate.indexOf("%")).toInt()
                        val percentInt = 100 - rateInt
                        mTranscriptChartView?.setData(
                            intArrayOf(R.color.color_3082FC, R.color.color_D6E6FE),
                            mutableListOf(
                                rateInt,
                                percentInt
                            ), 100
                        )
                    }
                }
                val titleArray = TranscriptHelper.getStudentTitleArray()
                // Summary cells in title order: finished/total count, summed study time, average
                // study time and average accuracy. Both times are divided by 1000 before
                // formatting, so 90000 becomes 90 seconds.
                val contentArray = arrayOf<String?>(
                    data?.hasFinishedCount.toString() + "/" + data?.totalCount.toString(),
                    DateUtils.second2TimeHHMMSS2((data?.sumStudyTime ?: 0) / 1000),
                    DateUtils.second2TimeHHMMSS2((data?.avgStudyTime ?: 0) / 1000),
                    data?.avgAccuracy.toString()
                )
                initStatisticsContent(titleArray, contentArray)
                // Replaces the whole list with the returned rows rather than appending.
                mTranscriptAdapter?.setNewData(data?.statisticsDetailDTOList)
                // successInvoke runs only after the data is on screen; this is where
                // queryListAgain commits the new sort and updates the header marks.
                successInvoke?.invoke()
                mRefreshLayout?.finishRefresh()
                mRefreshLayout?.finishLoadMore()
            }, {
                mRefreshLayout?.finishRefresh()
                mRefreshLayout?.finishLoadMore()
                ToastUtils.showShort(it)
            })
    }

    /**
     * Lecture request with the same flow as the other two, but without a student id. It updates
     * the chart and the list and leaves the summary cells as they were.
     */
    private fun getLectureTranscript(
        isRefresh: Boolean,
        orderField: String,
        orderTag: Int,
        successInvoke: (() -> Unit)? = null
    ) {
        TranscriptReqManager.queryLectureTranscript(isRefresh, mBatchNo, orderField, orderTag, {
            if (it != null) {
                val finishedRate = it.finishedRate
                if (finishedRate != null) {
                    mTvPercent?.text = finishedRate
                    // Same percent parsing as the student request: "40%" gives 40 and 60 out of
                    // 100.
                    val rateInt = finishedRate.substring(0, finishedRate.indexOf("%")).toInt()
                    val percentInt = 100 - rateInt
                    mTranscriptChartView?.setData(
                        intArrayOf(R.color.color_3082FC, R.color.color_D6E6FE),
                        mutableListOf(
                            rateInt,
                            percentInt
                        ), 100
                    )
                }
            }
            mTranscriptAdapter?.setNewData(it?.statisticsDetailDTOList)
            successInvoke?.invoke()
            mRefreshLayout?.finishRefresh()
            mRefreshLayout?.finishLoadMore()
        }, {
            mRefreshLayout?.finishRefresh()
            mRefreshLayout?.finishLoadMore()
            ToastUtils.showShort(it)
        })
    }

    /**
     * Course-wide request with the same success and failure handling as getStudentTranscript,
     * except that the summary titles come from getLectureTitleArray.
     */
    private fun getCourseTranscript(
        isRefresh: Boolean,
        orderField: String,
        orderTag: Int,
        successInvoke: (() -> Unit)? = null
    ) {
        TranscriptReqManager.queryCourseTranscript(isRefresh, mBatchNo, orderField, orderTag,
            { it ->
                if (it != null) {
                    val finishedRate = it.finishedRate
                    if (finishedRate != null) {
                        mTvPercent?.text = finishedRate
                        val rateInt = finishedRate.substring(0, finishedRate.indexOf("%")).toInt()
                        val percentInt = 100 - rateInt
                        mTranscriptChartView?.setData(
                            intArrayOf(R.color.color_3082FC, R.color.color_D6E6FE),
                            mutableListOf(
                                rateInt,
                                percentInt
                            ), 100
                        )
                    }
                }
                val titleArray = TranscriptHelper.getLectureTitleArray()
                val contentArray = arrayOf<String?>(
                    it?.hasFinishedCount.toString() + "/" + it?.totalCount.toString(),
                    DateUtils.second2TimeHHMMSS2((it?.sumStudyTime ?: 0) / 1000),
                    DateUtils.second2TimeHHMMSS2((it?.avgStudyTime ?: 0) / 1000),
                    it?.avgAccuracy.toString()
                )
                // Summary cells are rebuilt on every successful load, including refreshes.
                initStatisticsContent(titleArray, contentArray)
                mTranscriptAdapter?.setNewData(it?.statisticsDetailDTOList)
                successInvoke?.invoke()
                mRefreshLayout?.finishRefresh()
                mRefreshLayout?.finishLoadMore()
            }, {
                mRefreshLayout?.finishRefresh()
                mRefreshLayout?.finishLoadMore()
                ToastUtils.showShort(it)
            })
    }

    /**
     * Sets each mode's default sort, title text and percent label, and shows or hides mHeadGroup.
     * Course mode starts on finishDate with order 1. Lecture mode starts on finishedCount with
     * order 0 and also enables row clicks. Both student modes start on weight with order 0. An
     * unknown type changes nothing here.
     */
    private fun initTextByType() {
        when (mTranscriptType) {
            TYPE_TEACHER_VIEW_COURSE -> {
                mOrderField = "finishDate"
                mOrderType = 1
                mTvTranscript?.text = "学生成绩单"
                mTvPercent2?.text = "到课率"
                mHeadGroup?.visibility = View.VISIBLE
            }
            TYPE_TEACHER_VIEW_STUDENT -> {
                mOrderField = "weight"
                mOrderType = 0
                // The title is built from the STUDENT_NAME extra, so an absent name leaves only
                // the suffix.
                mTvTranscript?.text = "${mStudentName}的成绩单"
                mTvPercent2?.text = "到课率"
                mHeadGroup?.visibility = View.VISIBLE
            }
            TYPE_TEACHER_VIEW_LECTURE -> {
                initItemClick()
                mOrderField = "finishedCount"
                mOrderType = 0
                mTvTranscript?.text = "学生成绩单"
                mHeadGroup?.visibility = View.GONE
            }
            TYPE_STUDENT_VIEW_STUDENT -> {
                mOrderField = "weight"
                mOrderType = 0
                mTvTranscript?.text = "我的成绩单"
                mTvPercent2?.text = "到课率"
                mHeadGroup?.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    /**
     * The back button only finishes this activity.
     */
    override fun initViewListener() {
        mBtnBack?.setOnClickListener {
            //返回
            finish()
        }
    }

    /**
     * 初始化上半部分
     */
    private fun initStatisticsContent(titleArray: Array<out String?>, contentArray: Array<out String?>) {
        // Rebuilds the summary cells from scratch on each load. It adds one StatisticsContentView
        // per title and gives it the id at the same index of getStatisticsIdArray, so contentArray
        // needs at least as many entries as titleArray.
        mClStatisticsContent?.removeAllViews()
        val titleCount = titleArray.size
        for (i in 0 until titleCount) {
            val statisticsContentView = StatisticsContentView(this@TranscriptActivity)
            statisticsContentView.id = TranscriptHelper.getStatisticsIdArray()[i]
            statisticsContentView.mTvTitle?.text = titleArray[i]
            statisticsContentView.mTvContent?.text = contentArray[i]
            mClStatisticsContent?.addView(statisticsContentView)
        }
        // Chains the cells horizontally with CHAIN_SPREAD. Each cell spans the parent's height
        // (height 0 with top and bottom tied to the parent), wraps its width, and gets dp_33
        // margins on the sides that face a neighbour.
        val constraintBegin = ConstraintUtil(mClStatisticsContent!!).begin()
        var viewNumber = -1
        for (viewId in TranscriptHelper.getStatisticsIdArray()) {
            viewNumber++
            constraintBegin?.Top_toTopOf(viewId, ConstraintSet.PARENT_ID)
                ?.Bottom_toBottomOf(viewId, ConstraintSet.PARENT_ID)?.setWidth(viewId,
                    ConstraintSet.WRAP_CONTENT
                )?.setHeight(viewId, 0)
                ?.setHorizontalChainStyle(viewId, ConstraintSet.CHAIN_SPREAD);
            // The first id ties to the parent's left and to the next cell. The id at index
            // titleCount - 1 closes the chain on the parent's right. Any id in between links to
            // both neighbours.
            if (viewNumber == 0) {
                constraintBegin?.Left_toLeftOf(viewId, ConstraintSet.PARENT_ID)
                    ?.Right_toLeftOf(viewId, TranscriptHelper.getStatisticsIdArray()
                        .get(viewNumber + 1))
                    ?.setMarginRight(viewId, Utils.getDimension(R.dimen.dp_33))
            } else if (viewNumber == titleCount - 1) {
                constraintBegin?.Left_toRightOf(viewId, TranscriptHelper.getStatisticsIdArray()
                    .get(viewNumber - 1))
                    ?.Right_toRightOf(viewId, ConstraintSet.PARENT_ID)
                    ?.setMarginLeft(viewId, Utils.getDimension(R.dimen.dp_33))
            } else {
                constraintBegin?.Left_toRightOf(viewId, TranscriptHelper.getStatisticsIdArray()
                    .get(viewNumber - 1))
                    ?.Right_toLeftOf(viewId, TranscriptHelper.getStatisticsIdArray()
                        .get(viewNumber + 1))
                    ?.setMarginLeft(viewId, Utils.getDimension(R.dimen.dp_33))
                    ?.setMarginRight(viewId, Utils.getDimension(R.dimen.dp_33))
            }
        }
        // None of the collected constraints take effect until commit applies them.
        constraintBegin?.commit()
    }

    /**
     * 初始化列表的标题行或内容行
     *
     * @param isHead    是否是head
     * @param parent    父布局
     * @param textArray 每列显示的文字
     */
    private fun initStatisticsList(
        isHead: Boolean,
        parent: ConstraintLayout,
        textArray: Array<out String?>
    ) {
        // Shared by the header (isHead true) and by every list row (isHead false). The old cells
        // are removed, then one TitleAscendView is added per column model of the current mode,
        // with textArray at the same index as its text. textArray therefore needs at least as many
        // entries as the model array.
        parent.removeAllViews()
        val typeArray = when (mTranscriptType) {
            TYPE_TEACHER_VIEW_COURSE -> TranscriptHelper.getCourseListArray(isHead)
            TYPE_TEACHER_VIEW_STUDENT -> TranscriptHelper.getStudentListArray(isHead)
            TYPE_TEACHER_VIEW_LECTURE -> TranscriptHelper.getLectureListArray(isHead)
            TYPE_STUDENT_VIEW_STUDENT -> TranscriptHelper.getStudentListArray(isHead)
            else -> TranscriptHelper.getCourseListArray(isHead)
        }
        val viewCount = typeArray.size
        var viewNumber = -1
        for (model in typeArray) {
            viewNumber++
            val titleAscendView: TitleAscendView = TitleAscendView(this)
            titleAscendView.id = model.viewId
            titleAscendView.mTvTitle?.text = textArray[viewNumber]
            // Header text is bold and row text is normal, so the same builder can serve both.
            titleAscendView.mTvTitle?.setTypeface(null, if (isHead) Typeface.BOLD else Typeface.NORMAL)
            // Only columns whose model allows sorting show the arrow image and send clicks to
            // onClick. Other columns are made unclickable and disabled.
            if (model.sortEnable) {
                titleAscendView.mIvTitle?.visibility = View.VISIBLE
                titleAscendView.setOnClickListener(this)
                titleAscendView.isClickable = true
                titleAscendView.isEnabled = true
            } else {
                titleAscendView.mIvTitle?.visibility = View.GONE
                titleAscendView.setOnClickListener(null)
                titleAscendView.isClickable = false
                titleAscendView.isEnabled = false
            }
            titleAscendView.setPadding(
                Utils.getDimension(R.dimen.dp_8), 0,
                Utils.getDimension(R.dimen.dp_8), 0
            )
            parent.addView(titleAscendView)
        }

        // Columns form a spread horizontal chain with width 0, so each takes a share of the width
        // set by its horizontal weight, which is read from the model's widthWeight dimension. For
        // example, weights 2 and 1 give the first column two thirds of the width.
        val constraintBegin = ConstraintUtil(parent).begin()
        viewNumber = -1
        for (model in typeArray) {
            viewNumber++
            constraintBegin?.Top_toTopOf(model.viewId, ConstraintSet.PARENT_ID)
                ?.Bottom_toBottomOf(model.viewId, ConstraintSet.PARENT_ID)
                ?.setWidth(model.viewId, 0)?.setHeight(model.viewId, 0)
                ?.setHorizontalChainStyle(model.viewId, ConstraintSet.CHAIN_SPREAD)
                ?.setHorizontalWeight(model.viewId, Utils.getDimension(model.widthWeight).toFloat())
            // The first column ties to the parent's left and the next column, the last column to
            // the previous column and the parent's right, and every other column to both
            // neighbours.
            if (viewNumber == 0) {
                constraintBegin?.Left_toLeftOf(model.viewId, ConstraintSet.PARENT_ID)
                    ?.Right_toLeftOf(model.viewId, typeArray[viewNumber + 1].viewId)
            } else if (viewNumber == viewCount - 1) {
                constraintBegin?.Left_toRightOf(model.viewId, typeArray[viewNumber - 1].viewId)
                    ?.Right_toRightOf(model.viewId, ConstraintSet.PARENT_ID)
            } else {
                constraintBegin?.Left_toRightOf(model.viewId, typeArray[viewNumber - 1].viewId)
                    ?.Right_toLeftOf(model.viewId, typeArray[viewNumber + 1].viewId)
            }
        }
        constraintBegin?.commit()
    }

    /**
     * 点击标题栏item
     *
     * @param view 被点击的标题
     */
    override fun onClick(view: View) {
        // The cast assumes only TitleAscendView cells use this listener. The clicked id picks the
        // sort field by mode: the name column sorts by userName in course mode and by weight
        // otherwise, and the time column sorts by finishedCount in lecture mode and by finishDate
        // otherwise. The order comes from the tag stored by updateViewSelect: a tag of 0 asks for
        // 1, and any other tag (1, 2 or none yet) asks for 0.
        val ascendView = view as TitleAscendView
        val type = ascendView.id
        queryListAgain(when (type) {
            R.id.statistics_name -> if (mTranscriptType == TYPE_TEACHER_VIEW_COURSE) "userName" else "weight"
            R.id.statistics_complete_time -> if (mTranscriptType == TYPE_TEACHER_VIEW_LECTURE) "finishedCount" else "finishDate"
            else -> ""
        }, if (ascendView.tag == 0) 1 else 0)
    }

    /**
     * Sends the request for the current mode. The sort field and order are stored, and the header
     * marks updated, only inside the success callback. The column not being sorted is marked 2:
     * for example, sorting course mode by userName with order 1 marks the name column 1 and the
     * time column 2.
     */
    private fun queryListAgain(orderField: String, orderTag: Int, isRefresh: Boolean = false) {
        when (mTranscriptType) {
            TYPE_TEACHER_VIEW_COURSE -> {
                getCourseTranscript(isRefresh, orderField, orderTag) {
                    mOrderField = orderField
                    mOrderType = orderTag
                    if (TextUtils.equals(orderField, "userName")) {
                        updateViewSelect(R.id.statistics_name, orderTag)
                        updateViewSelect(R.id.statistics_complete_time, 2)
                    } else {
                        updateViewSelect(R.id.statistics_name, 2)
                        updateViewSelect(R.id.statistics_complete_time, orderTag)
                    }
                }
            }
            // Both student modes share one request, and a "weight" sort counts as sorting the name
            // column.
            TYPE_TEACHER_VIEW_STUDENT, TYPE_STUDENT_VIEW_STUDENT -> {
                getStudentTranscript(
                    isRefresh,
                    orderField,
                    orderTag
                ) {
                    mOrderField = orderField
                    mOrderType = orderTag
                    if (TextUtils.equals(orderField, "weight")) {
                        updateViewSelect(R.id.statistics_name, orderTag)
                        updateViewSelect(R.id.statistics_complete_time, 2)
                    } else {
                        updateViewSelect(R.id.statistics_name, 2)
                        updateViewSelect(R.id.statistics_complete_time, orderTag)
                    }
                }
            }
            TYPE_TEACHER_VIEW_LECTURE -> {
                getLectureTranscript(
                    isRefresh, orderField, orderTag
                ) {
                    // Lecture mode always stores finishedCount and marks only the time column,
                    // whatever field was passed in.
                    mOrderField = "finishedCount"
                    mOrderType = orderTag
                    updateViewSelect(R.id.statistics_complete_time, orderTag)
                }
            }
        }
    }

    /**
     * 更新排序标签
     */
    private fun updateViewSelect(viewId: Int, orderTag: Int) {
        // The order is also kept on the view's tag, because onClick reads the tag to choose the
        // next order. Nothing happens if no view with that id is found.
        val titleAscendView = findViewById<TitleAscendView>(viewId)
        if (titleAscendView != null) {
            titleAscendView.tag = orderTag
            titleAscendView.setOrderTag(orderTag)
        }
    }

    private fun parseToString(f: Float): String {
        return String.format("%.1f", f)
    }

    /**
     * Every bind calls initStatisticsList with isHead false, which clears and rebuilds the cells
     * inside the row's cl_content for the current mode.
     */
    inner class TranscriptAdapter(
        mData: MutableList<StatisticsDetailDTO>?
    ) : BaseQuickAdapter<StatisticsDetailDTO, BaseViewHolder>(
        R.layout.layout_item_student_transcript, mData
    ) {
        override fun convert(helper: BaseViewHolder?, item: StatisticsDetailDTO?) {
            if (item == null) return
            helper?.getView<ConstraintLayout>(R.id.cl_content)?.let { container ->
                val contentArray: Array<String?> = when (mTranscriptType) {
                    TYPE_TEACHER_VIEW_COURSE -> {
                        arrayOf(
                            item.userName,
                            TimeUtil.getMonth2MinuteFromDate(item.finishDate),
                            DateUtils.second2TimeHHMMSS2(item.studyTime / 1000),
                            item.accuracy.toString()
                        )
                    }
                    TYPE_TEACHER_VIEW_STUDENT -> {
                        arrayOf(
                            item.lectureName,
                            TimeUtil.getMonth2MinuteFromDate(item.finishDate),
                            DateUtils.second2TimeHHMMSS2(item.studyTime / 1000),
                            item.accuracy.toString()
                        )
                    }
                    TYPE_TEACHER_VIEW_LECTURE -> {
                        arrayOf(
                            item.userName,
                            item.hasFinishedCount.toString()
                        )
                    }
                    TYPE_STUDENT_VIEW_STUDENT -> {
                        arrayOf(
                            item.lectureName,
                            TimeUtil.getMonth2MinuteFromDate(item.finishDate),
                            DateUtils.second2TimeHHMMSS2(item.studyTime / 1000),
                            item.accuracy.toString()
                        )
                    }
                    else -> {
                        // An unknown type gets no column text.
                        arrayOf()
                    }
                }
                initStatisticsList(false, container, contentArray)
            }
        }

    }
}

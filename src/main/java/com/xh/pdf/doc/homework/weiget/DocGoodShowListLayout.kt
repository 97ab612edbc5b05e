/*
 * Shows a slide-in drawer that lists students' showcase ("优展") answers for one task and work, and
 * keeps track of which student is selected. initRecycler stores the ids, builds the adapter and
 * fetches the list. show() slides the drawer in and can refetch. Every fetch result goes through
 * setNewData, which updates the scoring switch, header count and listeners, and can auto-select
 * the first entry. The selection lives in the adapter as mSelectStuId. The drawer slides by
 * animating this view's own left margin, and the handle's selected state records whether it is
 * open. refreshStudentList parses mWorkId with toInt(), so initRecycler must have stored a numeric
 * work id first.
 */
package com.xh.pdf.doc.homework.weiget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.ppt_module.R
import com.xh.common.util.ContextMessage
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.handwritingtool.weiget.base.SelectorImageView
import com.xh.pdf.doc.homework.adapter.StuHomeworkListAdapter
import com.xh.pdf.doc.homework.manager.DocChannelHelper
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.GetStuHomeworkListReqBean
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.StuHomeworkResBean
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean

class DocGoodShowListLayout(context: Context, attrs: AttributeSet?, defStyle: Int) :
    ConstraintLayout(context, attrs, defStyle) {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both ids are set only by initRecycler and go into every list request.
     */
    private var mTaskId = ""
    private var mWorkId = ""
    /**
     * Called with true on open and false on close, but only when the drawer moves from inside this
     * view (isInner), not when show() opens it.
     */
    var mLeftDrawerStateObserver: ((Boolean) -> Unit)? = null

    /**
     * When true, each successful refresh clears the current selection before the new list is
     * applied.
     */
    internal var mIsHomework = true

    private var mTvListType: AppCompatTextView? = null
    private var mRefreshLayout: SimpleRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    var mCloudListAdapter: StuHomeworkListAdapter? = null
    private var mClContent: ConstraintLayout? = null
    var mBtnLeftDrawerHandle: SelectorImageView? = null

    companion object {
        private const val TAG = "DocGoodShowListLayout"
        /**
         * Fixed width given to mClContent by resetRecycler.
         */
        private val mSpanCountWidth = Utils.getDimension(R.dimen.dp_260)
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_doc_good_show_list_layout, this)
        mTvListType = findViewById(R.id.tv_list_type)
        StatusBarUtil.setMarginWithStatusBarView(mTvListType!!)
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mRecyclerView = findViewById(R.id.rv_student_list)
        mClContent = findViewById<ConstraintLayout>(R.id.cl_content)
        mBtnLeftDrawerHandle = findViewById(R.id.iv_left_drawer_handle)
        // The handle stays hidden until show(); setNewData auto-selects the first student only
        // while it is visible, so data loaded before show() selects nothing.
        mBtnLeftDrawerHandle!!.visibility = View.INVISIBLE
        mBtnLeftDrawerHandle!!.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.simple_total_correct_close_drawer_doc))
        initListener()
    }

    private fun initAdapter() {
        mCloudListAdapter = StuHomeworkListAdapter(null)
        mCloudListAdapter!!.mIsGoodShowAdapter = true
        mCloudListAdapter!!.setEmptyView(R.layout.layout_empty_common2, mRecyclerView)
        mCloudListAdapter!!.bindToRecyclerView(mRecyclerView)
        // Only taps on the row container select a student; other child views and a null item are
        // ignored.
        mCloudListAdapter!!.setOnItemChildClickListener { _, view, position ->
            val item = mCloudListAdapter?.getItem(position)
            if (item != null) {
                when (view.id) {
                    R.id.cl_item_layout -> {
                        performClickStu(item)
                    }
                    else -> {

                    }
                }
            }
        }
    }

    fun initRecycler(taskId: String, workId: String) {
        // Stays invisible until show() finishes its open animation.
        visibility = View.INVISIBLE
        mTaskId = taskId
        mWorkId = workId
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        initAdapter()
        resetRecycler()
        refreshStudentList()
    }

    fun show(isRefresh: Boolean = true, isHomework: Boolean = true) {
        mIsHomework = isHomework
        mBtnLeftDrawerHandle?.visibility = View.VISIBLE
        // isInner is false, so mLeftDrawerStateObserver is not told. If the drawer is already
        // open, openLeftDrawer does nothing and this end action never runs, so visibility and
        // z-order are left as they were.
        openLeftDrawer(isInner = false, onEndRun = {
            visibility = View.VISIBLE
            bringToFront()
        })

        if (isRefresh) {
            refreshStudentList()
        }
    }

    private fun resetRecycler() {
        mCloudListAdapter?.mSelectListType = "优展"
        mRecyclerView?.setPadding(0, 0, 0, 0)
        (mClContent?.layoutParams)?.width = mSpanCountWidth
        mClContent?.requestLayout()
    }

    private fun initListener() {
        mBtnLeftDrawerHandle!!.setOnClickListener {
            // The handle's selected flag doubles as the drawer-open state, so one tap toggles the
            // drawer.
            if (mBtnLeftDrawerHandle?.isSelected == true) {
                closeLeftDrawer()
            } else {
                openLeftDrawer()
            }
        }

        mRefreshLayout!!.setOnRefreshLoadMoreListener(object :
            SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                refreshStudentList()
            }

            // Loading more is a no-op; only pull-to-refresh reloads the list.
            override fun onLoadMore() {}
        })

    }

    //展开左侧抽屉
    fun openLeftDrawer(isInner: Boolean = true, onEndRun: () -> Unit = {}) {
        // If the handle is null, the comparison is false and nothing happens.
        if (mBtnLeftDrawerHandle?.isSelected == false) {
            // Example: if mClContent is 260 px wide, the left margin runs from -260 to 0, sliding
            // the panel in from the left edge.
            val animators =
                arrayOf(
                    getLeftMarginAnimator(
                        -mClContent!!.width,
                        0
                    )
                )
            startAnimator(animators = animators, onEndRun = onEndRun)
            // The flag flips when the animation starts, not when it ends, so a tap during the
            // slide starts the reverse animation at once.
            mBtnLeftDrawerHandle?.isSelected = true
            if (isInner) {
                mLeftDrawerStateObserver?.invoke(true)
            }
        }
    }

    //收起左侧抽屉
    fun closeLeftDrawer(isInner: Boolean = true, onEndRun: () -> Unit = {}) {
        // Mirrors openLeftDrawer: the margin runs from 0 to minus the content width, pushing the
        // panel off-screen.
        if (mBtnLeftDrawerHandle?.isSelected == true) {
            val animators =
                arrayOf(
                    getLeftMarginAnimator(
                        0,
                        -mClContent!!.width
                    )
                )
            startAnimator(animators = animators, onEndRun = onEndRun)
            mBtnLeftDrawerHandle?.isSelected = false
            if (isInner) {
                mLeftDrawerStateObserver?.invoke(false)
            }
        }

    }

    /**
     * Each frame writes the value into this view's leftMargin and reassigns layoutParams so the
     * parent lays it out again. The parent must supply MarginLayoutParams for this to move
     * anything.
     */
    private fun getLeftMarginAnimator(start: Int, end: Int): ValueAnimator {
        val animator = ValueAnimator.ofInt(start, end)
        animator.addUpdateListener { animation ->
            val currentLeftMargin = animation.animatedValue as Int
            val layoutParams = this.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.leftMargin = currentLeftMargin
            this.layoutParams = layoutParams
        }
        return animator
    }

    /**
     * Plays all given animators in parallel for 400 ms by default with an accelerate-decelerate
     * curve, then runs onEndRun from onAnimationEnd.
     */
    private fun startAnimator(
        animators: Array<ValueAnimator>,
        duration: Long = 400,
        onEndRun: () -> Unit = {}
    ) {
        val animatorSet = AnimatorSet()
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.duration = duration
        animatorSet.playTogether(*animators)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                onEndRun.invoke()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
        animatorSet.start()
    }

    /**
     * After each load, the first callback receives the entry count. The second receives the raw
     * list and the adapter's position triple for index 0.
     */
    var mGoodShowListChange: ((Int) -> Unit)? = null
    var mGoodShowListChange2: ((MutableList<StuHomeworkResBean.StuHomeworkBean>?, Triple<Boolean, Boolean,Int>?) -> Unit)? = null

    fun finishRefresh() {
        mRefreshLayout?.finishRefresh()
    }

    /**
     * Both fire on each selection made through performClickStu; the second also gets the adapter's
     * position triple for the row.
     */
    var mGoodShowHomeworkClick: ((StuHomeworkBean) -> Unit)? = null

    var mGoodShowHomeworkClick2: ((StuHomeworkBean, positionPair: Triple<Boolean, Boolean,Int>?) -> Unit)? = null

    /**
     * Clears the old selection, stores the new student id, redraws the row, then notifies both
     * click callbacks.
     */
    fun performClickStu(stuHomeworkBean: StuHomeworkBean?) {
        if (stuHomeworkBean == null) return;
        mCloudListAdapter?.clearSelect()
        setCurrentStuInfo(stuHomeworkBean)
        // indexOf uses equals and gives -1 when the bean is not in the list; the fallback 0
        // applies only when the adapter or its data is null. Example: a bean at index 3 redraws
        // row 3.
        val indexOf = mCloudListAdapter?.data?.indexOf(stuHomeworkBean) ?: 0
        mCloudListAdapter?.notifyItemChanged(indexOf)
        mGoodShowHomeworkClick?.invoke(stuHomeworkBean)
        mGoodShowHomeworkClick2?.invoke(stuHomeworkBean, mCloudListAdapter?.getPositionTriple(indexOf))
    }

    private fun setCurrentStuInfo(currentStuInfo: StuHomeworkBean?) {
        if (currentStuInfo != null) {
            // The selection is kept as studentId, so getCurrentStuInfo finds the bean again by id.
            mCloudListAdapter?.mSelectStuId = currentStuInfo.studentId
        } else {
            mCloudListAdapter?.clearSelect()
        }
    }

    fun getCurrentStuInfo(): StuHomeworkBean? {
        return mCloudListAdapter?.getStuInfoById()
    }

    fun getSelectStuId(): Int {
        // Gives -1 when no adapter exists yet.
        return mCloudListAdapter?.mSelectStuId ?: -1
    }

    /**
     * Replaces the equal element with the given instance and redraws only that row; if no element
     * is equal, nothing changes.
     */
    fun notifyItemChange(stuInfoBean: StuHomeworkBean) {
        if (mCloudListAdapter != null) {
            val layerDatas = mCloudListAdapter!!.data
            if (layerDatas != null) {
                val indexOf = layerDatas.indexOf(stuInfoBean)
                if (indexOf != -1) {
                    layerDatas[indexOf] = stuInfoBean
                    mCloudListAdapter!!.notifyItemChanged(indexOf)
                }
            }
        }
    }

    //获取学生数据列表
    fun getData(): MutableList<Any>? {
        if (mCloudListAdapter != null) {
            val stuInfoList: MutableList<Any> = mutableListOf()
            stuInfoList.addAll(mCloudListAdapter!!.data)
            return stuInfoList
        }
        return null
    }

    fun setEnabledScoring(enabledScoring: Boolean) {
        mCloudListAdapter?.mEnabledScoring = enabledScoring
        mCloudListAdapter?.notifyDataSetChanged()
        // Besides redrawing every row, the new state is broadcast through DocChannelHelper and
        // ContextMessage. setNewData calls this on every load, so each refresh broadcasts.
        DocChannelHelper.sendScoreSwitchMsg(mWorkId, mWorkId, enabledScoring)
        ContextMessage.sendMsg("doc_message_enabledscoring_change", enabledScoring)
    }

    fun isEnabledScoring(): Boolean {
        return mCloudListAdapter?.mEnabledScoring ?: false
    }

    fun refreshStudentList() {
        val req = GetStuHomeworkListReqBean(
            mTaskId,
            mWorkId.toInt(),
            "weight",
            "timeLength"
        )
        // On success a null result returns early; otherwise the new data is applied and the
        // refresh spinner stops. On failure the message is shown as a toast and the spinner stops.
        DocCommonReqManager.getStudentAnswerList(
            req,
            { stuList ->

                if (stuList == null) {
                    return@getStudentAnswerList
                }
                // Only homework mode drops the previous selection.
                if (mIsHomework) {
                    mCloudListAdapter?.clearSelect()
                }
                setNewData(stuList)
                finishRefresh()
            }, {
                ToastUtils.showShortSafe(it)
                finishRefresh()
            }
        )
    }

    fun setNewData(stuHomeworkResBean: StuHomeworkResBean?) {
        // A null response turns scoring off.
        setEnabledScoring(stuHomeworkResBean?.enabledScoring ?: false)

        val stuHomeworkList = stuHomeworkResBean?.answerDTOList

        val size = stuHomeworkList?.size ?: 0

        mGoodShowListChange?.invoke(size)

        // The position triple is read before the adapter receives the new list.
        mGoodShowListChange2?.invoke(stuHomeworkResBean?.answerDTOList,mCloudListAdapter?.getPositionTriple(0))

        // Example: 5 answers gives the header text "优展5"; a null list gives "优展0".
        mTvListType?.text = "优展$size"

        mCloudListAdapter?.setNewData(stuHomeworkResBean?.answerDTOList)

        // Auto-selection needs the handle visible (show() was called) and a non-empty list; the
        // first answer is then clicked as if tapped.
        if (mBtnLeftDrawerHandle?.visibility == View.VISIBLE && stuHomeworkResBean != null) {
            if (stuHomeworkList != null && stuHomeworkList.isNotEmpty()) {
                performClickStu(stuHomeworkList[0])
            }
        }
    }


}

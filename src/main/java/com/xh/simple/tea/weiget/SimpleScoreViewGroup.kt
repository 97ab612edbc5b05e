/*
 * Shows a score picker panel that animates open from a collapsed state, lists tappable scores in a
 * horizontal RecyclerView and reports the chosen score to a registered observer. The constructor
 * inflates the layout, wires the three buttons to onClick, fills two score tables and posts the
 * first open animation. onClick routes to startOpenLayoutAnimator, startCloseLayoutAnimator or
 * changeScoreList, which resize the list and swap the adapter's data between the short list, the
 * full list and nothing. Selection state lives in the ScoreData objects of both lists, so
 * setScoreViewSelected updates both and getSelectOnlineScore can read only the full list.
 */
package com.xh.simple.tea.weiget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.comm.weiget.ScoreTextView2
import com.xh.common.util.Utils
import com.xh.simple_module.R
import frame.view.alpha.AlphaImageView

class SimpleScoreViewGroup : ConstraintLayout, View.OnClickListener {

    companion object {

        /**
         * Values stored in currState, written on open, close and width toggle.
         */
        private const val STATE_CLOSE = 0
        private const val STATE_MIN_OPEN = 1
        private const val STATE_MAX_OPEN = 2

        private val itemWidth = Utils.getDimension(R.dimen.dp_56)

        //进入批阅页面时 控件起始值位置
        private val closeMarginLeft = Utils.getDimension(R.dimen.dp_2).toFloat()

        //控件关闭时 控件的宽度
        private val closeWidth = Utils.getDimension(R.dimen.dp_80).toFloat()

        //进入批阅页面展开时 控件最小位置
        private val openMinMarginLeft = Utils.getDimension(R.dimen.dp_370).toFloat()

        //控件最小宽度
        private val openMinWidth = Utils.getDimension(R.dimen.dp_263).toFloat()

        //进入批阅页面展开时 控件最大位置
        private val openMaxMarginLeft = Utils.getDimension(R.dimen.dp_170).toFloat()

        //展示分数区域 最大宽度
        private val MAX_SCROLL_VIEW_WIDTH = Utils.getDimension(R.dimen.dp_662)

        /**
         * Width that fits exactly four items, matching the four entries of minScoreList, e.g. 4 ×
         * dp_56 = dp_224.
         */
        private val MIDDLE_SCROLL_VIEW_WIDTH = itemWidth * 4

        //动画播放时间
        private const val animatorDuration = 500L

        //评分最大值
        private const val MAX_SCORE = 25

        /**
         * changeScoreList treats an adapter holding exactly this many items as showing the short
         * list.
         */
        private const val MIDDLE_SCORE = 4

    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        // Inflating with this as root attaches the layout to this group, so the lookups below
        // search its children.
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_simple_score_view_group, this)
        mIvBtnOpenScore = rootView.findViewById(R.id.iv_btn_open_score)
        mIvBtnCloseScore = rootView.findViewById(R.id.iv_btn_close_score)
        mBtnChangeWidth = rootView.findViewById(R.id.btn_change_width)
        mRecyclerView = rootView.findViewById(R.id.rv_score_list)
        mClLeftBottomLayout = rootView.findViewById(R.id.cl_left_bottom_layout)
        mClCenterBottomLayout = rootView.findViewById(R.id.cl_center_bottom_layout)
        mTvRemindDrag = rootView.findViewById(R.id.tv_remind_drag)

        // The listeners and animators later use !! on these views, so the layout must contain
        // every id looked up above.
        mIvBtnOpenScore!!.setOnClickListener(this)
        mIvBtnCloseScore!!.setOnClickListener(this)
        mBtnChangeWidth!!.setOnClickListener(this)

        mRecyclerView!!.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mRecyclerView!!.addItemDecoration(
            RecyclerViewDivider.Builder(context)
                .setOrientation(0)
                .setStyle(3)
                .setColorRes(R.color.color_1A979797)
                .setSize(1f)
                .setMarginTop(16)
                .setMarginBottom(16f)
                .build()
        )

        // The adapter starts empty; startOpenLayoutAnimator fills it with minScoreList.
        scoreAdapter = ScoreAdapter(null)
        mRecyclerView!!.adapter = scoreAdapter
        scoreAdapter!!.setOnItemClickListener { adapter, view, position ->
            val data: ScoreData = adapter.getItem(position) as ScoreData
            // Selection matches by localScore, then the observer gets the onlineScore of the
            // tapped item, e.g. tapping local 1 selects it and reports 4.
            setScoreViewSelected(data.localScore, false)
            mScoreClickObserver?.onClickScore(true, data.onlineScore)
        }

        // The short list maps local scores 0 to 3 onto online scores 1, 4, 2, 3, so its order
        // differs between the two values.
        minScoreList.add(ScoreData(0, 1, false))
        minScoreList.add(ScoreData(1, 4, false))
        minScoreList.add(ScoreData(2, 2, false))
        minScoreList.add(ScoreData(3, 3, false))

        // The full list repeats the same four pairs as separate objects, then adds local 4 to 25,
        // each mapped to an online score one higher, e.g. 25 to 26, for 26 items in total.
        maxScoreList.add(ScoreData(0, 1, false))
        maxScoreList.add(ScoreData(1, 4, false))
        maxScoreList.add(ScoreData(2, 2, false))
        maxScoreList.add(ScoreData(3, 3, false))
        for (ii in 4..MAX_SCORE) {
            maxScoreList.add(ScoreData(ii, ii + 1, false))
        }

        // Posting runs the first open animation on a later pass of the UI thread, after
        // construction has finished, and marks the panel as minimally open.
        post(Runnable {
            startOpenLayoutAnimator()
            currState = STATE_MIN_OPEN
        })
    }

    /**
     * @param isOnlineScore 是否是在线分数
     */
    fun setScoreViewSelected(selectScore: Int, isOnlineScore: Boolean) {

        // Each item is compared by online or local value depending on the flag; values within each
        // list are distinct, so at most one item per list ends up selected, and a value absent
        // from a list clears every selection in it.
        minScoreList.forEach {
            it.isSelect = if (isOnlineScore) it.onlineScore == selectScore else it.localScore == selectScore
        }
        maxScoreList.forEach {
            it.isSelect = if (isOnlineScore) it.onlineScore == selectScore else it.localScore == selectScore
        }
        // A full refresh redraws whichever list the adapter currently holds.
        scoreAdapter?.notifyDataSetChanged()
    }

    /**
     * Returns the onlineScore of the selected item in the full list, or -1 when nothing is
     * selected; the full list covers every value of the short list, so a choice made in either
     * view is found.
     */
    fun getSelectOnlineScore(): Int {
        var selectScore = -1
        maxScoreList.forEach {
            if (it.isSelect) {
                selectScore = it.onlineScore
            }
        }
        return selectScore
    }

    class ScoreAdapter : BaseQuickAdapter<ScoreData, BaseViewHolder> {
        constructor(layoutResId: Int, data: MutableList<ScoreData>?) : super(layoutResId, data) {

        }

        constructor(data: MutableList<ScoreData>?) : this(R.layout.layout_item_score_layout, data)

        /**
         * Each row shows both scores of its ScoreData and mirrors isSelect as the selected state
         * of the text view.
         */
        override fun convert(helper: BaseViewHolder?, item: ScoreData) {
            val scoreTextView2 = helper?.getView<ScoreTextView2>(R.id.tv_score)
            scoreTextView2?.setLocalAndOnlineScore(item.localScore, item.onlineScore)
            scoreTextView2?.isSelected = item.isSelect
        }
    }

    /**
     * isSelect is mutable and the adapter holds the same objects, so changing it and notifying the
     * adapter updates the row.
     */
    data class ScoreData(val localScore: Int, val onlineScore: Int, var isSelect: Boolean)

    private val TAG = "SimpleScoreViewGroup"

    private val minScoreList: MutableList<ScoreData> = mutableListOf()
    private val maxScoreList: MutableList<ScoreData> = mutableListOf()

    private var mIvBtnOpenScore: AlphaImageView? = null
    private var mIvBtnCloseScore: AlphaImageView? = null
    private var mBtnChangeWidth: AlphaImageView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mClLeftBottomLayout: ConstraintLayout? = null
    private var mClCenterBottomLayout: ConstraintLayout? = null
    private var mTvRemindDrag: TextView? = null
    private var scoreAdapter: ScoreAdapter? = null
    private var currState: Int = 0

    private var mOpenAnimatorSet: AnimatorSet? = null
    private var mCloseAnimatorSet: AnimatorSet? = null
    private var mChangeWidthAnimatorSet: AnimatorSet? = null

    /**
     * currState is set after the animation starts; the analytics tracking call runs for every
     * click, whatever the id.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_btn_open_score -> {
                //展开布局
                startOpenLayoutAnimator()
                currState = STATE_MIN_OPEN
            }
            R.id.iv_btn_close_score -> {
                //收起布局
                startCloseLayoutAnimator()
                currState = STATE_CLOSE
            }
            R.id.btn_change_width -> {
                changeScoreList()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun changeScoreList() {
        // The short list is recognised by its size of four: then the list widens to
        // MAX_SCROLL_VIEW_WIDTH and shows all 26 scores; any other size, including the empty list
        // left by closing, switches to the four-item width and list.
        if (scoreAdapter?.data?.size == MIDDLE_SCORE) {
            setScrollViewWidth(MAX_SCROLL_VIEW_WIDTH)
            scoreAdapter?.setNewData(maxScoreList)
            currState = STATE_MAX_OPEN
        } else {
            setScrollViewWidth(MIDDLE_SCROLL_VIEW_WIDTH)
            scoreAdapter?.setNewData(minScoreList)
            currState = STATE_MIN_OPEN
        }
    }

    /**
     * Reassigning layoutParams is what requests a new layout with the changed width.
     */
    private fun setScrollViewWidth(newWidth: Int) {
        mRecyclerView?.also {
            val params = it.layoutParams
            params.width = newWidth
            it.layoutParams = params
        }
    }

    private fun startCloseLayoutAnimator() {
        // The animator set is built once on first use and reused on later closes.
        if (mCloseAnimatorSet == null) {
            mCloseAnimatorSet = AnimatorSet()
            mCloseAnimatorSet?.duration = animatorDuration
            // A pivot at the top-left corner makes the scaleX animation grow or shrink from the
            // left edge.
            pivotX = 0f
            pivotY = 0f
            Log.d(TAG, "startCloseLayoutAnimator: pivotX=${pivotX} pivotY=${pivotY}")
            // scaleX runs from openMinWidth / closeWidth, about 263 / 80 ≈ 3.29, down to 1, while
            // the left-bottom layout fades in and the center-bottom layout fades out.
            mCloseAnimatorSet?.playTogether(
                ObjectAnimator.ofFloat(this, "scaleX", openMinWidth / closeWidth, 1f),
                ObjectAnimator.ofFloat(mClLeftBottomLayout!!, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(mClCenterBottomLayout!!, "alpha", 1f, 0f)
            )
            mCloseAnimatorSet?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                // Visibility is swapped at the start so the fading-in left-bottom layout is shown
                // and the center-bottom one is hidden for the whole animation.
                override fun onAnimationStart(animation: Animator) {
                    mClCenterBottomLayout?.visibility = View.GONE
                    mClLeftBottomLayout?.visibility = View.VISIBLE
                }

            })
        }
        // A second close while one is still running is ignored.
        if (mCloseAnimatorSet?.isRunning == true) {
            return
        }
        // Clearing the adapter empties the list before the panel shrinks, and a running open
        // animation is stopped so both sets don't drive scaleX at once.
        scoreAdapter?.setNewData(null)
        mOpenAnimatorSet?.cancel()
        mCloseAnimatorSet?.start()
    }

    private fun startOpenLayoutAnimator() {
        if (mOpenAnimatorSet == null) {
            mOpenAnimatorSet = AnimatorSet()
            mOpenAnimatorSet?.duration = animatorDuration
            pivotX = 0f
            pivotY = 0f
            Log.d(TAG, "startOpenLayoutAnimator: pivotX=${pivotX} pivotY=${pivotY}")
            // scaleX starts at closeWidth / openMinWidth, about 80 / 263 ≈ 0.30, and grows to 1,
            // while the left-bottom layout fades out and the center-bottom layout fades in.
            mOpenAnimatorSet?.playTogether(
                ObjectAnimator.ofFloat(this, "scaleX", closeWidth * 1.0f / openMinWidth, 1f),
                ObjectAnimator.ofFloat(mClLeftBottomLayout!!, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(mClCenterBottomLayout!!, "alpha", 0f, 1f)
            )
            mOpenAnimatorSet?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                // The left-bottom layout is hidden only once its fade-out completes; the
                // center-bottom one is made visible at the start so its fade-in can be seen.
                override fun onAnimationEnd(animation: Animator) {
                    mClLeftBottomLayout?.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    mClCenterBottomLayout?.visibility = View.VISIBLE
                }

            })
        }
        // A repeated open while one is running is ignored; a running close set is left as it is.
        if (mOpenAnimatorSet?.isRunning == true) {
            return
        }
        // Opening resets to the short list and its four-item width, whatever width was chosen
        // before closing.
        scoreAdapter?.setNewData(minScoreList)
        mOpenAnimatorSet?.start()
        setScrollViewWidth(MIDDLE_SCROLL_VIEW_WIDTH)
    }

    /**
     * The item click listener in this class passes isChange as true.
     */
    fun interface IScoreClickObserver {
        fun onClickScore(isChange: Boolean, onlineScore: Int)
    }

    private var mScoreClickObserver: IScoreClickObserver? = null

    /**
     * Only one observer is kept; registering again replaces the previous one.
     */
    fun registerScoreClickObserver(observer: IScoreClickObserver) {
        mScoreClickObserver = observer
    }
}

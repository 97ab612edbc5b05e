/*
 * A score-entry widget: tapping the score text slides a three-column numeric keypad in or out by
 * animating its top margin, and keypad taps edit the score digit by digit. Each accepted key
 * updates the text and fires mScoreChange, and scores above 150 are refused with a toast.
 * mAnimationState is shared by the tap handlers and the animation callbacks; it is null while a
 * slide runs, so toggle taps are ignored until it finishes. Callers read the result with
 * getCorrectScore or blank it with clearCorrectScore.
 */
package com.xh.pdf.doc.homework.weiget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.pdf.doc.homework.util.GridSpacingItemDecoration

/**
 * 批改学生答题卡
 */
class DocStuCorrectScoreLayout : ConstraintLayout {

    /**
     * Fired after every keypad tap that reaches the text update, including delete and confirm, but
     * not when an appended digit is rejected.
     */
    var mScoreChange: (() -> Unit)? = null

    /**
     * 动画运行状态
     * true 显示输入框
     * false 则收起输入
     * null 则表示动画运行中
     */
    var mAnimationState: Boolean? = true

    private var mClContainer: ConstraintLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mTvScore: TextView? = null
    private var mAdapter: CustomNumberKeyboardAdapter? = null

    companion object{
        /**
         * How far the keypad's top margin pushes it down when hidden; read once when the companion
         * is initialized.
         */
        private val RECYCLER_VIEW_HEIGHT = Utils.getDimension(R.dimen.dp_195) + Utils.getDimension(R.dimen.dp_2)

    }


    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_doc_stu_correct_score_layout, this)
        mClContainer = findViewById(R.id.cl_container)
        mRecyclerView = findViewById(R.id.recycler_view)
        mTvScore = findViewById(R.id.tv_score)

        // Three columns lay the twelve keys from initView out as four rows: 1-9, then delete, 0
        // and confirm.
        mRecyclerView!!.layoutManager = GridLayoutManager(context, 3)
        mRecyclerView!!.addItemDecoration(GridSpacingItemDecoration(3, 1, true))
        mAdapter = CustomNumberKeyboardAdapter(initView())
        mAdapter!!.bindToRecyclerView(mRecyclerView)
        mAdapter!!.setOnItemChildClickListener { _, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnItemChildClickListener

            // Keypad input is ignored whenever the score view has been made non-clickable.
            if (mTvScore?.isClickable == false) return@setOnItemChildClickListener

            var score = mTvScore!!.text.toString()
            when (view.id) {
                R.id.btn_custom_number -> {
                    val text = mAdapter?.getItem(position)?.text
                    when (text) {
                        "回删" -> {
                            // Deleting never leaves the field empty: "12" becomes "1", while "7"
                            // or "" becomes "0".
                            score = if (score.isEmpty() || score.length == 1) "0"
                            else score.substring(0, score.length - 1)
                        }
                        "确定" -> {
                            // Confirm only hides a fully shown keypad; while hidden or mid-slide
                            // it changes nothing, though mScoreChange still fires below.
                            if (mAnimationState == true) {
                                showOrHideNumberKeyboard(false)
                            }
                        }
                        else -> {
                            // The digit is appended before checking the range: "15" plus "1" gives
                            // "151", so a toast is shown and the text stays "15".
                            score += text
                            val scoreInt = score.toInt()
                            if (scoreInt < 0 || scoreInt >= 151) {
                                ToastUtils.showShort("请输入0到150之间的数值")
                                return@setOnItemChildClickListener
                            }
                        }
                    }
                    // Re-parsing drops leading zeros, so "0" then "5" shows "5"; an empty score is
                    // kept as is, because parsing it would throw.
                    mTvScore?.text = if (score.isEmpty()) score else score.toInt().toString()
                    mScoreChange?.invoke()
                }
            }
        }

        // Tapping the score toggles the keypad, and the tap is also reported to the analytics
        // helper.
        mTvScore!!.setOnClickListener {
            showOrHideNumberKeyboard()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }


    /**
     * A null state means a slide is running, so the tap is dropped instead of starting a second
     * animation.
     */
    private fun showOrHideNumberKeyboard() {
        when (mAnimationState) {
            true -> showOrHideNumberKeyboard(false)
            false -> showOrHideNumberKeyboard(true)
            null -> {}
        }
    }

    /**
     * Showing moves the margin from RECYCLER_VIEW_HEIGHT to 0, and hiding does the reverse. The
     * keypad is made visible before a show so it is drawn while sliding, and it is set to GONE
     * only after a hide ends.
     */
    private fun showOrHideNumberKeyboard(isShow: Boolean) {
        val initialTopMargin: Int
        val targetTopMargin: Int

        if (isShow) {
            initialTopMargin = RECYCLER_VIEW_HEIGHT
            targetTopMargin = 0
        } else {
            targetTopMargin = RECYCLER_VIEW_HEIGHT
            initialTopMargin = 0
        }

        if (isShow) {
            mRecyclerView!!.visibility = VISIBLE
        }
        // The state is null from animation start until the end callback stores the new shown or
        // hidden value.
        startAnimator(
            arrayOf(
                getTopMarginAnimator(initialTopMargin, targetTopMargin)
            ),
            onStartRun = {
                mAnimationState = null
            },
            onEndRun = {
                mAnimationState = isShow
                if (!isShow) {
                    mRecyclerView!!.visibility = GONE
                }
            }
        )
    }


    /**
     * Each frame writes the value into the keypad's top margin and reassigns layoutParams so the
     * new margin is laid out; if the params are not margin params, nothing changes.
     */
    private fun getTopMarginAnimator(
        initialTopMargin: Int,
        targetTopMargin: Int
    ): ValueAnimator {
        val animator = ValueAnimator.ofInt(initialTopMargin, targetTopMargin)
        animator.addUpdateListener { valueAnimator ->
            val animatedValue = valueAnimator.animatedValue as Int
            mRecyclerView?.apply {
                val layoutParams = layoutParams as? MarginLayoutParams
                layoutParams?.topMargin = animatedValue
                this.layoutParams = layoutParams
            }
        }
        return animator
    }


    /**
     * Plays all animators together for the duration, 1000 ms unless a value is passed, with
     * accelerate-decelerate easing; only the start and end events are forwarded.
     */
    private fun startAnimator(
        items: Array<ValueAnimator>,
        duration: Long = 1000,
        onStartRun: () -> Unit = {},
        onEndRun: () -> Unit = {}
    ) {
        val animatorSet = AnimatorSet()
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.duration = duration
        animatorSet.playTogether(*items)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                onEndRun()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                onStartRun()
            }
        })
        animatorSet.start()
    }


    /**
     * The list order fixes each key's grid position, and the click handler matches the delete and
     * confirm keys by these exact labels. The size field is a plain number, 22 or 16, not a
     * resource id.
     */
    private fun initView(): MutableList<CustomNumberBean> {
        val list: MutableList<CustomNumberBean> = ArrayList()

        list.add(CustomNumberBean(
            "1", R.color.color_333333, 22, true
        ))
        list.add(CustomNumberBean(
            "2", R.color.color_333333, 22, true
        ))
        list.add(CustomNumberBean(
            "3", R.color.color_333333, 22, true
        ))
        list.add(CustomNumberBean(
            "4", R.color.color_333333, 22, true
        ))

        list.add(CustomNumberBean(
            "5", R.color.color_333333, 22, true
        ))
        list.add(CustomNumberBean(
            "6", R.color.color_333333, 22, true
        ))
        list.add(CustomNumberBean(
            "7", R.color.color_333333, 22, true
        ))
        list.add(CustomNumberBean(
            "8", R.color.color_333333, 22, true
        ))
        list.add(CustomNumberBean(
            "9", R.color.color_333333, 22, true
        ))

        list.add(CustomNumberBean(
            "回删", R.color.color_333333, 16, false
        ))
        list.add(CustomNumberBean(
            "0", R.color.color_333333, 22, true
        ))
        list.add(CustomNumberBean(
            "确定", R.color.color_3082FC, 16, false
        ))
        return list
    }

    /**
     * Returns null for an empty field, otherwise the parsed value, for example "87" gives 87.0.
     */
    fun getCorrectScore(): Float? {
        val text = mTvScore?.text?.toString()
        return if (TextUtils.isEmpty(text)) null else text?.toFloat()
    }

    /**
     * After clearing, getCorrectScore returns null and the next digit starts a fresh score.
     */
    fun clearCorrectScore() {
        mTvScore?.text = ""
    }


    /**
     * textSizeRes holds a text size number that convert passes straight to textSize; it is not a
     * resource id.
     */
    data class CustomNumberBean(
        val text: String,
        val textColorRes: Int,
        val textSizeRes: Int,
        val isBold: Boolean
    )

    inner class CustomNumberKeyboardAdapter(data: List<CustomNumberBean>?) :
        BaseQuickAdapter<CustomNumberBean, BaseViewHolder>(
            R.layout.layout_item_custom_number_keyboard, data
        ) {

        /**
         * Applies the item's label, colour, size and weight, then registers btn_custom_number as a
         * child click so taps reach the listener set in the constructor.
         */
        override fun convert(helper: BaseViewHolder?, item: CustomNumberBean?) {
            if (item == null) return
            helper?.apply {
                getView<TextView>(R.id.tv_custom_number).apply {
                    text = item.text
                    setTextColor(Utils.getColor(item.textColorRes))
                    textSize = item.textSizeRes.toFloat()
                    setTypeface(null, if (item.isBold) Typeface.BOLD else Typeface.NORMAL)
                }
            }?.addOnClickListener(R.id.btn_custom_number)
        }
    }
}

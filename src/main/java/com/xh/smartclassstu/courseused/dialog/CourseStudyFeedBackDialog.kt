/*
 * Shows a centered, fixed-size dialog with two single-choice groups of three options, plus cancel
 * and submit. initView looks up the eight views and routes all their clicks to onClick. The
 * selection state lives only in each view's selected flag. On submit, the chosen options become
 * two integer codes that are passed to the onClick callback, while cancel just dismisses. Every
 * path through onClick reports the click to the analytics tracker before it returns.
 */
package com.xh.smartclassstu.courseused.dialog

import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.smartclassstu.R

/**
 * 课程学习反馈弹窗
 */
class CourseStudyFeedBackDialog : BaseDialogFragment(), View.OnClickListener {

    private var tvLevel1: TextView? = null
    private var tvLevel2: TextView? = null
    private var tvLevel3: TextView? = null
    private var tvTime1: TextView? = null
    private var tvTime2: TextView? = null
    private var tvTime3: TextView? = null
    private var tvCancel: TextView? = null
    private var tvSubmit: TextView? = null

    /**
     * Gets (difficulty, learnTime) on submit. If it is null, submit only does the tracking call.
     */
    var onClick: ((Int, Int) -> Unit)? = null

    override fun getRootViewLayout(): Int {
        return R.layout.dialog_course_study_feed_back_layout
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    /**
     * Needs mRootView to be set, since each !! throws NullPointerException on null.
     */
    override fun initView() {
        tvLevel1 = mRootView!!.findViewById(R.id.tvLevel1)
        tvLevel2 = mRootView!!.findViewById(R.id.tvLevel2)
        tvLevel3 = mRootView!!.findViewById(R.id.tvLevel3)
        tvTime1 = mRootView!!.findViewById(R.id.tvTime1)
        tvTime2 = mRootView!!.findViewById(R.id.tvTime2)
        tvTime3 = mRootView!!.findViewById(R.id.tvTime3)
        tvCancel = mRootView!!.findViewById(R.id.tvCancel)
        tvSubmit = mRootView!!.findViewById(R.id.tvSubmit)
        tvLevel1?.setOnClickListener(this)
        tvLevel2?.setOnClickListener(this)
        tvLevel3?.setOnClickListener(this)
        tvTime1?.setOnClickListener(this)
        tvTime2?.setOnClickListener(this)
        tvTime3?.setOnClickListener(this)
        tvCancel?.setOnClickListener(this)
        tvSubmit?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Quick repeat taps are dropped but still tracked, so analytics counts every tap.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        // Each option branch selects the tapped view and clears its two siblings, which keeps at
        // most one option selected per group.
        if (v === tvLevel1) {
            tvLevel1?.isSelected = true
            tvLevel2?.isSelected = false
            tvLevel3?.isSelected = false
        } else if (v === tvLevel2) {
            tvLevel1?.isSelected = false
            tvLevel2?.isSelected = true
            tvLevel3?.isSelected = false
        } else if (v === tvLevel3) {
            tvLevel1?.isSelected = false
            tvLevel2?.isSelected = false
            tvLevel3?.isSelected = true
        } else if (v === tvTime1) {
            tvTime1?.isSelected = true
            tvTime2?.isSelected = false
            tvTime3?.isSelected = false
        } else if (v === tvTime2) {
            tvTime1?.isSelected = false
            tvTime2?.isSelected = true
            tvTime3?.isSelected = false
        } else if (v === tvTime3) {
            tvTime1?.isSelected = false
            tvTime2?.isSelected = false
            tvTime3?.isSelected = true
        } else if (v === tvCancel) {
            dismissAllowingStateLoss()
        } else if (v === tvSubmit) {
            // Submit is refused only when nothing at all is chosen. If one group is chosen and the
            // other is not, the check passes and the unchosen group's code comes out as -1.
            if (tvLevel1?.isSelected == false
                && tvLevel2?.isSelected == false
                && tvLevel3?.isSelected == false
                && tvTime1?.isSelected == false
                && tvTime2?.isSelected == false
                && tvTime3?.isSelected == false
            ) {
                ToastUtils.showShort("请先选择")
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
            // 选项对应的回传编码，未选择时为 -1
            val difficulty = when (true) {
                // when(true) takes the first branch whose Boolean? equals true, and a null view
                // never matches. The codes do not follow view order: tvLevel1 gives 2, tvLevel2
                // gives 3 and tvLevel3 gives 1.
                tvLevel1?.isSelected -> {
                    2
                }
                tvLevel2?.isSelected -> {
                    3
                }
                tvLevel3?.isSelected -> {
                    1
                }
                else -> {
                    -1
                }
            }

            // Here the codes do follow view order, so tvTime2 gives learnTime 2.
            val learnTime = when (true) {
                tvTime1?.isSelected -> {
                    1
                }
                tvTime2?.isSelected -> {
                    2
                }
                tvTime3?.isSelected -> {
                    3
                }
                else -> {
                    -1
                }
            }

            // Submit does not dismiss the dialog itself. For example, tvLevel2 plus tvTime3 passes
            // (3, 3).
            onClick?.let { it(difficulty, learnTime) }
        }
        // Reached by option taps, cancel and a valid submit, so each of these is tracked once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Width and height come from dimension resources, and getDialogGravity centers the dialog.
     */
    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_600)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_388)
    }

    override fun getDialogGravity(): Int {
        return Gravity.CENTER
    }
}

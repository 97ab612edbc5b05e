/*
 * Study-tip dialog for students whose single layout holds four button groups. The type kept in the
 * arguments decides which group is visible, which title text and size appear, which buttons get
 * listeners and how tall the dialog is. Each handled button click maps to one TYPE_ result code,
 * which goes to onClick before the dialog dismisses itself. Because of the arguments Bundle, the
 * type survives recreation of the fragment through the no-arg constructor. The onClick callback is
 * a plain property and exists only on the instance it was set on.
 */
package com.xh.business_module.course

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.R
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils

/**
 * 学生端学习提示的弹框
 */
class CourseStudyTipDialog() : BaseDialogFragment(), View.OnClickListener {
    /**
     * Stored in arguments rather than a field so the value is still there when the fragment is
     * rebuilt without this constructor.
     */
    constructor(dialogType: Int) : this() {
        arguments = Bundle().apply { putInt("dialogType", dialogType) }
    }

    /**
     * Read on every access. With no arguments, or no stored key (getInt then returns 0), the
     * result is DIALOG_TYPE_FINISH_TASK.
     */
    val dialogType: Int get() = arguments?.getInt("dialogType") ?: DIALOG_TYPE_FINISH_TASK

    /**
     * Dialog types (0–3) and result codes (0–6) overlap numerically, so a value passed to onClick
     * must be read as a result code, never as a dialog type.
     */
    companion object {
        const val DIALOG_TYPE_FINISH_TASK = 0 //完成任务的弹框
        const val DIALOG_TYPE_ORDER_STUDY = 1 //按顺序学习的弹框
        const val DIALOG_TYPE_FREE_STUDY = 2 //自由学习提示弹框
        const val DIALOG_TYPE_SELECT_MODE = 3  //选择模式的弹框

        const val TYPE_REPEAT = 0 //再看一遍
        const val TYPE_NEXT = 1  //下一个任务
        /**
         * Sent by both the order-study and the free-study acknowledge buttons, so the receiver
         * cannot tell the two apart.
         */
        const val TYPE_KNOW = 2  //我知道了
        const val TYPE_START = 3  //开始课堂巩固


        /**
         * Produced only in DIALOG_TYPE_SELECT_MODE, along with TYPE_SELECT_CANCEL.
         */
        const val TYPE_SELECT_ORDER = 4 //选中了按顺序学习
        const val TYPE_SELECT_FREE = 5 //选中了自由学习


        const val TYPE_SELECT_CANCEL = 6 //取消
    }

    /**
     * The buttons are kept as fields because onClick identifies the clicked view by comparing it
     * against them.
     */
    private var tvRepeat: TextView? = null
    private var tvNext: TextView? = null

    private var tvKnow: TextView? = null
    private var tvStart: TextView? = null

    private var tvKnowFreeStyle: TextView? = null

    //在选择模式的弹框下 通过选择方式处理回调
    private var tvStartOrderStyle: TextView? = null
    private var tvStartFreeStyle: TextView? = null

    //在选择模式的弹框下 取消
    private var tvCancel: TextView? = null

    /**
     * Receives exactly one result code per handled click, before the dismiss request.
     */
    var onClick: ((Int) -> Unit)? = null

    override fun getRootViewLayout(): Int {
        return R.layout.dialog_course_study_finish_task_layout
    }

    override fun initView() {
        // Every group is looked up whatever the type; the when below decides visibility and
        // listeners.
        val llTitle = mRootView.findViewById<LinearLayout>(R.id.llTitle)
        val tvTitle = mRootView.findViewById<TextView>(R.id.tvTitle)
        val llStudyFinishTip = mRootView.findViewById<LinearLayout>(R.id.llStudyFinishTip)
        tvRepeat = mRootView.findViewById(R.id.tvRepeat)
        tvNext = mRootView.findViewById(R.id.tvNext)
        val llStudyOrderStyle = mRootView.findViewById<LinearLayout>(R.id.llStudyOrderStyle)
        tvKnow = mRootView.findViewById(R.id.tvKnow)
        tvStart = mRootView.findViewById(R.id.tvStart)
        val llStudyFreeStyle = mRootView.findViewById<LinearLayout>(R.id.llStudyFreeStyle)
        tvKnowFreeStyle = mRootView.findViewById(R.id.tvKnowFreeStyle)
        val llStudySelectStyle = mRootView.findViewById<LinearLayout>(R.id.llStudySelectStyle)
        tvStartOrderStyle = mRootView.findViewById(R.id.tvStartOrderStyle)
        tvStartFreeStyle = mRootView.findViewById(R.id.tvStartFreeStyle)
        tvCancel = mRootView.findViewById(R.id.tvCancel)

        // A type outside 0–3 matches no branch: visibility stays as in the layout XML, no
        // listeners are attached, and no button reacts.
        when (dialogType) {
            DIALOG_TYPE_FINISH_TASK -> {
                // The title size is applied in pixels from the dimen resource, so it follows that
                // resource's density scaling.
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_22).toFloat())
                tvTitle.text = "恭喜你\n看完微课"
                llStudyFinishTip.visibility = View.VISIBLE
                llStudyOrderStyle.visibility = View.GONE
                llStudyFreeStyle.visibility = View.GONE
                llStudySelectStyle.visibility = View.GONE
                tvRepeat?.setOnClickListener(this)
                tvNext?.setOnClickListener(this)
            }

            DIALOG_TYPE_FREE_STUDY -> {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_24).toFloat())
                tvTitle.text = "教师设置了自由学\n你可根据自身情况选择\n学习顺序"
                llStudyFinishTip.visibility = View.GONE
                llStudyOrderStyle.visibility = View.GONE
                llStudyFreeStyle.visibility = View.VISIBLE
                llStudySelectStyle.visibility = View.GONE
                tvKnowFreeStyle?.setOnClickListener(this)
            }

            DIALOG_TYPE_ORDER_STUDY -> {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_24).toFloat())
                tvTitle.text = "教师开启了顺序学\n请先学习微课，再进行\n巩固训练"
                llStudyFinishTip.visibility = View.GONE
                llStudyOrderStyle.visibility = View.VISIBLE
                llStudyFreeStyle.visibility = View.GONE
                llStudySelectStyle.visibility = View.GONE
                tvKnow?.setOnClickListener(this)
                tvStart?.setOnClickListener(this)
            }

            DIALOG_TYPE_SELECT_MODE -> {
                // Only this branch touches llTitle; in the other types its visibility comes from
                // the layout XML.
                llTitle.visibility = View.VISIBLE
                tvTitle.visibility = View.GONE
                llStudyFinishTip.visibility = View.GONE
                llStudyOrderStyle.visibility = View.GONE
                llStudyFreeStyle.visibility = View.GONE
                llStudySelectStyle.visibility = View.VISIBLE
                tvStartOrderStyle?.setOnClickListener(this)
                tvStartFreeStyle?.setOnClickListener(this)
                tvCancel?.setOnClickListener(this)
            }
        }
    }

    override fun onClick(v: View?) {
        // A click that comes too soon after the previous one is still tracked, but it sends no
        // callback and leaves the dialog open.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        // A button that was never found stays null and cannot equal a non-null v, so a click on
        // such a view reaches no branch.
        when (v) {
            tvRepeat -> {
                onClick?.invoke(TYPE_REPEAT)
                dismissAllowingStateLoss()
            }
            tvNext -> {
                onClick?.invoke(TYPE_NEXT)
                dismissAllowingStateLoss()
            }
            tvKnow -> {
                onClick?.invoke(TYPE_KNOW)
                dismissAllowingStateLoss()
            }
            tvStart -> {
                onClick?.invoke(TYPE_START)
                dismissAllowingStateLoss()
            }
            tvKnowFreeStyle -> {
                onClick?.invoke(TYPE_KNOW)
                dismissAllowingStateLoss()
            }
            tvStartOrderStyle -> {
                onClick?.invoke(TYPE_SELECT_ORDER)
                dismissAllowingStateLoss()
            }
            tvStartFreeStyle -> {
                onClick?.invoke(TYPE_SELECT_FREE)
                dismissAllowingStateLoss()
            }
            tvCancel -> {
                onClick?.invoke(TYPE_SELECT_CANCEL)
                dismissAllowingStateLoss()
            }
        }
        // A click is tracked here after any callback and dismiss request; a view that matched no
        // branch is tracked too.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun getDialogWidth(): Int {
        // The width is the same for all dialog types; only the height varies.
        return Utils.getDimension(R.dimen.dp_328)
    }

    override fun getDialogHeight(): Int {
        // The select-mode group is the tallest, and an unknown type falls back to the finish-task
        // height.
        return when (dialogType) {
            DIALOG_TYPE_FINISH_TASK -> Utils.getDimension(R.dimen.dp_237)
            DIALOG_TYPE_ORDER_STUDY, DIALOG_TYPE_FREE_STUDY -> Utils.getDimension(R.dimen.dp_220)
            DIALOG_TYPE_SELECT_MODE -> Utils.getDimension(R.dimen.dp_384)
            else -> Utils.getDimension(R.dimen.dp_237)
        }
    }

    override fun getDialogGravity(): Int {
        return Gravity.CENTER
    }

    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }
}

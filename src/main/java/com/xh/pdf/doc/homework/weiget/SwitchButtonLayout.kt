/*
 * Provides previous and next buttons plus a number label, and reports clicks to an optional
 * callback: true means previous, false means next. Owners drive its state through either
 * updateSwitchStuButtonEnable overload, enableSwitchStu and setSwitchStuLayoutVisible. It starts
 * with both buttons disabled and the label showing 0.
 */
package com.xh.pdf.doc.homework.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.ppt_module.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.util.OneDrawableUnits

class SwitchButtonLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val mBtnPrevStu: ImageView
    private val mBtnNextStu: ImageView
    private val mTvNextStuNum:TextView
    private val layoutSwitchStu: View
    /**
     * When null, clicks are only sent to analytics tracking.
     */
    var mOnSwitchStudentObserver :((isLast:Boolean)->Unit)?=null
    init {
        View.inflate(context, R.layout.layout_switch_button_layout, this)
        layoutSwitchStu = findViewById(R.id.switch_student_layout)
        mBtnPrevStu = findViewById(R.id.prev_stu)
        mBtnPrevStu.setBackgroundDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.icon_switch_left_common, 0.1f))

        mBtnNextStu = findViewById(R.id.next_stu)
        mBtnNextStu.setBackgroundDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.icon_switch_right_common, 0.1f))
        mTvNextStuNum = findViewById(R.id.tv_next_num)
        mBtnPrevStu.setOnClickListener {
            mOnSwitchStudentObserver?.invoke(true)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mBtnNextStu.setOnClickListener {
            mOnSwitchStudentObserver?.invoke(false)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Initial state: both buttons disabled and the label visible with "0".
        updateSwitchStuButtonEnable(Triple(false, false, 0))
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    /**
     * Triple order is previous-enabled, next-enabled, then the number shown. A null argument
     * leaves the current state unchanged.
     */
    fun updateSwitchStuButtonEnable( enableTriple: Triple<Boolean, Boolean, Int>?) {
        if (enableTriple==null){
            return
        }
        mBtnPrevStu.isEnabled = enableTriple.first
        mBtnNextStu.isEnabled = enableTriple.second
        mTvNextStuNum.visibility=View.VISIBLE
        mTvNextStuNum.text="${enableTriple.third}"

    }

    /**
     * Changes clickability only, leaving the enabled flags and their look untouched; a button
     * responds only when it is both enabled and clickable.
     */
    fun enableSwitchStu(enable: Boolean) {
        mBtnPrevStu.isClickable = enable
        mBtnNextStu.isClickable = enable
    }

    fun setSwitchStuLayoutVisible(visible: Boolean) {
        // GONE also frees the layout space, unlike INVISIBLE.
        layoutSwitchStu.visibility = if (visible) View.VISIBLE else View.GONE
    }
    /**
     * Same effect as the Triple overload but takes no null path; both force the label visible.
     */
    fun updateSwitchStuButtonEnable(lastIsEnable: Boolean,nextIsEnable: Boolean, num: Int) {
        mBtnPrevStu.isEnabled = lastIsEnable
        mBtnNextStu.isEnabled = nextIsEnable
        mTvNextStuNum.visibility=View.VISIBLE
        mTvNextStuNum.text="$num"

    }
}

/*
 * Builds a confirm panel: initUserView inflates a fixed layout with a content frame and cancel and
 * confirm buttons, then inflates the caller's layout into that frame. A button click runs the
 * matching lambda, if set, and is then reported to Sensors Data tracking.
 */
package com.xh.common.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.ztkt.R

/**
 * @desc:弹框封装底部确认框
 */
class BottomConfirmWidget : ConstraintLayout {

    private var mInflater: LayoutInflater? = null
    var mRootView: View? = null
    var mContentView: FrameLayout? = null
    var mBtnCancel: AppCompatTextView? = null
    var mBtnConfirm: AppCompatTextView? = null

    /**
     * The click listeners read these at click time, so assigning them before or after initUserView
     * both take effect.
     */
    var onCancelClick:(()->Unit)? = null
    var onConfirmClick:(()->Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    /**
     * The view fields stay null until this runs. Calling it again inflates a fresh set and
     * replaces them.
     */
    fun initUserView(layoutResID: Int) {
        mInflater = LayoutInflater.from(context)
        mRootView = mInflater!!.inflate(R.layout.layout_bottom_confirm_weiget, null, false)
        mContentView = mRootView!!.findViewById(R.id.fl_content)

        mBtnCancel = mRootView!!.findViewById(R.id.btn_cancel)
        mBtnConfirm = mRootView!!.findViewById(R.id.btn_confirm)
        mBtnConfirm!!.setOnClickListener {
            onConfirmClick?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mBtnCancel!!.setOnClickListener {
            onCancelClick?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        val userView = mInflater!!.inflate(layoutResID, mContentView, false)
        // -1 is MATCH_PARENT, so the caller's view fills the content frame in both directions.
        val layoutParams = FrameLayout.LayoutParams(-1, -1)
        mContentView?.addView(userView, layoutParams)
    }


}

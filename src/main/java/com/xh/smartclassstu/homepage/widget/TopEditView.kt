/*
 * Inflates a top edit bar with a select-all checkbox, a selected-count label and a cancel button,
 * and exposes them through callbacks and setters. User taps on the checkbox reach onCheckChange,
 * but changes made through setChecked do not. startAnimEvent clears the checkbox and slides the
 * bar vertically by its own height over 500 ms.
 */
package com.xh.smartclassstu.homepage.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.smartclassstu.R

/**
 * 描述：我的课程列表编辑条目
 */
class TopEditView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var cbAllChoose: CheckBox? = null

    private var tvChooseNum: TextView? = null

    private var tvCancel: TextView? = null

    var onCancelClick: (() -> Unit)? = null
    var onCheckChange: ((Boolean) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_top_edit_view, this, true)
        cbAllChoose = findViewById(R.id.cb_all)
        tvChooseNum = findViewById(R.id.tv_choose_num)
        tvCancel = findViewById(R.id.tv_cancel)
        initListener()
    }

    private fun initListener() {
        tvCancel!!.setOnClickListener {
            onCancelClick?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // isPressed is true only while the user is touching the box, so setChecked from code
        // updates it without echoing back through onCheckChange; the analytics call still runs in
        // both cases.
        cbAllChoose!!.setOnCheckedChangeListener { button, isChecked ->
            if (button.isPressed) {
                //用户手动触发
                onCheckChange?.invoke(isChecked)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(button)
        }
    }

     /**
      * home_select_num is a format string and num is substituted as given, so the caller supplies
      * the count already formatted.
      */
     fun setChooseNum(num: String) {
        if (tvChooseNum != null) {
            tvChooseNum!!.text = String.format(context.getString(R.string.home_select_num), num)
        }
    }

    fun setChecked(isCheckAll: Boolean) {
        cbAllChoose?.isChecked = isCheckAll
    }

    fun getChecked(): Boolean {
        if (cbAllChoose != null) {
            return cbAllChoose!!.isChecked
        }
        return false
    }

    fun startAnimEvent(isOpen: Boolean) {
        // Select-all is reset on every open and close, and because the box is not pressed,
        // onCheckChange does not fire for this reset.
        setChecked(false)
        // Opening animates translationY from 0 to height and closing from height back to 0, e.g. a
        // 120 px bar moves 120 px down; if height is still 0 before layout, nothing moves.
        val animator = ObjectAnimator.ofFloat(this, "translationY", if (isOpen) 0f else height.toFloat(), if (isOpen) height.toFloat() else 0f)
        animator.duration = 500
        animator.start()
    }
}

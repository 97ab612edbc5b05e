/*
 * A HandWritingToolView built in a mode chosen by whether the client is a teacher. It switches the
 * brush function on at construction and passes every setVisibility value to an optional listener
 * after the change is applied.
 */
package com.xh.tea.weiget

import android.content.Context
import android.util.AttributeSet

import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.handwritingtool.weiget.HandWritingToolView

/**
 * 手写面板工具
 * 额外被添加的功能:
 * 1. 可见性变化通知上层
 */
open class SmartHandWritingToolView : HandWritingToolView {


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
        RoleJudgmentHelper.getInstance().isTeacherClient
    ) {
        this.setBrushFunctionIsShow(true)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        visibilityListener?.invoke(visibility)
    }

    /**
     * When this is null, nobody is notified. Otherwise it gets the same value passed to
     * setVisibility.
     */
    var visibilityListener: ((visibility:Int) -> Unit)? = null



}

/*
 * Marks the answer sheet view as a doc homework sheet and hides its left shadow. Closing it
 * dismisses the soft keyboard and detaches the whole enclosing DocAnswerSheetLayout rather than
 * only this view, then reports onHide when AnswerCardConfig.canOption() allows.
 */
package com.xh.answersheet.teacher.doc

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.xh.answersheet.R
import com.xh.answersheet.common.AnswerCardConfig
import com.xh.answersheet.teacher.ui.teaanswersheet.TeaAnswerSheetView
import com.xh.comm.utils.KeyboardUtils

import frame.utils.ViewUtil

/**
 * 老师创建或修改答题卡时显示的View
 *
 */
class TeaAnswerSheetView2(context: Context, attrs: AttributeSet?, defStyle: Int) :
    TeaAnswerSheetView(context, attrs, defStyle) {
    constructor(context: Context):this(context, null, 0)
    constructor(context: Context , attrs: AttributeSet?):this(context, attrs, 0)


    init {
        mIsDocHomework = true
        findViewById<View>(R.id.shadow_left_view)?.visibility = View.GONE
    }

    override fun hide() {
        KeyboardUtils.hideSoftInput(this)
        // Removing the ancestor layout takes away the fragments and panel that host this sheet in
        // one step.
        ViewUtil.removeFromParent(findDocAnswerSheetLayoutParentView())
        if (AnswerCardConfig.canOption()) {
            editCallBack?.onHide()
        }
    }

    private fun findDocAnswerSheetLayoutParentView(): View? {
        // Walks up the parent chain one level at a time. It expects this view to sit somewhere
        // inside a DocAnswerSheetLayout.
        var parent: View = this
        //向上级父view找，直到找到DocAnswerSheetLayout
        while (parent !is DocAnswerSheetLayout) {
            parent = parent.parent as View
        }
        return parent
    }

}

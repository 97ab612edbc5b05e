/*
 * Wraps a PopupWindow whose content is inflated from a given layout and drawn with a white rounded
 * shadow background; show drops it below an anchor, and findViewById lets callers reach views in
 * that content to attach handlers.
 */
package com.xh.pdf.doc.homework.weiget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow

import com.xh.player.widget.ShadowDrawable
import com.xh.xhcore.common.util.DensityUtil

/**
 * 带阴影背景的下拉弹窗，内容由传入的布局生成
 */
class DocMoreActionPop constructor(context: Context?, layoutId: Int) {

    private val popMoreActions: PopupWindow

    init {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        // context must be non-null here; the FrameLayout only supplies layout params, and nothing
        // is attached to it.
        val mMoreActionsView = inflater.inflate(layoutId, FrameLayout(context!!), false)
        val bgRadius = DensityUtil.dp2px(context, 4f)
        ShadowDrawable.setShadowDrawable(
            mMoreActionsView, Color.WHITE, bgRadius, Color.parseColor("#1E000000"),
            bgRadius, 0, 0
        )
        popMoreActions = PopupWindow(mMoreActionsView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popMoreActions.isOutsideTouchable = true
        // A transparent background together with outside touch lets a tap outside dismiss the
        // popup.
        popMoreActions.setBackgroundDrawable(ColorDrawable(0))
    }

    fun show(anchor: View) {
        //测量视图
        popMoreActions.contentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val measuredWidth = popMoreActions.contentView.measuredWidth
        // The offset aligns the right edges: an anchor 300px wide and content measured at 200px
        // give an xoff of 100.
        popMoreActions.showAsDropDown(anchor, anchor.width - measuredWidth, DensityUtil.dp2px(17f))
    }

    fun dismiss() {
        if (popMoreActions != null) {
            popMoreActions.dismiss()
        }
    }

    fun <T : View> findViewById(id: Int): T {
        return popMoreActions.contentView.findViewById<View>(id) as T
    }


}

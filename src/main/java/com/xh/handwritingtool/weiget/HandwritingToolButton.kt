/*
 * Composite tool button that inflates a layout with a top and a bottom SelectorImageView.
 * setToolDrawable fills one or both icons from drawable resource ids and hides the bottom icon
 * when only one id is given.
 */
package com.xh.handwritingtool.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.xh.handtoolview.R
import com.xh.handwritingtool.weiget.base.SelectorImageView

/**
 * 手写工具点击按钮
 */
class HandwritingToolButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    // 上、下图标
    private var mButtonBottomIcon: SelectorImageView? = null
    private var mButtonTopIcon: SelectorImageView? = null

    init {
        // Attaches the inflated layout to this RelativeLayout, so the icon lookups below search
        // its children.
        LayoutInflater.from(context).inflate(R.layout.layout_hand_writing_tool_button, this)

        mButtonTopIcon = findViewById(R.id.hand_writing_tool_button_top_icon)
        mButtonBottomIcon = findViewById(R.id.hand_writing_tool_button_bottom_icon)
    }

    // 设置图标
    public fun setToolDrawable(vararg iconDrawableRes: Int) {
        // Only one or two ids are handled; zero or more than two leave both icons as they were.
        when (iconDrawableRes.size) {
            2 -> {
                mButtonTopIcon?.setImageResource(iconDrawableRes[0])
                mButtonBottomIcon?.setImageResource(iconDrawableRes[1])
                // Shown again here because a previous single-icon call may have hidden it.
                mButtonBottomIcon?.visibility = View.VISIBLE
            }

            1 -> {
                mButtonTopIcon?.setImageResource(iconDrawableRes[0])
                // The top icon keeps its old image if it is not reset.
                mButtonBottomIcon?.visibility = View.GONE
            }
        }
    }
}

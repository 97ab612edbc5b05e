/*
 * A LinearLayout that runs a caller-set callback after the view is detached from its window, so
 * the popup's owner can react to the popup closing.
 */
package com.xh.pdf.papercorrect.ui.pop

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 答案弹窗的顶部布局：从窗口移除时（弹窗关闭）回调 mOnDetachedFromWindow
 */
class PaperAnswerLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var mOnDetachedFromWindow: (() -> Unit)? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Runs after the base detach work; with no callback set, nothing happens.
        mOnDetachedFromWindow?.invoke()
    }
}

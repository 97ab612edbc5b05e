/*
 * A ViewAnimator subclass that adds no child-count limit of its own and reports its own class name
 * to accessibility services.
 */
package com.xh.photoplus.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ViewAnimator

class MultiViewSwitcher @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewAnimator(context, attrs) {
    /**
     * Delegates directly to ViewAnimator, so children are accepted at any index with no extra
     * checks.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
    }

    override fun getAccessibilityClassName(): CharSequence = MultiViewSwitcher::class.java.name
}

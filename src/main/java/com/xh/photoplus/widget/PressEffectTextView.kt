/*
 * Gives a text view press and disabled feedback by changing its alpha each time its drawable state
 * changes.
 */
package com.xh.photoplus.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text button that dims while pressed and when disabled.
 */
class PressEffectTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        isClickable = true
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // Disabled wins over pressed, so a disabled view stays at 0.4 even while touched.
        alpha = when {
            !isEnabled -> 0.4f
            isPressed -> 0.6f
            else -> 1f
        }
    }
}

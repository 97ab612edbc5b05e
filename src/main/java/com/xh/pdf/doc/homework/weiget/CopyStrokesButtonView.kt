/*
 * ConstraintLayout used as a button: it inflates its own layout into itself, sets the given label
 * and applies a rounded background drawable.
 */
package com.xh.pdf.doc.homework.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.ppt_module.R
import com.xh.common.util.OneDrawableUnits

/**
 * The one- and two-argument constructors fall back to the default label; only the (context,
 * copyText) constructor passes a different one.
 */
class CopyStrokesButtonView(context: Context, attrs: AttributeSet?, defStyleAttr: Int,copyText: String="本页") : ConstraintLayout(context, attrs, defStyleAttr) {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null as AttributeSet?)

    constructor(context: Context, copyText: String) : this(context, null, 0, copyText)

    init {
        // Inflating with this as root attaches the views here, which the findViewById lookups
        // below rely on.
        View.inflate(context, R.layout.layout_copy_strokes_button_view, this)
        findViewById<TextView>(R.id.tv_copy_text).text = copyText
        findViewById<ConstraintLayout>(R.id.cl_copy_layout)
                .setBackgroundDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_btn_background_color_59d1ab_radius_14))
    }
}

/*
 * Constraint layout whose background comes from a resource id passed through SelectorViewUtil with
 * a press alpha. It also passes selected and enabled changes down to its direct children. The
 * press alpha is read once in the constructor and reused by every later setBackgroundResource
 * call.
 */
package com.xh.handwritingtool.weiget.base

import android.content.Context
import android.util.AttributeSet
import android.graphics.drawable.Drawable
import androidx.constraintlayout.widget.ConstraintLayout
import com.xh.handtoolview.R
import com.xh.handwritingtool.uils.SelectorViewUtil

class SelectorConstraintLayout : ConstraintLayout {

    /**
     * Alpha handed to SelectorViewUtil; it stays 0.4 unless the sv_drawable_press_alpha attribute
     * supplies another value.
     */
    private var mPressAlpha = 0.4f

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Reuses the SelectorImageView styleable but reads only the normal drawable and the press
        // alpha; a missing normal drawable yields 0, which leaves the background untouched.
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.SelectorImageView
        )
        val norDrawable =
            array.getResourceId(R.styleable.SelectorImageView_sv_normal_drawable_res, 0)
        mPressAlpha = array.getFloat(
            R.styleable.SelectorImageView_sv_drawable_press_alpha,
            mPressAlpha
        )
        array.recycle()
        if (norDrawable != 0) {
            val drawable: Drawable = SelectorViewUtil.getInstance().createDrawable(
                context,
                norDrawable,
                mPressAlpha
            )
            setBackgroundDrawable(drawable)
        }
    }

    override fun setBackgroundResource(resid: Int) {
        val drawable: Drawable = SelectorViewUtil.getInstance().createDrawable(
            context,
            resid,
            mPressAlpha
        )
        setBackgroundDrawable(drawable)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Only direct children that are SelectorImageView are switched to the drawable for this
        // state; other children are not touched here.
        setChildViewDrawable(selected)
    }

    private fun setChildViewDrawable(selected: Boolean) {
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view is SelectorImageView) {
                view.setSelectorImageDrawable(selected)
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Every direct child gets the same enabled flag; deeper descendants change only if a child
        // forwards the flag itself.
        for (i in 0 until childCount) {
            val vChild = getChildAt(i)
            vChild.isEnabled = enabled
        }
    }
}

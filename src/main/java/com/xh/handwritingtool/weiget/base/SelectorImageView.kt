/*
 * Image view that swaps between a normal and a selected drawable, each built by SelectorViewUtil
 * from a resource id and the press alpha. The constructor reads both resources from XML and shows
 * the one matching the current selected state. Its own setSelected and the parent
 * SelectorConstraintLayout both go through setSelectorImageDrawable to switch images.
 */
package com.xh.handwritingtool.weiget.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.xh.handtoolview.R
import com.xh.handwritingtool.uils.SelectorViewUtil

class SelectorImageView : AppCompatImageView {

    /**
     * 选中需要显示的图片
     */
    private var mSelectDrawable: Drawable? = null

    /**
     * 没选中需要显示的图片
     */
    private var mNormalDrawable: Drawable? = null

    /**
     * 按压时候透明度
     */
    private var mPressAlpha = 0.4f

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // A resource id of 0 means the attribute was absent, so that drawable stays null and
        // setSelectorImageDrawable either falls back or keeps the current image.
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.SelectorImageView
        )
        val selDrawable =
            array.getResourceId(R.styleable.SelectorImageView_sv_select_drawable_res, 0)
        val norDrawable =
            array.getResourceId(R.styleable.SelectorImageView_sv_normal_drawable_res, 0)
        mPressAlpha = array.getFloat(
            R.styleable.SelectorImageView_sv_drawable_press_alpha,
            mPressAlpha
        )
        array.recycle()
        if (selDrawable != 0) {
            mSelectDrawable = SelectorViewUtil.getInstance().createDrawable(
                context,
                selDrawable,
                mPressAlpha
            )
        }
        if (norDrawable != 0) {
            mNormalDrawable = SelectorViewUtil.getInstance().createDrawable(
                context,
                norDrawable,
                mPressAlpha
            )
        }
        setSelectorImageDrawable(isSelected)
    }

    override fun setImageResource(resId: Int) {
        // Replaces only the normal drawable and shows it at once, even while the view is selected;
        // the selected drawable is kept for the next setSelected(true).
        mNormalDrawable = SelectorViewUtil.getInstance().createDrawable(
            context,
            resId,
            mPressAlpha
        )
        setImageDrawable(mNormalDrawable)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        setSelectorImageDrawable(selected)
    }

    /**
     * Example: when selected with only a normal drawable, the view shows the normal one; when
     * unselected with no normal drawable, it leaves whatever image is already set.
     */
    fun setSelectorImageDrawable(selected: Boolean) {
        if (selected) {
            if (mSelectDrawable != null) {
                setImageDrawable(mSelectDrawable)
            } else if (mNormalDrawable != null) {
                setImageDrawable(mNormalDrawable)
            }
        } else {
            if (mNormalDrawable != null) {
                setImageDrawable(mNormalDrawable)
            }
        }
    }
}

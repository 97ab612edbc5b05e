/*
 * Custom ConstraintLayout that inflates a title row, made of a container, a text and an image,
 * into itself. Callers set the text through mTvTitle and call setOrderTag to switch the image.
 */
package com.xh.comm.transcript

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xh.business_module.R

class TitleAscendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {
    var mClTitle: ConstraintLayout? = null
    var mTvTitle: AppCompatTextView? = null
    var mIvTitle: AppCompatImageView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_title_ascend_view, this)
        mClTitle = findViewById(R.id.cl_title)
        mTvTitle = findViewById(R.id.tv_title_name)
        mIvTitle = findViewById(R.id.iv_title_ascend)
    }

    /**
     * Picks the drawable from the tag: 1 gives ic_ascend and 0 gives ic_ascend2. Any other value,
     * such as -1 or 2, gives ic_ascend3. The call does nothing if the image view was not found.
     */
    fun setOrderTag(orderTag: Int) {
        mIvTitle?.setImageResource(
            when (orderTag) {
                1 -> R.drawable.ic_ascend
                0 -> R.drawable.ic_ascend2
                else -> R.drawable.ic_ascend3
            }
        )
    }
}

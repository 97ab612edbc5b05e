/*
 * Draws a horizontal row of round indicator views, one per page, and marks one of them as
 * selected. setTotalCount rebuilds the children from scratch, taking size, side margins and
 * background drawable from XML attributes. selectedIndex is kept in a field so rebuilt children
 * keep the selection, while setSelectedIndex updates the children that already exist. Each child
 * reports its zero-based index through onIndicatorClick and records the click with the Sensors
 * tracking helper.
 */
package com.xh.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.R

class IndicatorView : LinearLayout {

    var onIndicatorClick :((Int)-> Unit)? = null
    private var mTotalCount = 0
    private var drawableStyle :Int = R.drawable.image_indicator_item_bg_selector
    private var selectedIndex: Int = 0
    private var mRoundSize : Float = 0f
    private var mRoundPadding : Float = 0f

    constructor(context: Context?) : this(context,null)

    constructor(
        context: Context?,
        attrs: AttributeSet?,
    ) : this(context, attrs,0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Size defaults to dp_14 and side padding to dp_9 when the attributes are absent; the
        // TypedArray is recycled once it has been read.
        val ta = context!!.obtainStyledAttributes(attrs, R.styleable.IndicatorView)
        mRoundSize =
            ta.getDimension(R.styleable.IndicatorView_round_size, resources.getDimension(R.dimen.dp_14))
        mRoundPadding =
            ta.getDimension(R.styleable.IndicatorView_round_padding, resources.getDimension(R.dimen.dp_9))
        drawableStyle = ta.getResourceId(R.styleable.IndicatorView_drawable_style,R.drawable.image_indicator_item_bg_selector)
        ta.recycle()
        orientation = HORIZONTAL
        // Padding is 5 raw pixels, not dp.
        setPadding(5,5,5,5)

    }

    /**
     * Stored so a later setTotalCount keeps the selection; an index outside 0..childCount-1 leaves
     * every child unselected.
     */
    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
        setIndex(selectedIndex)
    }

    private fun setIndex(index: Int) {
        val childCount = childCount
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = index == i.toInt()
        }
    }

    fun setTotalCount(totalCount: Int): IndicatorView {
        mTotalCount = totalCount
        removeAllViews()
        // A count of 0 or 1 hides the whole row, although one child is still built for a count of
        // 1; e.g. a count of 3 shows three dots.
        visibility = if (mTotalCount == 1 || mTotalCount == 0) View.GONE else VISIBLE
        initIndicatorView()
        return this
    }

    private fun initIndicatorView() {
        for (i in 0 until mTotalCount) {
            val textView = TextView(context)
            // The size is truncated to int, and margins are applied on both sides, so adjacent
            // dots sit twice the padding apart.
            val params = LayoutParams(mRoundSize.toInt(), mRoundSize.toInt())
            params.setMargins(mRoundPadding.toInt(), 0, mRoundPadding.toInt(), 0)
            params.gravity = Gravity.CENTER
            textView.layoutParams = params
            textView.isSelected =  i == selectedIndex
            textView.setBackgroundResource(drawableStyle)
            // Each listener captures its own loop index i.
            textView.setOnClickListener {
                onIndicatorClick?.invoke(i)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            addView(textView)
        }
    }


}

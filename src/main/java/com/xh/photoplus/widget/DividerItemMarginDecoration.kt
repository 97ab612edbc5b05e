package com.xh.photoplus.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space between the items of a list: [verticalMargin] below and [horizontalMargin] after each
 * item but the last.
 */
class DividerItemMarginDecoration(
    private val verticalMargin: Int,
    private val horizontalMargin: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // NO_POSITION (-1), for a view being removed, falls to the else branch.
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // until last leaves out the last item. With 3 items, positions 0 and 1 get the margins.
        if (position in 0 until last) {
            outRect.set(0, 0, horizontalMargin, verticalMargin)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }
}

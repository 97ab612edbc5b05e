package com.xh.photoplus.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A popup built from a layout ([setMLayoutId]): [createPopup] inflates it and calls
 * [onPopupWindowViewCreated]; [showAtAnchorView] shows it beside a view; [onPopupWindowDismiss]
 * runs when it closes.
 */
open class BasePopupWindow(val context: Context) {

    private var mLayoutId = 0
    private var popupWindow: PopupWindow? = null

    var width: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT

    fun setMLayoutId(layoutId: Int) {
        mLayoutId = layoutId
    }

    fun createPopup() {
        // Inflated without a parent, so the root's layout params are not applied. The size comes
        // from width and height.
        val contentView = LayoutInflater.from(context).inflate(mLayoutId, null)
        // Focusable, so the popup takes key and touch focus, and a touch outside it closes it.
        popupWindow = PopupWindow(contentView, width, height, true).apply {
            // A background drawable is needed for outside touches to dismiss the popup on older
            // platform versions.
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            isOutsideTouchable = true
            setOnDismissListener { onPopupWindowDismiss() }
        }
        onPopupWindowViewCreated(contentView)
    }

    /**
     * Shows the popup at [anchor]: [vertGravity] 1 above it, 2 below it (else over it);
     * [horizGravity] 1 to its left, 2 to its right (else aligned with its start); moved by
     * [x], [y] px.
     */
    fun showAtAnchorView(anchor: View, vertGravity: Int, horizGravity: Int, x: Int = 0, y: Int = 0) {
        // Built on the first show. Layout id, width and height set after that have no effect.
        if (popupWindow == null) createPopup()
        val popup = popupWindow ?: return
        val content = popup.contentView
        // Measured unconstrained so its wrap size is known before showing; that size is needed to
        // place it above or to the left.
        content.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val popupHeight = if (height > 0) height else content.measuredHeight
        val popupWidth = if (width > 0) width else content.measuredWidth
        val offY = when (vertGravity) {
            // showAsDropDown starts below the anchor. For example, anchor 40 and popup 100 give
            // -140 to sit above it.
            VERTICAL_ABOVE -> -(anchor.height + popupHeight)
            VERTICAL_BELOW -> 0
            else -> -anchor.height
        }
        val offX = when (horizGravity) {
            HORIZONTAL_LEFT -> -popupWidth
            HORIZONTAL_RIGHT -> anchor.width
            else -> 0
        }
        // Offsets count from the anchor's start edge.
        popup.showAsDropDown(anchor, offX + x, offY + y, Gravity.START)
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    fun isShowing(): Boolean = popupWindow?.isShowing == true

    protected open fun onPopupWindowViewCreated(contentView: View) {}

    protected open fun onPopupWindowDismiss() {}

    companion object {
        const val VERTICAL_ABOVE = 1
        const val VERTICAL_BELOW = 2
        const val HORIZONTAL_LEFT = 1
        const val HORIZONTAL_RIGHT = 2
    }
}

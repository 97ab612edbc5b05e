/*
 * Inflates a lock button with a tip label, pins it to the bottom of the given parent and reports
 * every lock change to the listener. Tapping the button flips the lock, widens the tip over 200 ms
 * and collapses it 2 s later, and each new tap restarts that 2 s wait. add() attaches the view
 * once and resets it to locked with a zero-width tip. Detaching cancels the pending collapse and
 * any running animation. The position is computed from parent.height at construction, so the
 * parent should already be laid out.
 */
package com.xh.pdf.doc.homework.weiget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.ppt_module.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import frame.utils.ViewUtil

class DocPdfScrollLocker(private val parent: ViewGroup, private val lockStateChange: IPdfScrollLockStateChange) : View.OnClickListener, View.OnAttachStateChangeListener {
    private val pdfScrollLockView: View = LayoutInflater.from(parent.context).inflate(R.layout.layout_doc_pdf_scroll_lock, parent, false)
    private val ivLock: View
    private val tvTip: TextView? = pdfScrollLockView.findViewById(R.id.tips)
    private val handler: Handler = Handler()
    // Collapses the tip once the delay posted in onClick has passed
    private val hideTipTask: Runnable = Runnable {
        if (tvTip != null) {
            setTipVisible(false)
        }
    }
    private var valueAnimator: ValueAnimator? = null
    private var tipDefaultWidth = 0


    /**
     * Measuring with UNSPECIFIED gives the tip its full text width, which is stored as the
     * expanded width. The top margin pins the view above its bottom margin: for a parent height of
     * 800, a view height of 60 and a bottom margin of 20, topMargin is 720.
     */
    private fun initDefaultLayout(parent: ViewGroup) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        pdfScrollLockView.measure(widthSpec, widthSpec)
        tipDefaultWidth = tvTip!!.measuredWidth
        val lp = pdfScrollLockView.layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin = parent.height - pdfScrollLockView.measuredHeight - lp.bottomMargin
    }

    /**
     * The early return makes repeated calls harmless, so the view is never added twice and the
     * attach listener is never registered twice.
     */
    fun add() {
        if (pdfScrollLockView.parent != null) {
            return
        }
        ViewUtil.addView(pdfScrollLockView, parent)
        resetDefault()
        pdfScrollLockView.addOnAttachStateChangeListener(this)
    }

    /**
     * Valid only while attached, because a null parent makes this cast throw.
     */
    fun remove() {
        (pdfScrollLockView.parent as ViewGroup).removeView(pdfScrollLockView)
    }

    /**
     * Sets the locked state and notifies the listener, collapses the tip at once without
     * animation, and drops any pending hide.
     */
    fun resetDefault() {
        updateLockStatus(true)
        updateTipWidth(0)
        handler.removeCallbacks(hideTipTask)
    }


    /**
     * Any running animation is cancelled first so that two animations do not fight over the width.
     * The new animation runs from the current laid-out width to tipDefaultWidth or 0. Hiding a tip
     * that is already at width 0 returns without animating.
     */
    private fun setTipVisible(visible: Boolean) {
        valueAnimator?.cancel()
        valueAnimator?.removeAllUpdateListeners()
        val currentWidth = tvTip!!.width
        val destWidth = if (visible) tipDefaultWidth else 0
        if (currentWidth == destWidth) {
            return
        }
        valueAnimator = ObjectAnimator.ofFloat(currentWidth.toFloat(), destWidth.toFloat())
        valueAnimator?.duration = TOGGLE_VISIBLE_ANIMATION_DURATION.toLong()
        valueAnimator?.addUpdateListener { animation -> updateTipWidth((animation.animatedValue as Float).toInt()) }
        valueAnimator?.start()
    }

    /**
     * Each animation frame lands here, writing the width into the layout params and then
     * requesting a layout pass.
     */
    private fun updateTipWidth(value: Int) {
        (if (tvTip != null) tvTip.layoutParams else null)?.width = value
        tvTip?.requestLayout()
    }


    /**
     * Showing the tip before toggling lets the new lock text appear as the tip expands. Re-posting
     * the hide keeps the tip open through quick repeated taps.
     */
    override fun onClick(v: View) {
        setTipVisible(true)
        toggleLock()
        handler.removeCallbacks(hideTipTask)
        handler.postDelayed(hideTipTask, DELAY_HIDE_DURATION)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun toggleLock() {
        updateLockStatus(!ivLock.isSelected)
    }

    /**
     * The selected state drives the lock icon. The listener is called on every update, even when
     * the state does not change.
     */
    private fun updateLockStatus(isLock: Boolean) {
        ivLock.isSelected = isLock
        tvTip!!.text = if (isLock) "材料已锁定" else "材料可拖动"
        lockStateChange.onLockStateChange(isLock)
    }

    override fun onViewAttachedToWindow(v: View) {}
    /**
     * Stops the delayed hide and the animation so they do not run against a detached view.
     */
    override fun onViewDetachedFromWindow(v: View) {
        handler.removeCallbacks(hideTipTask)
        valueAnimator?.cancel()
    }

    interface IPdfScrollLockStateChange {
        fun onLockStateChange(lock: Boolean)
    }

    companion object {
        private const val DELAY_HIDE_DURATION = 2000L
        private const val TOGGLE_VISIBLE_ANIMATION_DURATION = 200
    }

    /**
     * This runs after all the property initializers above it, so the inflated view and tvTip
     * already exist here.
     */
    init {
        ivLock = pdfScrollLockView.findViewById(R.id.iv_lock)
        ivLock.setOnClickListener(this)

        initDefaultLayout(parent)
    }
}

/*
 * Each addData call appends one sample, drops the oldest ones beyond MAX_SAMPLES and requests a
 * redraw. onDraw then places the kept samples into MAX_SAMPLES equal slots across the view's
 * width, aligned to the right.
 */
package com.xh.aiqa.qalist.weiget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import java.util.LinkedList

/**
 * Volume wave of the speech button: keeps the latest volume samples (0..100) and draws one bar
 * per sample, newest on the right.
 */
class WaveView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val samples = LinkedList<Short>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF3D7BF7") }

    fun addData(volume: Short) {
        samples.addLast(volume)
        while (samples.size > MAX_SAMPLES) {
            samples.removeFirst()
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (samples.isEmpty() || width == 0) return
        val barWidth = width.toFloat() / MAX_SAMPLES
        val centerY = height / 2f
        // With fewer samples than slots, the first samples are pushed right. For example, 5
        // samples in 20 slots start at slot 15, so the newest sample always lands in slot 19.
        val startIndex = MAX_SAMPLES - samples.size
        samples.forEachIndexed { index, value ->
            val level = value.toInt().coerceIn(0, 100) / 100f
            // Volumes outside 0..100 are clamped first. A silent sample still draws a bar as tall
            // as one slot is wide, and volume 100 spans the full view height.
            val half = Math.max(barWidth / 2, level * height / 2f)
            val left = (startIndex + index) * barWidth
            canvas.drawRect(left + barWidth * 0.2f, centerY - half, left + barWidth * 0.8f, centerY + half, paint)
        }
    }

    companion object {
        private const val MAX_SAMPLES = 20
    }
}

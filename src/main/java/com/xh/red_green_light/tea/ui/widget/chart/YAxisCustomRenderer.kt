/*
 * A y-axis renderer that draws horizontal grid lines straight onto the canvas, running from the
 * left offset to the right edge of the content. It omits the line for the first transformed
 * position and still draws the zero line when that is enabled.
 */
package com.xh.red_green_light.tea.ui.widget.chart

import android.graphics.Canvas
import android.graphics.Path

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

class YAxisCustomRenderer(viewPortHandler: ViewPortHandler, yAxis: YAxis, trans: Transformer)
    : YAxisRenderer(viewPortHandler, yAxis, trans) {

    override fun renderGridLines(c: Canvas) {
        if (!mYAxis.isEnabled) return
        if (mYAxis.isDrawGridLinesEnabled) {
            // Saves the canvas and clips it so the lines stay inside gridClippingRect; the clip is
            // restored before the zero line is drawn.
            val clipRestoreCount = c.save()
            c.clipRect(gridClippingRect)
            val positions = transformedPositions

            mGridPaint.color = mYAxis.gridColor
            mGridPaint.strokeWidth = mYAxis.gridLineWidth
            mGridPaint.pathEffect = mYAxis.gridDashPathEffect
            val gridLinePath = mRenderGridLinesPath
            gridLinePath.reset()

            // draw the grid lines, skipping the first one
            var i = 0
            // positions holds x,y pairs, so the loop steps by 2 and reads the y value at i+1. With
            // 4 entries the size is 8, and lines are drawn at positions[3], [5] and [7].
            while (i < positions.size) {
                if (i != 0) {
                    // 画水平线
                    c.drawLine(
                        mViewPortHandler.offsetLeft(),
                        positions[i + 1], mViewPortHandler.contentRight(), positions[i+1],
                        mGridPaint
                    )
                    gridLinePath.reset()
                }
                i += 2
            }
            //  restore the previous clipping rectangle after drawing the grid lines to make the clipping rectangle possible for the labels
            c.restoreToCount(clipRestoreCount)
        }
        if (mYAxis.isDrawZeroLineEnabled) {
            drawZeroLine(c)
        }
    }

    // 画水平线
    override fun linePath(p: Path, i: Int, positions: FloatArray): Path {
        // Builds the same left-to-right horizontal segment at the y value of the pair that starts
        // at i.
        val left = mViewPortHandler.offsetLeft()
        val right = mViewPortHandler.contentRight()
        p.moveTo(left, positions[i + 1])
        p.lineTo(right, positions[i + 1])
        return p
    }
}

/*
 * Replaces each vertical x-axis grid line with a short tick rising 8dp from the bottom of the
 * chart's content area.
 */
package com.xh.red_green_light.tea.ui.widget.chart

import android.graphics.Canvas
import android.graphics.Path

import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

class XAxisCustomRenderer(
    viewPortHandler: ViewPortHandler,
    xAxis: XAxis,
    trans: Transformer
) : XAxisRenderer(viewPortHandler, xAxis, trans) {

    override fun drawGridLine(c: Canvas, x: Float, y: Float, gridLinePath: Path) {
        // The y argument is ignored, so every tick starts at contentBottom. Resetting the shared
        // path after each draw stops the next tick from redrawing earlier segments.
        gridLinePath.moveTo(x, mViewPortHandler.contentBottom())
        gridLinePath.lineTo(
            x, mViewPortHandler.contentBottom() - Utils.convertDpToPixel(8f))
        c.drawPath(gridLinePath, mGridPaint)
        gridLinePath.reset()
    }
}

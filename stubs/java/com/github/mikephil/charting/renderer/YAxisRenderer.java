// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by the registry): only the
// members the red-green light report chart calls. CombinedChart draws its bar and line data itself
// through these axis renderers.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer extends AxisRenderer {
    protected final YAxis mYAxis;
    protected final Path mRenderGridLinesPath = new Path();
    protected final RectF mGridClippingRect = new RectF();

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        mYAxis = yAxis;
    }

    public RectF getGridClippingRect() {
        mGridClippingRect.set(mViewPortHandler.getContentRect());
        mGridClippingRect.inset(0f, -mYAxis.getGridLineWidth());
        return mGridClippingRect;
    }

    /** The label values as interleaved x (0), y pixel pairs. */
    protected float[] getTransformedPositions() {
        float[] entries = mYAxis.getEntries();
        float[] positions = new float[entries.length * 2];
        for (int i = 0; i < entries.length; i++) {
            positions[i * 2 + 1] = entries[i];
        }
        mTrans.pointValuesToPixel(positions);
        return positions;
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled()) {
            return;
        }
        if (mYAxis.isDrawGridLinesEnabled()) {
            int clipRestoreCount = c.save();
            c.clipRect(getGridClippingRect());
            float[] positions = getTransformedPositions();
            mGridPaint.setColor(mYAxis.getGridColor());
            mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());
            mGridPaint.setPathEffect(mYAxis.getGridDashPathEffect());
            Path gridLinePath = mRenderGridLinesPath;
            gridLinePath.reset();
            for (int i = 0; i < positions.length; i += 2) {
                c.drawPath(linePath(gridLinePath, i, positions), mGridPaint);
                gridLinePath.reset();
            }
            c.restoreToCount(clipRestoreCount);
        }
        if (mYAxis.isDrawZeroLineEnabled()) {
            drawZeroLine(c);
        }
    }

    /** A horizontal line across the content at the y of the pair at i. */
    protected Path linePath(Path p, int i, float[] positions) {
        p.moveTo(mViewPortHandler.offsetLeft(), positions[i + 1]);
        p.lineTo(mViewPortHandler.contentRight(), positions[i + 1]);
        return p;
    }

    protected void drawZeroLine(Canvas c) {
        float y = mTrans.pixelY(0f);
        // Reuses the grid paint, so any width and dash left on it by renderGridLines carry over,
        // whereas MPAndroidChart uses its own zero-line paint, color and width.
        mGridPaint.setColor(mYAxis.getGridColor());
        c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mGridPaint);
    }

    /**
     * Draws no labels, unlike MPAndroidChart.
     */
    @Override
    public void renderAxisLabels(Canvas c) {
    }

    public void renderAxisLine(Canvas c, boolean left) {
        if (!mYAxis.isEnabled()) {
            return;
        }
        // Checks only isEnabled and sets no stroke width, whereas MPAndroidChart also honors the
        // axis-line toggle and the axis line width.
        mAxisLinePaint.setColor(mYAxis.getAxisLineColor());
        float x = left ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
    }
}

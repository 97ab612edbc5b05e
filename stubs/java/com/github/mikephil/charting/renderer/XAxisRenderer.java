// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by the registry): only the
// members the red-green light report chart calls. CombinedChart draws its bar and line data itself
// through these axis renderers.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends AxisRenderer {
    protected final XAxis mXAxis;
    private final Path mGridLinePath = new Path();
    private final Paint mLimitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        mXAxis = xAxis;
        mLimitLinePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled()) {
            return;
        }
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        mGridLinePath.reset();
        for (float value : mXAxis.getEntries()) {
            drawGridLine(c, mTrans.pixelX(value), mViewPortHandler.contentBottom(), mGridLinePath);
        }
    }

    /** A full-height line at x. */
    protected void drawGridLine(Canvas c, float x, float y, Path gridLinePath) {
        gridLinePath.moveTo(x, mViewPortHandler.contentBottom());
        gridLinePath.lineTo(x, mViewPortHandler.contentTop());
        c.drawPath(gridLinePath, mGridPaint);
        gridLinePath.reset();
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        // Halves the dp-converted size, whereas MPAndroidChart uses the axis text size, already in
        // pixels, unchanged.
        mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(mXAxis.getTextSize()) / 2f);
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        // Every position except TOP puts the labels below the content, whereas MPAndroidChart
        // draws the inside positions inside and BOTH_SIDED on both sides.
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP
                ? mViewPortHandler.contentTop() - Utils.convertDpToPixel(4f)
                : mViewPortHandler.contentBottom() + mAxisLabelPaint.getTextSize() + Utils.convertDpToPixel(4f);
        for (float value : mXAxis.getEntries()) {
            c.drawText(mXAxis.getFormattedLabel(value), mTrans.pixelX(value), y, mAxisLabelPaint);
        }
    }

    public void renderLimitLines(Canvas c) {
        // Draws every limit line and no labels, whereas MPAndroidChart skips disabled lines and
        // draws their labels.
        for (LimitLine line : mXAxis.getLimitLines()) {
            mLimitLinePaint.setColor(line.getLineColor());
            mLimitLinePaint.setStrokeWidth(line.getLineWidth());
            float x = mTrans.pixelX(line.getLimit());
            c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mLimitLinePaint);
        }
    }
}

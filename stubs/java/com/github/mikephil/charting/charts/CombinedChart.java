// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by the registry): only the
// members the red-green light report chart calls. CombinedChart draws its bar and line data itself
// through these axis renderers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Bars (stacked) and lines over one x axis and a left y axis: grid, bars, lines with their fill
 * and icons, limit lines, then the x labels, in the draw order given.
 */
public class CombinedChart extends View {

    public enum DrawOrder {
        BAR, BUBBLE, LINE, CANDLE, SCATTER
    }

    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    private XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    private YAxisRenderer mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
    private DrawOrder[] mDrawOrder = {DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER};
    private CombinedData mData;
    /**
     * These flags and the count are stored, but onDraw never reads them. So no grid background,
     * bar shadow, highlight, scaling or visible-value limit takes effect, unlike MPAndroidChart.
     */
    private boolean mDrawGridBackground;
    private boolean mDrawBarShadow;
    private boolean mHighlightFullBarEnabled;
    private boolean mScaleEnabled = true;
    private int mMaxVisibleCount = 100;
    private float mExtraBottomOffset;
    private final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public XAxisRenderer getRendererXAxis() {
        return mXAxisRenderer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    public YAxisRenderer getRendererLeftYAxis() {
        return mAxisRendererLeft;
    }

    public void setRendererLeftYAxis(YAxisRenderer renderer) {
        mAxisRendererLeft = renderer;
    }

    public DrawOrder[] getDrawOrder() {
        return mDrawOrder;
    }

    public void setDrawOrder(DrawOrder[] order) {
        if (order != null && order.length > 0) {
            mDrawOrder = order;
        }
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public boolean isHighlightFullBarEnabled() {
        return mHighlightFullBarEnabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBarEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public float getExtraBottomOffset() {
        return mExtraBottomOffset;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = Utils.convertDpToPixel(offset);
    }

    public CombinedData getData() {
        return mData;
    }

    public void setData(CombinedData data) {
        // This only stores the data and redraws. MPAndroidChart's setData also derives the axis
        // ranges from the data, while here the axes keep whatever minimum and maximum the caller
        // set.
        mData = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The margins are a fixed 10dp on each side. MPAndroidChart instead computes the content
        // offsets from the legend and axis label sizes.
        float offset = Utils.convertDpToPixel(10f);
        mViewPortHandler.restrainViewPort(getWidth(), getHeight(), offset, offset, offset,
                offset + mExtraBottomOffset);
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.getAxisMinimum(), mXAxis.getAxisRange(),
                mAxisLeft.getAxisRange(), mAxisLeft.getAxisMinimum());
        mAxisRendererLeft.renderGridLines(canvas);
        if (mXAxis.isDrawGridLinesBehindDataEnabled()) {
            mXAxisRenderer.renderGridLines(canvas);
        }
        // This stub never draws the left axis labels, the right axis, the legend, the description
        // or y-axis limit lines, all of which MPAndroidChart draws when they are enabled.
        mAxisRendererLeft.renderAxisLine(canvas, true);
        if (mData != null) {
            for (DrawOrder order : mDrawOrder) {
                // Only the BAR and LINE entries of the draw order are rendered; the other kinds
                // are skipped.
                if (order == DrawOrder.BAR && mData.getBarData() != null) {
                    drawBars(canvas, mData.getBarData());
                } else if (order == DrawOrder.LINE && mData.getLineData() != null) {
                    drawLines(canvas, mData.getLineData());
                }
            }
        }
        if (!mXAxis.isDrawGridLinesBehindDataEnabled()) {
            mXAxisRenderer.renderGridLines(canvas);
        }
        mXAxisRenderer.renderLimitLines(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
    }

    private void drawBars(Canvas canvas, BarData data) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        float half = data.getBarWidth() / 2f;
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getValues()) {
                float left = mLeftAxisTransformer.pixelX(entry.getX() - half);
                float right = mLeftAxisTransformer.pixelX(entry.getX() + half);
                float[] vals = entry.getYVals();
                float base = 0f;
                for (int i = 0; i < vals.length; i++) {
                    mRenderPaint.setColor(set.getColor(i));
                    canvas.drawRect(left, mLeftAxisTransformer.pixelY(base + vals[i]), right,
                            mLeftAxisTransformer.pixelY(base), mRenderPaint);
                    base += vals[i];
                }
            }
        }
    }

    private void drawLines(Canvas canvas, LineData data) {
        for (ILineDataSet set : data.getDataSets()) {
            List<Entry> values = set.getValues();
            if (values.isEmpty()) {
                continue;
            }
            mPath.reset();
            // Each line is a straight polyline through the points, with none of the circles or
            // value text that MPAndroidChart draws by default.
            for (int i = 0; i < values.size(); i++) {
                float x = mLeftAxisTransformer.pixelX(values.get(i).getX());
                float y = mLeftAxisTransformer.pixelY(values.get(i).getY());
                if (i == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            Drawable fill = set.getFillDrawable();
            if (set.isDrawFilledEnabled() && fill != null && values.size() > 1) {
                int save = canvas.save();
                Path fillPath = new Path(mPath);
                float bottom = mLeftAxisTransformer.pixelY(mAxisLeft.getAxisMinimum());
                fillPath.lineTo(mLeftAxisTransformer.pixelX(values.get(values.size() - 1).getX()), bottom);
                fillPath.lineTo(mLeftAxisTransformer.pixelX(values.get(0).getX()), bottom);
                fillPath.close();
                canvas.clipPath(fillPath);
                fill.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                        (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
                fill.draw(canvas);
                canvas.restoreToCount(save);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
            mRenderPaint.setColor(set.getColor(0));
            canvas.drawPath(mPath, mRenderPaint);
            if (set.isDrawIconsEnabled()) {
                for (Entry entry : values) {
                    Drawable icon = entry.getIcon();
                    if (icon != null) {
                        int x = (int) mLeftAxisTransformer.pixelX(entry.getX());
                        int y = (int) mLeftAxisTransformer.pixelY(entry.getY());
                        int w = Math.max(1, icon.getIntrinsicWidth()) / 2;
                        int h = Math.max(1, icon.getIntrinsicHeight()) / 2;
                        icon.setBounds(x - w, y - h, x + w, y + h);
                        icon.draw(canvas);
                    }
                }
            }
        }
    }
}

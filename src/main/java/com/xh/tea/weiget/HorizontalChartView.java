/*
 * Draws a horizontal bar split into colored segments, each as wide as its item's share of the sum
 * of all item values, with both ends rounded into half circles. setChartViewItemList keeps only
 * positive items, sums them into totalValue and asks for a redraw. onDraw then walks the kept
 * items left to right, carrying the running x position in lastI.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名: HorizontalChartView
 * @描述: 水平方向图表view
 */
public class HorizontalChartView extends View {

    /**
     * Kept items in drawing order. They are held by reference, so a later setValue on an item
     * changes the next draw.
     */
    private List<ChartViewItem> mChartViewItemList = new ArrayList<>();

    private final Paint mPaint = new Paint();

    private Rect mChartViewRect;
    private RectF mChartViewRectF;

    /**
     * Sum of the kept values and the divisor in onDraw. It is above zero whenever the list is
     * non-empty.
     */
    private float totalValue;

    public HorizontalChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        // The view has no size yet in the constructor, so both rectangles start empty. onDraw sets
        // every coordinate before it uses them.
        mChartViewRect = new Rect(0, 0, getWidth(), getHeight());
        mChartViewRectF = new RectF(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipping edit mode keeps the layout preview from reading color resources.
        if (isInEditMode() || mChartViewItemList.size() == 0) {
            return;
        }
        int lastI = 0;
        for (int i = 0; i < mChartViewItemList.size(); i++) {
            ChartViewItem chartViewItem = mChartViewItemList.get(i);
            int value = chartViewItem.getValue();
            if (value == 0) {
                continue;
            }
            mPaint.setColor(getResources().getColor(chartViewItem.getColorRes()));
            // Segment end is the scaled value plus the previous end. For example, with width 300,
            // height 20 and values 1 and 2: item 0 ends at 100 and item 1 at 200 + 100 = 300.
            int currentX = (int) (value * getWidth() / totalValue) + lastI;
            int newCurrentX = currentX;
            // The first segment gets a left half circle of diameter equal to the view height. Its
            // rectangle then starts at the circle's center, 10 in the example.
            if (i == 0) {
                mChartViewRectF.left = 0;
                mChartViewRectF.top = 0;
                mChartViewRectF.right = getHeight();
                mChartViewRectF.bottom = getHeight();
                canvas.drawArc(mChartViewRectF, 90, 180, true, mPaint);
                lastI += getHeight() / 2;
            }

            // The last segment gets a right half circle ending at currentX, and its rectangle
            // stops at the circle's center: 290 in the example. A single item takes both branches.
            if (i == mChartViewItemList.size() - 1) {
                mChartViewRectF.left = currentX - getHeight();
                mChartViewRectF.top = 0;
                mChartViewRectF.right = currentX;
                mChartViewRectF.bottom = getHeight();
                canvas.drawArc(mChartViewRectF, -90, 180, true, mPaint);
                newCurrentX = currentX - getHeight() / 2;
            }
            mChartViewRect.left = lastI;
            mChartViewRect.top = 0;
            mChartViewRect.right = newCurrentX;
            mChartViewRect.bottom = getHeight();
            mPaint.setColor(getResources().getColor(chartViewItem.getColorRes()));
            canvas.drawRect(mChartViewRect, mPaint);
            // The next segment starts at the true boundary, not at the inset used for the end cap.
            lastI = currentX;
        }
    }

    /**
     * 添加chartView 数据
     */
    public void setChartViewItemList(List<ChartViewItem> chartViewItemList) {
        totalValue = 0;
        mChartViewItemList.clear();
        for (ChartViewItem chartViewItem : chartViewItemList) {
            if (chartViewItem.value > 0) {
                totalValue += chartViewItem.getValue();
                mChartViewItemList.add(chartViewItem);
            }
        }
        // Always redraws, so an empty input or one of only non-positive items clears the old bars:
        // onDraw then returns early on the empty list.
        invalidate();
    }

    /**
     * One segment: a value, which must be above zero to be drawn, and a color resource id.
     */
    public static class ChartViewItem {
        int value;
        int colorRes;

        public ChartViewItem(int value, int colorRes) {
            this.value = value;
            this.colorRes = colorRes;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getColorRes() {
            return colorRes;
        }

        public void setColorRes(int colorRes) {
            this.colorRes = colorRes;
        }
    }
}

/*
 * Draws one bar split into up to four coloured segments, one per count in stuList, each as wide as
 * its share of mTotal. setData copies the counts and total and asks for a redraw; onDraw lays the
 * segments left to right inside the padding.
 */
package com.xh.simple.tea.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.xh.business_module.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal bar of the class's self-assessments: the counts of the four levels (as the
 * correcting presenter orders them) side by side, each in its level's colour, over the whole
 * class. Tapping it opens the self-assessment detail.
 */
public class SelfCommentChartView extends View {

    /**
     * These colours follow the order of the counts: count i is drawn with mColorIds[i], and any
     * count past the fourth is not drawn.
     */
    private final int[] mColorIds = {R.color.color_7ED17C, R.color.color_DFBB81, R.color.color_DB8282, R.color.color_D8D8D8};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** counts of the four levels */
    private ArrayList<Integer> stuList = new ArrayList<>();

    private int mTotal;

    public SelfCommentChartView(Context context) {
        super(context);
    }

    public SelfCommentChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfCommentChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(List<Integer> dataList, int total) {
        // A copy, so later changes to the caller's list do not alter the bar; null gives an empty
        // list, which draws the empty bar.
        stuList = dataList == null ? new ArrayList<>() : new ArrayList<>(dataList);
        mTotal = total;
        invalidate();
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<Integer> getStuList() {
        return stuList;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 180 by 20 dp, taken from dimension resources, unless the parent
        // constrains it.
        int width = resolveSize(getResources().getDimensionPixelSize(R.dimen.dp_180), widthMeasureSpec);
        int height = resolveSize(getResources().getDimensionPixelSize(R.dimen.dp_20), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        float left = getPaddingLeft();
        // With no total or no counts, the whole inner width is filled in the fourth level's
        // colour.
        if (mTotal <= 0 || stuList.isEmpty()) {
            mPaint.setColor(getResources().getColor(R.color.color_D8D8D8));
            canvas.drawRect(left, top, left + width, bottom, mPaint);
            return;
        }
        for (int i = 0; i < stuList.size() && i < mColorIds.length; i++) {
            Integer count = stuList.get(i);
            // Zero, negative or null counts take no space, so the next segment starts where the
            // last drawn one ended.
            if (count == null || count <= 0) {
                continue;
            }
            // Float division keeps the widths exact: with an inner width of 180, a total of 30 and
            // counts 10, 5, 0, 15 the segments are 60, 30, none and 90; if the counts add up to
            // less than the total, the right end stays undrawn.
            float partWidth = width * count / (float) mTotal;
            mPaint.setColor(getResources().getColor(mColorIds[i]));
            canvas.drawRect(left, top, left + partWidth, bottom, mPaint);
            left += partWidth;
        }
    }
}

package com.xh.pictureprocess.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dashed frame over the camera preview that shows where to place the page. The camera screen
 * blinks it by flipping its selected state: unselected it shows the dashes, selected it hides them.
 */
public class DragView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Line width and dashes scale with density: 2dp lines, 8dp dashes, 6dp gaps. At density 3
        // that is 6, 24 and 18 px.
        float density = getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2 * density);
        mPaint.setPathEffect(new DashPathEffect(new float[]{8 * density, 6 * density}, 0));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Redraws so the dashes appear or vanish with the new state.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            return;
        }
        // A stroke is centred on the rectangle's edge; insetting by half the width keeps the whole
        // line inside the view.
        float half = mPaint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mPaint);
    }
}

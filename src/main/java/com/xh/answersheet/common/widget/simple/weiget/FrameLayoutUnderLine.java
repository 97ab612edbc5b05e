/*
 * Draws a ruled-paper background behind this FrameLayout's children: light lines at a fixed
 * spacing, inset from both sides, plus a darker solid line along the top and bottom edges. The
 * spacing, stroke width and inset are read once from dimension resources. One Paint is reused for
 * every draw, with only its colour switched between the two kinds of line.
 */
package com.xh.answersheet.common.widget.simple.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.xh.answersheet.R;
import com.xh.common.util.Utils;

/**
 * 带下划线背景的 FrameLayout
 */
public class FrameLayoutUnderLine extends FrameLayout {

    private float mLineSpacing; //画笔绘制的下划线间距
    private float mStrokeHeight; // 画笔线宽
    private Paint mPaint; // 画笔
    private float mPaddingLeftAndRight; // 左右两侧 下划线距离边界的距离

    public FrameLayoutUnderLine(Context context) {
        super(context);
        initUnderLine();
    }

    public FrameLayoutUnderLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUnderLine();
    }

    public FrameLayoutUnderLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUnderLine();
    }


    //1.初始化画笔
    private void initUnderLine() {
        mLineSpacing = Utils.getDimension(R.dimen.dp_80); //两条下划线的间距
        mStrokeHeight = Utils.getDimension(R.dimen.dp_1); //下划线的高度,也就是画笔的宽度
        mPaddingLeftAndRight = Utils.getDimension(R.dimen.dp_24);  //下划线距离左右的边距

        mPaint = new Paint();
        mPaint.setAntiAlias(true);//去掉锯齿
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);// 设置填充样式
        mPaint.setStrokeWidth(mStrokeHeight); //设置画笔的宽度

        // ViewGroups skip onDraw by default, and clearing this flag is what gets the lines drawn
        // at all.
        setWillNotDraw(false);
    }

    //2.省去在布局中设置背景
    @Override
    protected void onDraw(Canvas canvas) {
        int width = this.getWidth();
        int height = this.getHeight();

        if(width>0 && height>0){
            // 画下划线
            mPaint.setColor(Utils.getColor(R.color.color_EEEEEE)); // 设置笔的颜色
            // The count is a float, so the loop also runs for a final partial gap. With a height
            // of 200 px and a spacing of 80 px it is 2.5, giving i = 0, 1 and 2, with lines ending
            // at y = 0, 80 and 160.
            float dashLineNumber = height/mLineSpacing;
            for(int i=0;i<dashLineNumber;i++) {
                canvas.drawLine(mPaddingLeftAndRight, i * mLineSpacing - mStrokeHeight, width - mPaddingLeftAndRight, i * mLineSpacing,
                        mPaint);
            }
            // 上下实线
            mPaint.setColor(Utils.getColor(R.color.color_E0E0E0));
            canvas.drawLine(0, 0, width*2, 0, mPaint);
            canvas.drawLine(0, height, width*2, height, mPaint);
        }
        // This is called after the lines, so they stay underneath; child views are drawn later
        // still and appear on top of them.
        super.onDraw(canvas);
    }
}

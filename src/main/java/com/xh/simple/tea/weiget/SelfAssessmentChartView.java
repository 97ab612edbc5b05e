/*
 * Pie chart of the counts in up to four self-assessment categories, each with its own label.
 * setData turns each count into a sweep angle, its share of total times 360, and triggers a
 * redraw. onDraw moves the origin to the view's centre and draws the wedges one after another from
 * 0 degrees. Each wedge and label colour is picked by index from parallel arrays. Each label is a
 * string resource formatted with the count and placed just outside the circle near the wedge's
 * middle angle, with an offset chosen by quadrant.
 */
package com.xh.simple.tea.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.xh.business_module.R;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

public class SelfAssessmentChartView extends View {

    private final String TAG = SelfAssessmentChartView.class.getSimpleName();

    private Context mContext;

    private int width;

    private int height;

    /**
     * The start angle of the next wedge; onDraw resets it and advances it as it goes.
     */
    private float mAngle;

    private Paint mPaint;

    private Paint mTextPaint;

    /**
     * Radius in pixels from dp_180. mRectF is centred on the origin, which matches the canvas
     * translate in onDraw.
     */
    private float mRadius;

    private RectF mRectF;

    //所占圆的角度
    private List<Float> angleList;

    //各区域数据
    private List<Integer> stuList;

    //各区域描述文字
    private List<String> textStrList;

    //color_7ED17C：绿色  color_DFBB81：黄色  color_D8D8D8：灰色
    private int[] angleColorId = {R.color.color_7ED17C, R.color.color_DFBB81, R.color.color_DB8282, R.color.color_D8D8D8};

    /**
     * Entry i of angleColorId, textColorId and textStrList colours and labels slice i of the data.
     */
    private int[] textColorId = {R.color.color_499348, R.color.color_977640, R.color.color_A85050, R.color.color_666666};

    private int[] textResId = {R.string.self_assess_one, R.string.self_assess_two, R.string.self_assess_three, R.string.self_assess_four};

    public SelfAssessmentChartView(Context context) {
        super(context);
        init(context);
    }

    public SelfAssessmentChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelfAssessmentChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Example: counts [3, 1, 0, 4] with total 8 give angles 135, 45, 0 and 180. An empty list only
     * resets stuList and returns without asking for a redraw.
     */
    public void setData(List<Integer> dataList, int total) {
        if (Utils.isListEmpty(dataList)) {
            this.stuList = new ArrayList<>();
            return;
        }

        // Angles are replaced, not appended, so calling setData again redraws the slices from the
        // new counts.
        this.stuList = dataList;
        angleList.clear();

        for (int i : dataList) {
            //为0的部分角度为0
            if (i == 0) {
                angleList.add(0f);
                continue;
            }
            // Float division keeps the fraction; integer division would give 0 for every count
            // below total.
            float iAndAngle = i / (float) total;
            angleList.add(iAndAngle * 360);
        }
        if (Utils.isListEmpty(textStrList)) {
            textStrList.add(mContext.getResources().getString(R.string.self_assess_one));
            textStrList.add(mContext.getResources().getString(R.string.self_assess_two));
            textStrList.add(mContext.getResources().getString(R.string.self_assess_three));
            textStrList.add(mContext.getResources().getString(R.string.self_assess_four));
        }

        // Schedules onDraw so the new angles are drawn.
        invalidate();
    }

    /**
     * 初始化画笔
     */
    private void init(Context context) {

        this.mContext = context;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.color_7ED17C));
        mPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(context.getResources().getDimension(R.dimen.dp_20));
        // Centre alignment makes the x passed to drawText the horizontal middle of the label.
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mAngle = 0;

        mRadius = context.getResources().getDimension(R.dimen.dp_180);

        mRectF = new RectF();
        mRectF.set(-mRadius, -mRadius, mRadius, mRadius);//圆的四个顶点坐标

        angleList = new ArrayList<>();

        textStrList = new ArrayList<>();
        textStrList.add(context.getResources().getString(R.string.self_assess_one));
        textStrList.add(context.getResources().getString(R.string.self_assess_two));
        textStrList.add(context.getResources().getString(R.string.self_assess_three));
        textStrList.add(context.getResources().getString(R.string.self_assess_four));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reset on each draw; otherwise every redraw would start where the last one ended.
        mAngle = 0;
        // Uses the size saved in onSizeChanged. The integer halves make the wedges and label
        // offsets below relative to the view's centre.
        canvas.translate(width / 2, height / 2);
        String text;
        for (int i = 0; i < angleList.size(); i++) {
            float iAngle = angleList.get(i);
            // A zero wedge gets no arc and no label. Skipping it before mAngle is advanced is
            // harmless, since its sweep is 0.
            if(iAngle == 0){
                continue;
            }
            mPaint.setColor(mContext.getResources().getColor(angleColorId[i]));
            mTextPaint.setColor(mContext.getResources().getColor(textColorId[i]));
            // The label resource is used as a format pattern, with this slice's count as its
            // argument.
            text = String.format(textStrList.get(i), stuList.get(i));

            // useCenter true draws a filled wedge. Canvas angles run clockwise from the 3 o'clock
            // direction, because y points down.
            canvas.drawArc(mRectF, mAngle, iAngle, true, mPaint);

            // The wedge's middle angle. For example, a start of 135 and a sweep of 45 give 157.5.
            final float centrenAngle = mAngle + iAngle / 2;
            //(x=ab)sin  y=bcos (cos^2+sin^2=1) a/圆半径 b/字体间隔边长 弧度（2π = 360°）
            if (centrenAngle <= 90) {
                double a = mRadius + getResources().getDimension(R.dimen.dp_10);
                double c = 90 - centrenAngle;
                double radians = 2 * Math.PI * c / 360;
                float x = (float) (a * Math.sin(radians));
                float y = (float) ((mRadius + getResources().getDimension(R.dimen.dp_10)) * Math.cos(radians));
                canvas.drawText(text, x + getResources().getDimension(R.dimen.dp_40), y + getResources().getDimension(R.dimen.dp_10), mTextPaint);
                XHLog.d(TAG, "文字2： " + text);
            } else if (centrenAngle <= 180) {
                double a = mRadius + getResources().getDimension(R.dimen.dp_10);
                double c = centrenAngle - 90;
                double radians = 2 * Math.PI * c / 360;
                float x = (float) (a * Math.sin(radians));
                float y = (float) ((mRadius + getResources().getDimension(R.dimen.dp_10)) * Math.cos(radians));
                canvas.drawText(text, -x - getResources().getDimension(R.dimen.dp_40), y + getResources().getDimension(R.dimen.dp_10), mTextPaint);
                XHLog.d(TAG, "文字3： " + text);
            } else if (centrenAngle <= 270) {
                double a = mRadius + getResources().getDimension(R.dimen.dp_10);
                double c = 270f - centrenAngle;
                double radians = 2 * Math.PI * c / 360;
                float x = (float) (a * Math.sin(radians));
                float y = (float) ((mRadius + getResources().getDimension(R.dimen.dp_10)) * Math.cos(radians));
                canvas.drawText(text, -x - getResources().getDimension(R.dimen.dp_40), -y - getResources().getDimension(R.dimen.dp_10), mTextPaint);
                XHLog.d(TAG, "文字4： " + text);
            } else if (centrenAngle <= 360) {
                double a = mRadius + getResources().getDimension(R.dimen.dp_10);
                double c = centrenAngle - 270;
                double radians = 2 * Math.PI * c / 360;
                float x = (float) (a * Math.sin(radians));
                float y = (float) ((mRadius + getResources().getDimension(R.dimen.dp_10)) * Math.cos(radians));
                canvas.drawText(text, x + getResources().getDimension(R.dimen.dp_40), -y - getResources().getDimension(R.dimen.dp_10), mTextPaint);
                XHLog.d(TAG, "文字1： " + text);
            }else {
                XHLog.d(TAG, "mAngle: " + mAngle);
            }
            // The next wedge starts where this one ends.
            mAngle = mAngle+ iAngle;
        }
    }
}

/*
 * Draws a bar chart of how many people picked each option of a choice question, and selects an
 * option when its bar is tapped. setData stores the list and chooses the selected index.
 * onSizeChanged derives the baseline, chart top, label baseline and bar width from the view size.
 * onDraw recomputes the largest count, then draws bars, counts, option labels, a correct-answer
 * marker and a triangle under the selected option. onClick, which the base class calls on a tap,
 * rebuilds each bar's hit rectangle from the same geometry used for drawing, so the two must
 * change together.
 */
package com.xh.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.xh.business_module.R;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.tea.choice.bean.responsebean.ChoiceDetailAnswerDataBean;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public final class AnswerChartView extends AnswerChartClickActionView {
    public final String TAG = getClass().getSimpleName();
    /**
     * Bars are one tenth of two thirds of the view width wide; the baseline sits at 90% of the
     * height and the chart top at 10%.
     */
    public final float WIDTH_CUT_RATIO = 1.5f;
    public final float HISTOGRAM_WIDTH_RATIO = 0.1f;
    public final float LEADING_LINE_TOP_RATIO = 0.9f;
    public final float CHART_TOP_RATIO = 0.1f;
    public final float PAINT_STROKE_WIDTH = 0.5f;
    public final int OFFSET_10 = 10;
    public final int OFFSET_1 = 1;
    /**
     * Compared with getStatus() to find the correct option; drawChart replaces the two strings
     * below with fixed labels.
     */
    public final float RIGHT_ANSWER = 1.0f;
    public final String JUDGE_RIGHT = "r";
    public final String JUDGE_WRONG = "w";
    // 底部横线的 Y 坐标
    private float mLeadingLineTop;
    // 图表顶部的 Y 坐标
    private float mChartTop;
    //底部 文本的 baseLine
    private float mTextTop;
    // 柱状图宽度，onSizeChanged 中计算
    private float mHistogramWidth;
    // 视图宽高与选中三角形的尺寸
    private int mWidth, mHeight, mTriangleBottomLength, mTriangleHeight;
    //空白的X 对称间隙 计算获得
    private float mGap;
    //画笔
    private TextPaint mBottomTextPaint, mTopPaint;
    private Paint mHistogramPaint, mTrianglePaint;
    //数据业务实体类
    private List<ChoiceDetailAnswerDataBean.OptionsBean> mData;
    //当前选中下标
    private int mSelectIndex;
    // 最大值用于等比数处理线段高度
    private float mMaxValue;

    /**
     * Marker drawn beside the label of each option whose status equals RIGHT_ANSWER.
     */
    private Bitmap mExactBitmap;
    private Path mTrianglePath;
    // 顶部与底部文字大小
    private float mTopTextSize = 16, mBottomTextSize = 22;
    /**
     * While true, setData moves the selection to the first correct option; tapping a bar clears
     * it, so later data keeps the tapped choice.
     */
    private boolean isSwitchChoice = true;

    public AnswerChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * 初始化
     */
    private void init() {
        mSelectIndex = 0;
        mData = new ArrayList<>();
        mTriangleBottomLength = 26;
        mTriangleHeight = 16;
        // The sizes start as dp and sp values and are converted to pixels here, so all later
        // geometry is in pixels.
        mTriangleBottomLength = DensityUtil.dp2px(mTriangleBottomLength);
        mTriangleHeight = DensityUtil.dp2px(mTriangleHeight);
        mTopTextSize = DensityUtil.sp2px(mTopTextSize);
        mBottomTextSize = DensityUtil.sp2px(mBottomTextSize);
        mHistogramPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHistogramPaint.setColor(ContextCompat.getColor(getContext(), R.color.comm_btn_menu_text_color));
        mBottomTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mBottomTextPaint.setTextAlign(Paint.Align.CENTER);
        mBottomTextPaint.setStrokeWidth(PAINT_STROKE_WIDTH);
        mBottomTextPaint.setColor(Color.parseColor("#dddddd"));
        mBottomTextPaint.setTextSize(mBottomTextSize);
        mTopPaint = new TextPaint();
        // The top paint copies every setting of the bottom paint before its size is changed, and
        // the triangle paint copies the top paint before its color is changed, so each copy must
        // come first.
        mTopPaint.set(mBottomTextPaint);
        mTopPaint.setTextSize(mTopTextSize);
        mTrianglePaint = new Paint();
        mTrianglePaint.set(mTopPaint);
        mTrianglePaint.setColor(Color.parseColor("#F1F2F3"));
        mExactBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.exact_answer);
        mTrianglePath = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        // Example: w = 600 gives a bar width of 600 / 1.5 * 0.1 = 40, and h = 400 puts the
        // baseline at 360 and the chart top at 40. The bar paint's stroke width becomes the bar
        // width, so each bar is drawn as one thick line.
        mHistogramWidth = (w / WIDTH_CUT_RATIO) * HISTOGRAM_WIDTH_RATIO;
        mLeadingLineTop = h * LEADING_LINE_TOP_RATIO;
        mChartTop = h * CHART_TOP_RATIO;
        mTextTop = mLeadingLineTop + OFFSET_10 + mBottomTextSize;
        mHistogramPaint.setStrokeWidth(mHistogramWidth);
        // 高度不足以放下文字和三角形时，上移横线与文字
        if (h < mTextTop + OFFSET_10 + mTriangleHeight) {
            // Example: with h = 400, a 44 px label and a 32 px triangle, 360 + 10 + 44 + 10 + 32 =
            // 456 exceeds 400. The baseline then moves to 400 - (44 + 20 + 32) = 304 and the label
            // baseline to 358.
            mLeadingLineTop = h - (mBottomTextSize + OFFSET_10 + OFFSET_10 + mTriangleHeight);
            mTextTop = mLeadingLineTop + OFFSET_10 + mBottomTextSize;
        }
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn for an empty list; the maximum is recomputed on every draw, so bar
        // heights follow the current data.
        if (mData != null && mData.size() != 0) {
            findMaxValue();
            drawChart(canvas);
        }
    }

    private void drawChart(Canvas canvas) {
        mBottomTextPaint.setColor(Color.parseColor("#dddddd"));
        canvas.drawLine(0, mLeadingLineTop, mWidth, mLeadingLineTop, mBottomTextPaint);
        // mWidth and the size are ints, so the gap is an integer quotient. Width 502 with three
        // options gives 502 / 4 = 125 and bars at 125, 250 and 375.
        mGap = mWidth / (mData.size() + 1);
        for (int i = 0; i < mData.size(); i++) {
            ChoiceDetailAnswerDataBean.OptionsBean bean = mData.get(i);
            int number = bean.getNumber();
            String content = bean.getContent();
            float x = mGap + i * mGap;
            // Bar tops scale linearly between the baseline and mChartTop. With baseline 360, top
            // 40, largest count 20 and count 5, y = 360 - 5 / 20 * 320 = 280. When every count is
            // zero, the bar top stays on the baseline.
            float y = (mMaxValue <= 0) ? mLeadingLineTop : mLeadingLineTop - number / mMaxValue * (mLeadingLineTop - mChartTop);
            // The count text baseline sits half a text size above the bar top.
            float textNumberY = y - (mTopTextSize / 2);
            LogUtils.d(TAG, "x:" + x + " mLeadingLineTop:" + mLeadingLineTop + " y:" + y + " mMaxValue:" + mMaxValue + " mChartTop:" + mChartTop);
            //0 人时画一条最短的柱
            if (number == 0) {
                canvas.drawLine(x, mLeadingLineTop, x, mLeadingLineTop - OFFSET_1, mHistogramPaint);
            } else {
                canvas.drawLine(x, mLeadingLineTop, x, y, mHistogramPaint);
            }
            if (JUDGE_RIGHT.equals(content)) {
                content = "正确";
            } else if (JUDGE_WRONG.equals(content)) {
                content = "错误";
            }
            // Colors are set again for each option, so the selected one is darker and the rest
            // lighter; the triangle is drawn while the selected index is handled.
            if (mSelectIndex == i) {
                mTopPaint.setColor(Color.parseColor("#FF333333"));
                mBottomTextPaint.setColor(Color.parseColor("#FF333333"));
                drawTriangle(canvas);
            } else {
                mTopPaint.setColor(Color.parseColor("#FF999999"));
                mBottomTextPaint.setColor(Color.parseColor("#FF999999"));
            }
            canvas.drawText(String.valueOf(number) + "人", x, textNumberY, mTopPaint);
            canvas.drawText(content, x, mTextTop, mBottomTextPaint);
            // 处理答案的标识 Y 轴需要位置的头部的偏移 关注top  +
            if (bean.getStatus() == RIGHT_ANSWER) {
                Paint.FontMetrics fontMetrics = mBottomTextPaint.getFontMetrics();
                // The marker's left edge is at the right end of the centered label. Its top is the
                // label baseline plus the font's top metric, which is negative, so it lines up
                // with the top of the text.
                float xItem = x + (mBottomTextPaint.measureText(content) / 2);
                float yItem = fontMetrics.top + mTextTop;
                canvas.drawBitmap(mExactBitmap, xItem, yItem, mBottomTextPaint);
            }
        }
    }

    /**
     * 绘制选中的 三角形
     *
     * @param canvas
     */
    private void drawTriangle(Canvas canvas) {
        // The apex sits mTriangleHeight above the view bottom and the base lies on the bottom
        // edge; halving the base length is integer division.
        float x = mGap + mSelectIndex * mGap;
        mTrianglePath.reset();
        mTrianglePath.moveTo(x, mHeight - mTriangleHeight);
        mTrianglePath.lineTo(x - mTriangleBottomLength / 2, mHeight);
        mTrianglePath.lineTo(x + mTriangleBottomLength / 2, mHeight);
        mTrianglePath.close();
        canvas.drawPath(mTrianglePath, mTrianglePaint);

    }


    /**
     * 1 遍历获取 最终的 最大value 计算等比数
     */
    private void findMaxValue() {
        // Starts at zero, so an all-zero list leaves mMaxValue at 0, which drawChart draws as a
        // flat chart.
        mMaxValue = 0;
        for (ChoiceDetailAnswerDataBean.OptionsBean bean : mData) {
            mMaxValue = Math.max(bean.getNumber(), mMaxValue);
        }
    }

    /**
     * 对外的数据 传入
     *
     * @param mData
     */
    public void setData(List<ChoiceDetailAnswerDataBean.OptionsBean> mData) {
        this.mData = mData;
        // While isSwitchChoice holds, selection jumps to the first correct option. If no option is
        // correct, the previous index is kept while it is still in the list.
        if (isSwitchChoice) {
            for (int i = 0; i < this.mData.size(); i++) {
                ChoiceDetailAnswerDataBean.OptionsBean optionsBean = this.mData.get(i);
                if (optionsBean.getStatus() == RIGHT_ANSWER) {
                    mSelectIndex = i;
                    break;
                }
            }
        }
        // Keeps the index in range when the new list is shorter than the old selection; an empty
        // list ends with index 0.
        if (mSelectIndex >= this.mData.size()) {
            mSelectIndex = 0;
        }
        invalidate();
    }

    @Override
    public void onClick(float clickX, float clickY) {

        // Taps are ignored when either helper's check returns true.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent() || NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            LogUtils.d("cb","点击太频繁啦");
            return;
        }
        RectF touchRect = new RectF();
        for (int i = 0; i < mData.size(); i++) {
            ChoiceDetailAnswerDataBean.OptionsBean bean = mData.get(i);
            float x = mGap + i * mGap;
            int number = bean.getNumber();
            // Uses the same height formula as drawChart; a nonzero count means mMaxValue is at
            // least that count, so the division has a positive divisor. The hit area spans the bar
            // width, from above the bar top by the font's top metric down to the top of the
            // triangle.
            float y = number == 0 ? mLeadingLineTop - OFFSET_1 : mLeadingLineTop - number / mMaxValue * (mLeadingLineTop - mChartTop);
            float left = x - mHistogramWidth / 2;
            float top = y + mBottomTextPaint.getFontMetrics().top;
            float right = x + mHistogramWidth / 2;
            float bottom = getHeight() - mTriangleHeight;
            LogUtils.d("cb","clickX:" + clickX + "clickY:" + clickY);
            LogUtils.d("cb","l:" + left + "t:" + top + "r:" + right + "b:" + bottom);
            touchRect.set(left, top, right, bottom);
            if (touchRect.contains(clickX, clickY)) {
                mSelectIndex = i;
                isSwitchChoice = false;
                // mListener is set here, because the base class calls onClick only when a listener
                // exists. A hit also stops setData from moving the selection.
                mListener.onClick(i, bean);
                postInvalidate();
            }
        }
    }

    /**
     * Does not redraw; the new index shows on the next draw.
     */
    public void resetSelectIndex() {
        mSelectIndex = 0;
    }

    public ChoiceDetailAnswerDataBean.OptionsBean getCurrentOptions() {
        // Returns null for an empty list, and getCurrentNumber turns that into 0.
        if (mData.size() == 0) {
            return null;
        }
        return mData.get(mSelectIndex);
    }

    public int getCurrentNumber() {
        ChoiceDetailAnswerDataBean.OptionsBean currentOptions = getCurrentOptions();
        if (currentOptions == null) {
            return 0;
        } else {
            return currentOptions.getNumber();
        }
    }

    public void setSwitchChoice(boolean isSwitchChoice) {
        this.isSwitchChoice = isSwitchChoice;
    }
}

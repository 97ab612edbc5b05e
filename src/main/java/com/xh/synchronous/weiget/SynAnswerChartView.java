/*
 * Draws a bar chart of how many people picked each answer option. Each option gets one vertical
 * bar, spaced evenly across the width. A count label sits above each bar and the option label sits
 * below a baseline. A marker bitmap appears beside each correct option, and a triangle sits at the
 * bottom edge under the selected option. onSizeChanged derives the vertical layout from the view
 * size, onDraw recomputes the largest count and then draws, and setData picks the starting
 * selection. onClick hit-tests taps against each bar and reports the index to mListener from the
 * superclass. mGap and mMaxValue are only computed during drawing, so click hit-testing and the
 * triangle position rely on an earlier draw.
 */
package com.xh.synchronous.weiget;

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
import com.xh.common.widget.AnswerChartClickActionView;
import com.xh.tea.choice.bean.responsebean.ChoiceDetailAnswerDataBean;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 答案统计图
 */
public final class SynAnswerChartView extends AnswerChartClickActionView {

    public final String TAG = getClass().getSimpleName();
    /**
     * Example: a 600 px wide view gives 600 / 1.5 * 0.1 = 40 px of bar width.
     */
    public final float WIDTH_CUT_RATIO = 1.5f;//将占View的1/WIDTH_CUT_RATIO进行绘制 如1.5就是占View的2/3 1就是占View所有宽度包括左右margin
    public final float HISTOGRAM_WIDTH_RATIO = 0.1f;//直方图宽度占比
    public final float LEADING_LINE_TOP_RATIO = 0.9f;//笔直线top位置
    public final float CHART_TOP_RATIO = 0.1f;//整个Char TOP位置
    public final float PAINT_STROKE_WIDTH = 0.5f;//画笔粗细
    public final int OFFSET_10 = 10;//偏移量
    public final int OFFSET_1 = 1;

    public final float RIGHT_ANSWER = 1.0f;
    public final String JUDGE_RIGHT = "r";//判断题-对
    public final String JUDGE_WRONG = "w";//判断题-错

    private Paint mHistogramPaint;
    private TextPaint mTopPaint;
    private TextPaint mBottomTextPaint;
    private Paint mTrianglePaint;
    private Path mTrianglePath;
    private float mTopTextSize = 16;
    private float mBottomTextSize = 22;
    private int mTriangleBottomLength = 26;
    private int mTriangleHeight = 16;
    private float mChartTop;
    private float mGap;
    private float mHistogramWidth;
    private List<ChoiceDetailAnswerDataBean.OptionsBean> mData;
    private int mWidth;
    private int mHeight;
    private float mTextTop;
    private float mMaxValue;
    private float mLeadingLineTop;
    /**
     * Index into mData. setData keeps it within the list size, and the selected option is drawn
     * darker with the triangle under it.
     */
    private int mSelectIndex = 0;
    /**
     * Stays true until the user taps a bar. While true, each setData moves the selection to the
     * first correct option.
     */
    private boolean isSwitchChoice = true;//是否可切换选择

    private Bitmap mExactBitmap;//正确标志

    public SynAnswerChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        mSelectIndex = selectIndex;
    }

    public boolean isSwitchChoice() {
        return isSwitchChoice;
    }

    private void init() {
        mData = new ArrayList<>();
        // Turns the dp/sp defaults into pixels. This must run only once, since a second pass would
        // convert values that are already in pixels.
        mTriangleBottomLength = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(mTriangleBottomLength);
        mTriangleHeight = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(mTriangleHeight);
        mTopTextSize = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(mTopTextSize);
        mBottomTextSize = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(mBottomTextSize);

        mHistogramPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHistogramPaint.setColor(ContextCompat.getColor(getContext(), R.color.comm_btn_menu_text_color));

        mBottomTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mBottomTextPaint.setTextAlign(Paint.Align.CENTER);
        mBottomTextPaint.setStrokeWidth(PAINT_STROKE_WIDTH);
        mBottomTextPaint.setColor(Color.parseColor("#dddddd"));
        mBottomTextPaint.setTextSize(mBottomTextSize);

        mTopPaint = new TextPaint();
        // set() copies every attribute of the bottom paint, including anti-alias, centered
        // alignment and color, so the text size has to be overridden after it.
        mTopPaint.set(mBottomTextPaint);
        mTopPaint.setTextSize(mTopTextSize);

        mTrianglePaint = new Paint();
        // Copies the top paint's settings and then replaces only the color used to fill the
        // triangle.
        mTrianglePaint.set(mTopPaint);
        mTrianglePaint.setColor(Color.parseColor("#F1F2F3"));

        //常量只初始化一次
        mExactBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.exact_answer);

        mTrianglePath = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        // Each bar is drawn as a thick line, so the bar width becomes the stroke width at 125.
        mHistogramWidth = w / WIDTH_CUT_RATIO * HISTOGRAM_WIDTH_RATIO;
        mLeadingLineTop = mHeight * LEADING_LINE_TOP_RATIO;
        mChartTop = mHeight * CHART_TOP_RATIO;
        mTextTop = mLeadingLineTop + OFFSET_10 + mBottomTextSize;

        mHistogramPaint.setStrokeWidth(mHistogramWidth);

        // Pulls the baseline up if the bottom label, its padding and the triangle would not fit
        // below it. Example: h = 200, label size 22 px and triangle 16 px give text top 212. Since
        // 200 < 212 + 10 + 16, the baseline moves to 200 - (22 + 20 + 16) = 142 and the text top
        // to 174.
        if (mHeight < mTextTop + OFFSET_10 + mTriangleHeight) {//文本不能超过View的高度 否者没有的
            mLeadingLineTop = mHeight - (mBottomTextSize + 2 * OFFSET_10 + mTriangleHeight);
            mTextTop = mLeadingLineTop + OFFSET_10 + mBottomTextSize;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData != null && mData.size() != 0) {

            // The maximum is recomputed on every draw, so the bars track the current counts in the
            // list.
            findMaxValue();

            drawChart(canvas);

        }
    }

    private void drawChart(Canvas canvas) {
        // The loop below leaves this paint in the last option's color, so it is reset before the
        // baseline is drawn.
        mBottomTextPaint.setColor(Color.parseColor("#dddddd"));
        //画等于0的的位置
        canvas.drawLine(0, mLeadingLineTop, mWidth, mLeadingLineTop, mBottomTextPaint);

        //间隔
        mGap = mWidth / (mData.size() + 1);

        // Option i is centred at (i + 1) * mGap, which leaves one gap of margin on each side.
        // Example: width 500 and 4 options give gap 100 and centres at 100, 200, 300 and 400.
        for (int i = 0; i < mData.size(); i++) {
            ChoiceDetailAnswerDataBean.OptionsBean bean = mData.get(i);

            int value = bean.getNumber();
            String str = bean.getContent();

            //中点
            float midX = mGap + i * mGap;

            // Top y of the bar. Heights scale so the largest count reaches mChartTop. Example: max
            // 20, value 10, baseline 180 and chart top 20 give a height of 80 and a top of 100.
            // With a max of 0, every bar stays on the baseline.
            float offset;//判断有没有选择人数
            //直方图
            if (mMaxValue <= 0) {
                offset = 0;
                offset = mLeadingLineTop - offset;
            } else {
                offset = value / mMaxValue * (mLeadingLineTop - mChartTop);
                offset = mLeadingLineTop - offset;
            }

            //选择人数
            float y = offset - mTopTextSize / 2;

            LogUtils.d(TAG, "x:" + midX + " mLeadingLineTop:" + mLeadingLineTop + " y:" + offset + " mMaxValue:" + mMaxValue + " mChartTop:" + mChartTop);
            //画直方图
            if (value == 0) {
                // A zero count still gets a 1 px stub, so every option shows a mark on the
                // baseline.
                canvas.drawLine(midX, mLeadingLineTop, midX, mLeadingLineTop - OFFSET_1, mHistogramPaint);
            } else {
                canvas.drawLine(midX, mLeadingLineTop, midX, offset, mHistogramPaint);
            }

            // Maps the judgement codes to display labels. Any other content is shown unchanged.
            if (JUDGE_RIGHT.equals(str)) {
                str = "正确";
            } else if (JUDGE_WRONG.equals(str)) {
                str = "错误";
            }

            // Colors are set on the shared paints for every option, so each option must set them
            // again rather than inherit the previous one's color.
            if (mSelectIndex == i) {
                mTopPaint.setColor(Color.parseColor("#FF333333"));
                mBottomTextPaint.setColor(Color.parseColor("#FF333333"));

                //画三角
                drawTriangle(canvas);
            } else {
                mTopPaint.setColor(Color.parseColor("#FF999999"));
                mBottomTextPaint.setColor(Color.parseColor("#FF999999"));
            }
            canvas.drawText(String.valueOf(value) + "人", midX, y, mTopPaint);
            canvas.drawText(str, midX, mTextTop, mBottomTextPaint);
            // The marker is placed just right of the centred label, with its top at the font's top
            // above the label baseline.
            if (bean. getStatus()== RIGHT_ANSWER) {//是正确答案
                Paint.FontMetrics fmBootm = mBottomTextPaint.getFontMetrics();
                float taOffset = mBottomTextPaint.measureText(str);
                canvas.drawBitmap(mExactBitmap, midX + taOffset / 2, mTextTop + fmBootm.top, mBottomTextPaint);
            }
        }
    }

    /**
     * Uses the mGap from the latest drawChart to centre the triangle under the selected option,
     * with its base on the view's bottom edge.
     */
    private void drawTriangle(Canvas canvas) {
        float mhWidth = mGap + mSelectIndex * mGap;
        mTrianglePath.reset();
        mTrianglePath.moveTo(mhWidth, mHeight - mTriangleHeight);
        mTrianglePath.lineTo(mhWidth - mTriangleBottomLength / 2, mHeight);
        mTrianglePath.lineTo(mhWidth + mTriangleBottomLength / 2, mHeight);
        mTrianglePath.close();
        canvas.drawPath(mTrianglePath, mTrianglePaint);
    }


    /**
     * 找到最大值
     */
    private void findMaxValue() {
        // An empty list leaves the maximum at 0, which drawChart treats as "all bars at baseline".
        mMaxValue = 0;
        for (ChoiceDetailAnswerDataBean.OptionsBean value : mData) {
            mMaxValue = Math.max(value.getNumber(), mMaxValue);
        }
    }

    /**
     * data must not be null. If no option has the correct status, the previous mSelectIndex is
     * kept while it is still in the list.
     */
    public void setData(List<ChoiceDetailAnswerDataBean.OptionsBean> data) {
        mData = data;
        if (isSwitchChoice) {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getStatus() == RIGHT_ANSWER) {
                    mSelectIndex = i;
                    break;
                }
            }
        }
        // Keeps the earlier selection valid against a shorter list by falling back to the first
        // option.
        if (mSelectIndex >= mData.size()) {
            mSelectIndex = 0;
        }
        invalidate();
    }

    @Override
    public void onClick(float x, float y) {
        // A tap is ignored when the helpers report a too-quick repeat click or no network.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            LogUtils.d("cb","点击太频繁啦");
            return;
        }
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            LogUtils.d("cb","点击太频繁啦");
            return;
        }
        RectF rectF = new RectF();
        for (int i = 0; i < mData.size(); i++) {
            ChoiceDetailAnswerDataBean.OptionsBean bean = mData.get(i);

            //中点
            float midX = mGap + i * mGap;

            // Recomputes each bar's top the same way drawChart does, using the mGap and mMaxValue
            // from the last draw.
            float midY;//判断有没有选择人数
            //直方图
            if (bean.getNumber() == 0) {
                midY = mLeadingLineTop - OFFSET_1;
            } else {
                midY = bean.getNumber() / mMaxValue * (mLeadingLineTop - mChartTop);
                midY = mLeadingLineTop - midY;
            }

            float left = midX - mHistogramWidth / 2;
            // The font's top metric is negative, so the hit area reaches above the bar top to
            // cover the count label. It extends down to where the triangle area begins.
            float top = midY + mBottomTextPaint.getFontMetrics().top;
            float right = midX + mHistogramWidth / 2;

            float bottom = (float) (getHeight() - mTriangleHeight);

            LogUtils.d("cb","clickX:" + x+"clickY:" + y);
            LogUtils.d("cb","l:" + left+"t:" + top+"r:" + right+"b:" + bottom);

            rectF.set(left, top, right, bottom);
            // Every matching option is reported. Clearing isSwitchChoice keeps the user's pick
            // from being replaced by a later setData.
            if (rectF.contains(x, y)) {
                mSelectIndex = i;
                isSwitchChoice = false;
                mListener.onClick(i, bean);
                postInvalidate();
            }
        }

    }

    public void resetSelectIndex() {
        mSelectIndex = 0;
    }

    /**
     * Returns null for an empty list. Otherwise it relies on mSelectIndex being in range.
     */
    public ChoiceDetailAnswerDataBean.OptionsBean getCurrentOptions(){
        if (mData.size() == 0) {
            return null;
        }
        return mData.get(mSelectIndex);
    }

    public int getCurrentNumber() {
        ChoiceDetailAnswerDataBean.OptionsBean bean = getCurrentOptions();
        if (bean==null){
            return 0;
        }
        return bean.getNumber();
    }

    public void setSwitchChoice(boolean switchChoice) {
        isSwitchChoice = switchChoice;
    }
}

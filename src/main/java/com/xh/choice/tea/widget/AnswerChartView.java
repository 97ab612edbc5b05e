/*
 * Draws a bar chart of answer counts per option, with one vertical bar per entry in mData. Each
 * bar has its count above it and its option label below, the correct option gets an icon after its
 * label, and a small triangle sits under the selected bar. onSizeChanged derives the layout
 * positions from the view size, and onDraw recomputes the largest count on every frame and scales
 * the bars against it. setData replaces the list and, while isSwitchChoice is true, selects the
 * first option whose status is 1. Taps passed on by the base class are hit-tested against each
 * bar's rectangle; a hit updates the selection, turns off that automatic selection and notifies
 * the listener.
 */
package com.xh.choice.tea.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.xh.choose_module.R;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.tea.choice.bean.responsebean.ChoiceDetailAnswerDataBean;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public final class AnswerChartView extends AnswerChartClickActionView {

    public final String TAG = getClass().getSimpleName();
    public final float WIDTH_CUT_RATIO = 1.5f;         // 计算直方图宽度时View宽度的除数
    public final float HISTOGRAM_WIDTH_RATIO = 0.1f;   // 直方图宽度占 (View宽度 / WIDTH_CUT_RATIO) 的比例
    public final float LEADING_LINE_TOP_RATIO = 0.9f;  // 直方图底部线的Top值占View的高度比例
    public final float CHART_TOP_RATIO = 0.1f;         // 直方图上限制高度占整个View高度比, 比如0.5就代表最高位置的图形距离View顶部有View一半高度那么远。
    public final float PAINT_STROKE_WIDTH = .5f;        // 画笔的画线宽度
    public final int OFFSET_10 = 10;                   // 一些偏移量的修正
    public final int OFFSET_1 = 1;

    public final float RIGHT_ANSWER = 1f;               //返回参数是1说明是正确答案
    public final String JUDGE_RIGHT = "r";             //判断题 r返回字符代表 正确
    public final String JUDGE_WRONG = "w";             //判断题 w返回字符代表 错误


    private TextPaint mTopPaint;                        // 顶部TextView的画笔
    private TextPaint mBottomTextPaint;                 // 底部TextView的画笔
    private Paint mHistogramPaint;                      // 直方图的画笔
    private Paint mTrianglePaint;                       // 选中项下方的小三角形画笔

    private List<ChoiceDetailAnswerDataBean.OptionsBean> mData;                    // 直方图对应的数据
    private float mMaxValue;                            // 最大的直方图的值

    private float mTopTextSize = 16;                    // Top文字大小 单位sp
    private float mBottomTextSize = 22;
    private float mLeadingLineTop;                      // 底部线的Top位置
    private float mChartTop;                            // 直方图顶部Top值 由CHART_TOP_RATIO * View高度得到
    private float mGap;                                 // 每个直方图之间的间距
    private float mHistogramWidth;                      // 直方图的宽度
    private int mWidth, mHeight;                        // 要画直方图的区域宽高
    private float mTextTop;                             // 文字显示的Top位置

    private Path mTrianglePath;                         // 小三角形的Path
    private int mTriangleBottomLength = 26;             // 小三角形底边的宽度 单位dp
    private int mTriangleHeight = 16;                   // 小三角形的高度

    private Bitmap mExactBitmap;                        // 正确答案的ICON

    private int mSelectIndex = 0;                       // 默认值为数组的第1个

    private boolean isSwitchChoice = true;              //选项切换

    public AnswerChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mData = new ArrayList<>();

        // These fields start as dp/sp values and are overwritten with pixels here, so init must
        // run only once; a second call would scale them again.
        mTriangleBottomLength = DensityUtil.dp2px(mTriangleBottomLength);
        mTriangleHeight = DensityUtil.dp2px(mTriangleHeight);
        mTopTextSize = DensityUtil.sp2px(mTopTextSize);
        mBottomTextSize = DensityUtil.sp2px(mBottomTextSize);

        mHistogramPaint = new Paint(Paint.ANTI_ALIAS_FLAG);     // 画笔初始化
        mHistogramPaint.setColor(ContextCompat.getColor(getContext(), R.color.comm_btn_menu_text_color));

        mBottomTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        mBottomTextPaint.setTextAlign(Paint.Align.CENTER);
        mBottomTextPaint.setStrokeWidth(PAINT_STROKE_WIDTH);
        mBottomTextPaint.setColor(Color.parseColor("#dddddd"));
        mBottomTextPaint.setTextSize(mBottomTextSize);

        mTopPaint = new TextPaint();
        // Copies alignment, stroke width and colour from the bottom paint, then overrides only the
        // text size.
        mTopPaint.set(mBottomTextPaint);
        mTopPaint.setTextSize(mTopTextSize);

        mTrianglePaint = new Paint();
        // Takes the top paint's settings, then sets its own fill colour.
        mTrianglePaint.set(mTopPaint);
        mTrianglePaint.setColor(Color.parseColor("#F1F2F3"));

        mExactBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.exact_answer);

        mTrianglePath = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.mWidth = w;
        this.mHeight = h;
        // Example: a width of 900 gives 900 / 1.5 * 0.1 = 60 px. Each bar is drawn as a line with
        // this stroke width.
        mHistogramWidth = (mWidth / WIDTH_CUT_RATIO) * HISTOGRAM_WIDTH_RATIO;   // 计算mHistogramWidth
        mLeadingLineTop = LEADING_LINE_TOP_RATIO * h;                           // 计算底部线Top值
        mChartTop = h * CHART_TOP_RATIO;                                        // 计算直方图上限制Top值
        mTextTop = mLeadingLineTop + OFFSET_10 + mBottomTextSize;                      // 底部文字距离View顶部高度等于：底部线Top值 + 底部文字大小 + 偏移量
        mHistogramPaint.setStrokeWidth(mHistogramWidth);                        // 画笔宽度初始化

        // If the height cannot fit the label, a 10 px gap and the triangle, the baseline is pulled
        // up until they end exactly at h. Example: h = 200, label size 60 and triangle 40 give
        // mTextTop 250, and 250 + 10 + 40 > 200. The baseline then becomes 200 - 120 = 80 and the
        // text sits at 150.
        if (h < mTextTop + OFFSET_10 + mTriangleHeight) {                       //修正 直方图底部线Top值  mLeadingLineTop
            mLeadingLineTop = h
                    - (mBottomTextSize + OFFSET_10 + OFFSET_10 + mTriangleHeight);     //由 mTextTop 的计算方式反推
            mTextTop = mLeadingLineTop + OFFSET_10 + mBottomTextSize;                   //大小修正后更新，mTextTop 底部展示文字的Y值

        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.size() == 0) return;                         // 数据为空或者长度为空，则不绘制，直接返回
        // Recomputed on every draw so the bars scale to the counts the list holds now.
        findMaxValue();                                                         // 取得最大的直方图的值
        drawChart(canvas);
    }

    private void drawChart(Canvas canvas) {
        mBottomTextPaint.setColor(Color.parseColor("#dddddd"));
        // The bottom text paint also draws the baseline. Its colour is reset here because the loop
        // below leaves it set to the last option's colour.
        canvas.drawLine(0, mLeadingLineTop, mWidth, mLeadingLineTop, mBottomTextPaint); //直方图底部线
        // Both operands are ints, so the gap is truncated before it becomes a float. For example,
        // a width of 1000 with 2 options gives 333, and bar centres land at 333 and 666.
        mGap = mWidth / (mData.size() + 1);                                   // 计算每个直方图的间距
        // 第一个直方图之前也留一段间距，所以分母要+1
        // 遍历画图
        for (int i = 0; i < mData.size(); i++) {
            ChoiceDetailAnswerDataBean.OptionsBean answer = mData.get(i);
            int number = answer.getNumber();
            String option = answer.getContent();
            float x = i * mGap + mGap;                                          // 当前直方图的中心点X位置
            // Example: with baseline 180, chart top 20, max 10 and count 5, y = 180 - 0.5 * 160 =
            // 100.
            float y = mMaxValue <= 0 ? mLeadingLineTop                          // 当前直方图顶部位置，如果最大值小于等于0，则y值直接取mLeadingLineTop
                    : mLeadingLineTop - (number / mMaxValue) * (mLeadingLineTop - mChartTop);   // number等于mMaxValue时在mChartTop处展示
            // The count label's baseline sits half a text size above the bar top.
            float textY = y - mTopTextSize / 2f;                                // 上方文字的Y
            LogUtils.d(TAG, "x:" + x + " mLeadingLineTop:" + mLeadingLineTop + " y:" + y + " mMaxValue:" + mMaxValue + " mChartTop:" + mChartTop);
            if (number == 0) {
                // 数量为0时只绘制1像素高度
                canvas.drawLine(x, mLeadingLineTop, x, mLeadingLineTop - 1, mHistogramPaint);//0次，1距离绘制
            } else
                canvas.drawLine(x, mLeadingLineTop, x, y, mHistogramPaint);       //绘制
            // Only the displayed label is replaced; the option's content in the data keeps the r/w
            // code.
            if (JUDGE_RIGHT.equals(option))
                option = "正确";
            else if (JUDGE_WRONG.equals(option))
                option = "错误";

            // Both paints are recoloured on each pass, so a bar's text never inherits the selected
            // colour from an earlier bar.
            if (mSelectIndex == i) {
                mTopPaint.setColor(Color.parseColor("#FF333333"));
                mBottomTextPaint.setColor(Color.parseColor("#FF333333"));
                drawTriangle(canvas);
            } else {
                mTopPaint.setColor(Color.parseColor("#FF999999"));
                mBottomTextPaint.setColor(Color.parseColor("#FF999999"));
            }

            canvas.drawText(String.valueOf(number) + "人", x, textY, mTopPaint);    // 上方文字：直方图上方展示的数值
            canvas.drawText(option, x, mTextTop, mBottomTextPaint);          // 下方文字：直方图下方展示的选项内容

            // The status is compared as a float against 1.
            if (answer.getStatus() == RIGHT_ANSWER) {                               //正确答案在选项文字后绘制图标
                float tempTextWidth = mBottomTextPaint.measureText(option);             //绘制的文字的宽度
                Paint.FontMetrics mFontMetrics = mBottomTextPaint.getFontMetrics();     //文字度量
                // The label is centre-aligned at x, so its right edge is x + width/2. Starting the
                // icon at x + width leaves a gap of half the text width after the label.
                float iconLeft = x + tempTextWidth;
                // FontMetrics.top is negative, so this lifts the icon's top to the tallest glyph
                // line above the label baseline.
                float iconTop = mFontMetrics.top + mTextTop;
                canvas.drawBitmap(mExactBitmap, iconLeft, iconTop, mBottomTextPaint);

            }

        }
    }

    private void drawTriangle(Canvas canvas) {
        // Uses the same centre formula as drawChart, relying on the mGap computed in the current
        // draw.
        float centerX = mGap + mSelectIndex * mGap;
        mTrianglePath.reset();
        mTrianglePath.moveTo(centerX, mHeight - mTriangleHeight);
        // The base length is an int, so halving it truncates to whole pixels.
        mTrianglePath.lineTo(centerX - mTriangleBottomLength / 2, mHeight);
        mTrianglePath.lineTo(centerX + mTriangleBottomLength / 2, mHeight);
        mTrianglePath.close();
        canvas.drawPath(mTrianglePath, mTrianglePaint);
    }

    // 找到最大值
    private void findMaxValue() {
        // Starting at 0 means an all-zero list leaves the max at 0, which drawChart handles by
        // flattening bars onto the baseline.
        mMaxValue = 0;
        for (ChoiceDetailAnswerDataBean.OptionsBean answer : mData) {
            mMaxValue = Math.max(answer.getNumber(), mMaxValue);
        }
    }

    // 设置直方图数据
    public void setData(List<ChoiceDetailAnswerDataBean.OptionsBean> data) {
        // The caller's list becomes the chart data directly; it must not be null, because the loop
        // below calls size() on it.
        this.mData = data;
        //设置默认选中
        if (isSwitchChoice) {
            // Runs only while isSwitchChoice is true. After a bar has been tapped, the user's
            // choice is kept across new data until setSwitchChoice(true) is called.
            for (int i = 0; i < this.mData.size(); i++) {
                if (this.mData.get(i).getStatus() == 1.0f) {
                    mSelectIndex = i;
                    break;
                }
            }
        }
        // Brings an index left over from a longer earlier list back to 0; an empty list also ends
        // at 0.
        if (mSelectIndex >= this.mData.size()) {
            mSelectIndex = 0;
        }
        invalidate();
    }

    @Override
    public void onClick(float clickX, float clickY) {
        // Returns before any hit-test whenever either helper call returns true.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()
                || NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            LogUtils.d("cb", "点击太频繁啦");
            return;
        }

        RectF rect = new RectF();
        for (int i = 0; i < mData.size(); i++) {
            ChoiceDetailAnswerDataBean.OptionsBean answer = mData.get(i);

            float x = i * mGap + mGap;                                          // 当前直方图的中心点X位置
            int number = answer.getNumber();
            // A zero count uses the 1 px stub top, matching what drawChart draws for it.
            float y = number == 0 ? mLeadingLineTop - 1                         // 当前直方图顶部位置，数量为0时取mLeadingLineTop - 1
                    : mLeadingLineTop - (number / mMaxValue) * (mLeadingLineTop - mChartTop);   // number等于mMaxValue时在mChartTop处
            float left = x - mHistogramWidth / 2;
            // FontMetrics.top is negative, so the hit area reaches above the bar to include its
            // count label. It extends down to just above the triangle, covering the option label.
            float top = y + mBottomTextPaint.getFontMetrics().top;
            float right = x + mHistogramWidth / 2;
            float bottom = getHeight() - mTriangleHeight;
            LogUtils.d("cb", "clickX:" + clickX + "clickY:" + clickY);
            LogUtils.d("cb", "l:" + left + "t:" + top + "r:" + right + "b:" + bottom);
            rect.set(left, top, right, bottom);
            // A hit stores the index, stops setData from reselecting, and reports the index and
            // option. The base class calls this only when the listener is set.
            if (rect.contains(clickX, clickY)) {
                mSelectIndex = i;
                isSwitchChoice = false;
                mListener.onClick(i, answer);
                postInvalidate();
            }

        }
    }

    /**
     * Does not redraw; the new index shows on the next draw, and setData may still replace it.
     */
    public void resetSelectIndex() {
        mSelectIndex = 0;
    }

    public ChoiceDetailAnswerDataBean.OptionsBean getCurrentOptions() {
        if (mData.size() == 0) {
            return null;
        }
        // Relies on mSelectIndex being within the list, which setData and the click handling keep
        // true.
        return mData.get(mSelectIndex);
    }

    public int getCurrentNumber() {
        ChoiceDetailAnswerDataBean.OptionsBean options = getCurrentOptions();
        if (options == null) {
            return 0;
        }
        return options.getNumber();
    }

    public void setSwitchChoice(boolean switchChoice) {
        isSwitchChoice = switchChoice;
    }
}

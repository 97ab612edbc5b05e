/*
 * Draws a vertical bar chart of answer percentages: five horizontal gridlines labelled 100% down
 * to 0%, one bar per SelectionEntity rising from the bottom gridline in proportion to its percent,
 * a percent label above each bar and the option text below it. setEntity supplies the data and
 * builds the paints. onDraw then centres the chart and stores the left offset and bar spacing in
 * mOffset and mDist. onTouchEvent hit-tests taps against those stored values, so taps only map to
 * bars after a draw. The selected bar is tracked as a one-based index, set by a tap or by
 * setSelectedIndex, and is drawn in blue with a filled pointer under its label.
 */
package com.xh.tea.choice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.xh.business_module.R;
import com.xh.business_module.db.SelectionEntity;
import com.xh.xhcore.common.util.XHLog;

import java.text.NumberFormat;
import java.util.List;

public class ChartView extends View {

    private Context mContext;

    private Paint axisLinePaint, dataPaint, textPaint3, topTextPaint, recPaint, leftTextPaint, bottomSelectedPaint;

    private RectF mDataRectF;

    private Path mBottomPath;

    private String [] yTitleString;

    /**
     * Layout sizes in pixels, shared by every ChartView because they are static; each constructor
     * overwrites four of them from dimension resources, so these initial values hold only until
     * the first instance is built.
     */
    public static int FIRST_CHART_ITEM_DIS = 70;

    public static int CHART_ITEM_WIDTH = 50;

    public static int ITEM_SPACE_WIDTH = 50;

    public static int CHART_ITEM_HEIGHT = 56;

    public static int TOP_SPACE_HEIGHT = 30;

    /**
     * Number of bars drawn and hit-tested; it starts at -1 so the touch loop does nothing before
     * data arrives. It must not exceed the size of mEntityList, because both loops index the list
     * up to it.
     */
    private int num = -1;

    /**
     * Left edge of the centred chart, computed in onDraw and reused by onTouchEvent for
     * hit-testing; it stays 0 until the first draw.
     */
    private int mOffset;

    private int mDist;

    NumberFormat numberFormat;

    private List<SelectionEntity> mEntityList;

    private int choiceStyle;

    private boolean isClickable = false;

    /**
     * One-based position of the highlighted bar: bar i is highlighted when index - 1 == i, and -1
     * means none. It is only honoured while isClickable is true.
     */
    private int index = -1;

    private float currentHeight;

    private OnChartClickListener listener;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every instance refreshes the shared static sizes
     * from resources before any drawing.
     */
    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        FIRST_CHART_ITEM_DIS = context.getResources().getDimensionPixelSize(R.dimen.dp_70);
        CHART_ITEM_HEIGHT = mContext.getResources().getDimensionPixelSize(R.dimen.dp_56);
        TOP_SPACE_HEIGHT = mContext.getResources().getDimensionPixelSize(R.dimen.dp_30);
        CHART_ITEM_WIDTH = mContext.getResources().getDimensionPixelSize(R.dimen.dp_50);
    }

    /**
     * Changes the bar count without replacing the list, so the caller must keep it within the list
     * size.
     */
    public void setNum(int num) {
        this.num = num;
        invalidate();
    }

    public void setChoiceStyle(int style) {
        this.choiceStyle = style;
    }

    /**
     * Replaces the data, clears the selection and rebuilds every paint via init(). onDraw returns
     * early while mEntityList is null, so this call is what guarantees the paints exist before
     * they are used.
     */
    public void setEntity(List<SelectionEntity> entityList) {
        mEntityList = entityList;
        num = entityList.size();
        isClickable = false;
        index = -1;
        init();
        invalidate();
    }

    /**
     * Highlights bar index - 1, using the same one-based numbering the click listener receives;
     * postInvalidate lets this be called from a non-UI thread.
     */
    public void setSelectedIndex(int index) {
        this.index = index;
        isClickable = true;
        postInvalidate();
    }

    private void init() {
        axisLinePaint = new Paint();
        recPaint = new Paint();
        dataPaint = new Paint();
        textPaint3 = new Paint();
        topTextPaint = new Paint();
        leftTextPaint = new Paint();
        bottomSelectedPaint = new Paint();
        // Labels run top to bottom: entry 0 sits on the first gridline and entry 4 on the bar
        // baseline.
        yTitleString = new String[5];
        yTitleString[4] = "0%";
        yTitleString[3] = "25%";
        yTitleString[2] = "50%";
        yTitleString[1] = "75%";
        yTitleString[0] = "100%";
        mDataRectF = new RectF();
        numberFormat = NumberFormat.getNumberInstance();
        // 设置精确到小数点后3位
        numberFormat.setMinimumFractionDigits(3);
        //设置线颜色
        axisLinePaint.setColor(Color.parseColor("#DDDDDD"));
        //设置背景颜色
        recPaint.setColor(Color.parseColor("#f2f5fc"));
        //柱状图颜色
        dataPaint.setColor(Color.CYAN);
        //设置文字颜色
        textPaint3.setColor(Color.parseColor("#666666"));
        textPaint3.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.dp_18));
        topTextPaint.setColor(Color.parseColor("#666666"));
        topTextPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.dp_18));
        //Y坐标文字颜色
        leftTextPaint.setColor(Color.parseColor("#C4C4C4"));
        leftTextPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.dp_14));
        leftTextPaint.setTextAlign(Paint.Align.LEFT);
        //底部选择线
        bottomSelectedPaint.setColor(Color.parseColor("#E4E5E7"));
        bottomSelectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mBottomPath = new Path();
        //绘图时只抗锯齿
        bottomSelectedPaint.setAntiAlias(true);
        topTextPaint.setAntiAlias(true);
        leftTextPaint.setAntiAlias(true);
        axisLinePaint.setAntiAlias(true);
        recPaint.setAntiAlias(true);
        dataPaint.setAntiAlias(true);
        textPaint3.setAntiAlias(true);
    }

    /**
     * Returns true for every event so the view keeps receiving the whole gesture; only ACTION_DOWN
     * acts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:

                float x = event.getX();
                float y = event.getY();

                // Hit-tests x against each bar's horizontal span using the same formula as onDraw;
                // y is ignored, so a tap anywhere in a bar's column counts. Example: with mOffset
                // 155, FIRST_CHART_ITEM_DIS 70, mDist 100 and bar width 50, bar 1 spans 325 to
                // 375.
                for (int i = 0; i < num; i++) {
                    float l = mOffset + FIRST_CHART_ITEM_DIS + mDist*i;
                    float r = mOffset + FIRST_CHART_ITEM_DIS + mDist*i + CHART_ITEM_WIDTH;
                    if (x >= l && x <= r) {
                        currentHeight = mEntityList.get(i).getPercent();
                        float descent = leftTextPaint.getFontMetrics().descent;
                        float descent2 = leftTextPaint.getFontMetrics().descent;
                        // The selection only changes when a listener is registered; without one
                        // the tap is consumed but nothing is highlighted.
                        if (listener != null) {
                            Log.e("ss", "x" + x + ";y:" + y);
                            isClickable = true;
                            // Stored one-based so the listener and onDraw's index - 1 check agree.
                            index = i+1;
                            postInvalidate();
                            listener.onClick(index);
                        }
                        break;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:{
                Log.e("touch", "ACTION_MOVE");
                break;
            }

            case MotionEvent.ACTION_UP:
                Log.e("touch", "ACTION_UP");
                break;

            default:

                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mEntityList == null || mEntityList.size() == 0) {
            return;
        }

        // fm1 positions the selection pointer just below the option text. yOffset, the label
        // font's descent, is added equally to labels, gridlines and bar bases so they stay
        // aligned.
        Paint.FontMetrics fm1 = textPaint3.getFontMetrics();
        int yOffset = (int) leftTextPaint.getFontMetrics().descent;

        float width = getWidth();
        float height = getHeight();

        // Centres the chart: it subtracts the chart span (first bar distance, num - 1 spacings and
        // two bar widths) plus an extra margin from the width, then halves the rest. Example:
        // width 800, first distance 70, spacing 100, bar width 50, margin 20 and num 4 give (800 -
        // 470 - 20) / 2 = 155.
        mOffset = (int) (width-(FIRST_CHART_ITEM_DIS+(num-1) * mContext.getResources().getDimensionPixelSize(R.dimen.dp_100) + CHART_ITEM_WIDTH +CHART_ITEM_WIDTH) - mContext.getResources().getDimensionPixelSize(R.dimen.dp_20))/2;
        XHLog.d("XIAOER", "height: " + height + " width : " + width);
        XHLog.d("XIAOER", "偏移量： " + leftTextPaint.getFontMetrics().descent);
        // y轴刻度
        textPaint3.setTextAlign(Paint.Align.RIGHT);
        // Draws the five percentage labels at x = mOffset, one CHART_ITEM_HEIGHT apart starting at
        // TOP_SPACE_HEIGHT, each on the same y as its gridline.
        for (int i = 0; i < yTitleString.length; i++) {
            canvas.drawText(yTitleString[i],
                    mOffset,
                    i*(CHART_ITEM_HEIGHT)+yOffset + TOP_SPACE_HEIGHT,
                    leftTextPaint);
        }


        //绘制X轴文本
        //x轴文本居中
        textPaint3.setTextAlign(Paint.Align.CENTER);
        //柱顶百分比文字居中
        topTextPaint.setTextAlign(Paint.Align.CENTER);
        // Set here, after mOffset, and read later by onTouchEvent; it equals the spacing already
        // used in the mOffset sum.
        mDist = mContext.getResources().getDimensionPixelSize(R.dimen.dp_100);

        for (int i = 0; i < mEntityList.size(); i++) {
            String content = mEntityList.get(i).getOption();
            // 判断题样式：选项显示为正确/错误
            if (choiceStyle == 2) {
                // Only "r" maps to the first label; any other value, null included, gets the
                // second.
                content = "r".equals(content) ? "正确" : "错误";
            }
            mBottomPath.reset();
            // Selected label: blue text plus a filled triangle whose apex sits 8 px below the
            // text's descent and whose base spans the bar's width along the bottom edge of the
            // view.
            if (isClickable && index-1 == i) {
                textPaint3.setColor(Color.parseColor("#3082FC"));
                canvas.drawText(content,
                        (mOffset+FIRST_CHART_ITEM_DIS+mDist*i+CHART_ITEM_WIDTH/2),
                        (mContext.getResources().getDimensionPixelSize(R.dimen.dp_290)),
                        textPaint3);

                mBottomPath.moveTo(mOffset+FIRST_CHART_ITEM_DIS+mDist*i+CHART_ITEM_WIDTH/2,
                        mContext.getResources().getDimensionPixelSize(R.dimen.dp_290) + fm1.descent + 8);
                mBottomPath.lineTo(mOffset+FIRST_CHART_ITEM_DIS+mDist*i, height);
                mBottomPath.lineTo(mOffset+FIRST_CHART_ITEM_DIS+mDist*i+CHART_ITEM_WIDTH, height);

                mBottomPath.close();
                canvas.drawPath(mBottomPath, bottomSelectedPaint);
            } else {
                // The colour is reset for every unselected label because textPaint3 would
                // otherwise keep the blue from a selected label drawn earlier in the loop.
                textPaint3.setColor(Color.parseColor("#666666"));
                canvas.drawText(content,
                        (mOffset+FIRST_CHART_ITEM_DIS+mDist*i+CHART_ITEM_WIDTH/2),
                        (mContext.getResources().getDimensionPixelSize(R.dimen.dp_290)),
                        textPaint3);


                mBottomPath.reset();
            }
        }

        //绘制横向的5条数据刻度
        for (int i = 0; i < 5; i++) {
            // Gridlines run from mOffset plus a fixed inset, to the right of the labels, out to
            // one bar width past the last bar's right edge.
            canvas.drawLine(mOffset + mContext.getResources().getDimensionPixelSize(R.dimen.dp_40), TOP_SPACE_HEIGHT + i * (CHART_ITEM_HEIGHT) + yOffset,
                    mOffset + FIRST_CHART_ITEM_DIS + (num -1) * mDist+CHART_ITEM_WIDTH+CHART_ITEM_WIDTH, TOP_SPACE_HEIGHT + i * (CHART_ITEM_HEIGHT) + yOffset, axisLinePaint);
        }


        //绘制柱状图
        for (int i = 0; i < num; i++) {
            // Same horizontal formula as the hit-test in onTouchEvent, so taps and drawn bars
            // agree.
            mDataRectF.left = mOffset + FIRST_CHART_ITEM_DIS + i * mDist;
            mDataRectF.right = mOffset + FIRST_CHART_ITEM_DIS + i * mDist + CHART_ITEM_WIDTH;
            currentHeight = mEntityList.get(i).getPercent();
            // The base is the bottom gridline and the height is percent times one hundredth of the
            // four-row span. Example: CHART_ITEM_HEIGHT 56 gives 224 / 100.0 = 2.24 px per
            // percent, so 50% rises 112 px, exactly two rows.
            mDataRectF.top = (float) (TOP_SPACE_HEIGHT + 4*(CHART_ITEM_HEIGHT) + yOffset - currentHeight*(CHART_ITEM_HEIGHT*4/100.0));
            mDataRectF.bottom = TOP_SPACE_HEIGHT + 4*(CHART_ITEM_HEIGHT) + yOffset;
            // Both paints are shared across bars, so each branch sets its own colours; the percent
            // text sits a fixed gap above the bar top.
            if (isClickable && index-1 == i) {
                dataPaint.setColor(Color.parseColor("#3082FC"));
                canvas.drawRoundRect(mDataRectF, 0, 0, dataPaint);

                topTextPaint.setColor(Color.parseColor("#3082FC"));
                canvas.drawText(mEntityList.get(i).getPercent() +"%",
                        (mOffset+FIRST_CHART_ITEM_DIS+mDist* i+CHART_ITEM_WIDTH/2),
                        (mDataRectF.top-mContext.getResources().getDimensionPixelSize(R.dimen.dp_10)),
                        topTextPaint);

            } else {
                dataPaint.setColor(Color.parseColor("#8C8E9F"));
                canvas.drawRoundRect(mDataRectF, 0, 0, dataPaint);

                topTextPaint.setColor(Color.parseColor("#666666"));
                canvas.drawText(mEntityList.get(i).getPercent() +"%",
                        (mOffset+FIRST_CHART_ITEM_DIS+mDist* i+CHART_ITEM_WIDTH/2),
                        (mDataRectF.top-mContext.getResources().getDimensionPixelSize(R.dimen.dp_10)),
                        topTextPaint);

            }
        }
    }

    /**
     * The listener receives the one-based index of the tapped bar; without one, taps change
     * nothing.
     */
    public void setOnChartClickListener(OnChartClickListener listener) {
        this.listener = listener;
    }

    public interface OnChartClickListener {
        void onClick(int index);
    }
}

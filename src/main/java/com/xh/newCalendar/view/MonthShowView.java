/*
 * Draws one month as a calendar grid and reports taps on its days. setMonthDataBean must be called
 * before the first draw, because it stores the day list and works out how many rows it fills, and
 * onDraw and touch handling both read that list. onDraw writes the weekday header, then the day
 * numbers row by row, and puts a rounded highlight band behind days inside the range given to
 * setChooseRangeData. onTouchEvent turns a tap into a grid cell through findDataOnClick and passes
 * an in-month day to the OnChooseDayListener.
 */
package com.xh.newCalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.xh.R;
import com.xh.newCalendar.bean.DayDataBean;
import com.xh.newCalendar.bean.MonthDataBean;
import com.xh.newCalendar.bean.RangeDateBean;

import frame.utils.ListUtil;

import java.util.List;

import org.joda.time.LocalDate;

public class MonthShowView extends View {

    /**
     * Each row holds seven cells, and a day's list index is row * COL + column.
     */
    public static final int COL = 7;//控件每个月分成的列数
    private static final String TAG = "MonthShowView";

    /**
     * The header labels run Monday to Sunday, so the day list is expected to start its weeks on
     * Monday.
     */
    public static final String[] TIPS = {"一", "二", "三", "四", "五", "六", "日"};

    private MonthDataBean mMonthDataBean;
    private int numberWidth;//单个数字宽度
    private int numberHeight;//每行高度
    private int paddingLeftRight;
    private OnChooseDayListener mOnChooseDayListener;

    /**
     * A press counts as a tap only while the finger stays within this many pixels of where it went
     * down.
     */
    public static final int MOVE_MAX_VALUE = 30;//准备为点击的最大移动距离 px
    private float downX, downY;
    private boolean isValid;
    private Paint mBgPaint;
    private RectF mRectF = new RectF();
    private int radius;

    private RangeDateBean mChooseRangeData;//选择日期的范围
    private int row;//一个月的月份数据占用的行数
    private Paint mPaint;
    private int fontSize;
    private int fontHeight;


    public MonthShowView(Context context) {
        super(context);
        init(context);
    }

    public MonthShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MonthShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        numberWidth = (int) context.getResources().getDimension(R.dimen.dp_16);
        numberHeight = (int) context.getResources().getDimension(R.dimen.dp_26);
        // One dimension serves as the highlight radius, the text size and the side padding, so the
        // rounded ends of a band match the text size.
        radius = fontSize = paddingLeftRight = (int) context.getResources().getDimension(R.dimen.dp_13);


        // Text height is taken as the digit cell width and is used to centre the text vertically
        // in each row.
        fontHeight = numberWidth;//字体高度
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(fontSize);

        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setDither(true);
        int textActiveColor = context.getResources().getColor(R.color.comm_btn_menu_text_color);

        mBgPaint.setColor(textActiveColor);
        mBgPaint.setStyle(Paint.Style.FILL);

    }

    /**
     * Stores the month and rounds its row count up, so 35 days give 5 rows and 36 give 6.
     */
    public void setMonthDataBean(MonthDataBean monthDataBean) {
        mMonthDataBean = monthDataBean;
        List<DayDataBean> dayDataList = mMonthDataBean.getDayDataList();
        row = dayDataList.size() / COL;
        if (dayDataList.size() % COL != 0) {
            row++;
        }
    }

    /**
     * Redraws at once so the new highlight range shows.
     */
    public void setChooseRangeData(RangeDateBean chooseRangeData) {
        mChooseRangeData = chooseRangeData;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int thisWidth = getWidth();

        int month = mMonthDataBean.getMonth();
        List<DayDataBean> dayDataList = mMonthDataBean.getDayDataList();

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();

        // Half the spare height in a row, so the text sits centred in its row.
        int removeTop = (numberHeight - fontHeight) / 2;// 去掉顶部距离

        //星期文字基线
        float dayTipsBaseX = 0 * numberHeight + removeTop - fontMetrics.ascent;

        // Spreads the seven column starts evenly. For example, with width 700, digit width 48 and
        // padding 39, the span is (700 - 48 - 78) / 6, about 95.7 px.
        float oneNumW = thisWidth - numberWidth - paddingLeftRight * 2;
        float oneSpanW = oneNumW * 1.0f / (COL - 1);
        for (int i = 0; i < COL; i++) {
            float x = oneSpanW * i + paddingLeftRight;
            canvas.drawText(TIPS[i], x, dayTipsBaseX, mPaint);
        }

        //日期数字基线
        for (int i = 0; i < row; i++) {
            // Row 0 holds the weekday header, so day row i starts one row height lower.
            int top = (i + 1) * numberHeight;
            int y = top;
            float dataBaseX = y + removeTop - fontMetrics.ascent;

            // Stays true until the first in-month day of the row is drawn, so a band that wraps
            // onto a new row gets a rounded left end.
            boolean isFirstRow = true;
            for (int j = 0; j < COL; j++) {
                DayDataBean dayDataBean = dayDataList.get(i * COL + j);
                // Days from the next or previous month that fill out the grid are skipped, so they
                // draw nothing.
                if (dayDataBean.getMonth() == month) {
                    float x = oneSpanW * j;

                    int inChooseDate = findInChooseDate(dayDataBean, mChooseRangeData);
                    if (inChooseDate > 0) {
                        Log.d(TAG, "onDraw: choose dayDataBean： " + dayDataBean);
                        // A band cell is rounded on the left when it is the range start or the
                        // first drawn day in its row. It is rounded on the right when it is the
                        // range end, falls in the last column, or is the last day of the month.
                        boolean isStart = inChooseDate == 2 || isFirstRow;
                        boolean isEnd = inChooseDate == 3 || j == COL - 1 || dayDataBean.getLocalDate().getMonthOfYear() != dayDataBean.getLocalDate().plusDays(1).getMonthOfYear();

                        /**画背景左边半圆*/
                        if (isStart) {
                            mRectF.left = x;
                            // Top and bottom are set only here, so the cells after it in the row
                            // reuse these values. This relies on every row's first highlighted
                            // cell being a start cell.
                            mRectF.top = top;
                            mRectF.right = x + 2 * radius;
                            mRectF.bottom = y + 2 * radius;
                            // Sweeping 180 degrees from 90 fills the left half of the circle.
                            canvas.drawArc(mRectF, 90, 180, true, mBgPaint);
                        }
                        /**画背景中间矩形*/
                        mRectF.left = x + radius - 1;
                        mRectF.right = mRectF.left + numberWidth + 1;
                        canvas.drawRect(mRectF, mBgPaint);

                        /**画背景右边半圆*/
                        if (isEnd) {
                            mRectF.left = mRectF.right - radius;
                            mRectF.right = mRectF.left + 2 * radius;
                            canvas.drawArc(mRectF, -90, 180, true, mBgPaint);
                        } else {
                            /**长方形*/
                            mRectF.left = mRectF.right;
                            // If the band does not end here, it is stretched to the start of the
                            // next column so that neighbouring highlighted days join up.
                            mRectF.right = mRectF.left + oneSpanW - numberWidth;
                            canvas.drawRect(mRectF, mBgPaint);
                        }
                    }
                    canvas.drawText(String.valueOf(dayDataBean.getDay()), oneSpanW * j + paddingLeftRight, dataBaseX, mPaint);
                    isFirstRow = false;
                }
            }
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                isValid = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Cancels the tap only when the finger has moved past the limit on both the x axis
                // and the y axis at once.
                if (isValid && (Math.abs(event.getX() - downX) > MOVE_MAX_VALUE && Math.abs(event.getY() - downY) > MOVE_MAX_VALUE)) {
                    isValid = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isValid) {
                    // The cell is found from the down position, not the up position.
                    DayDataBean dataBean = findDataOnClick(downX, downY);
                    if (dataBean != null && dataBean.getMonth() == mMonthDataBean.getMonth()) {
                        if (mOnChooseDayListener != null) {
                            mOnChooseDayListener.onChoose(dataBean);
                        }
                    }
                }
                break;
        }
        // Returning true keeps the view receiving the move and up events of the gesture.
        return true;
    }

    /**
     * Taps in the side padding or in the header row are rejected. Otherwise the row and column are
     * worked out with the same span as onDraw. The caller checks whether the result is null.
     */
    private DayDataBean findDataOnClick(float x, float y) {
        int thisWidth = getWidth();
        if (x <= paddingLeftRight || x >= thisWidth - paddingLeftRight || y <= numberHeight) {
            return null;
        }
        int row = (int) ((y - numberHeight) / numberHeight);
        float oneNumW = thisWidth - numberWidth - paddingLeftRight * 2;
        float rowList = oneNumW * 1.0f / (COL - 1);
        int rol = (int) ((x - paddingLeftRight) / rowList);

        return ListUtil.INSTANCE.getListObject(mMonthDataBean.getDayDataList(), row * COL + rol);
    }

    private boolean isInChooseDate(DayDataBean dayDataBean, RangeDateBean chooseRangeData) {
        if (chooseRangeData == null || dayDataBean == null) {
            return false;
        }
        LocalDate startDate = chooseRangeData.getStartDate();
        LocalDate endDate = chooseRangeData.getEndDate();
        LocalDate localDate = dayDataBean.getLocalDate();

        if (localDate.isBefore(startDate) || localDate.isAfter(endDate)) {
            return true;
        }
        return true;
    }

    /**
     * Returns -1 when there is no range or the day lies outside it, 2 for the start day, 3 for the
     * end day and 1 for days in between. A one-day range, where start equals end, returns 2.
     */
    private int findInChooseDate(DayDataBean dayDataBean, RangeDateBean chooseRangeData) {
        if (chooseRangeData == null || dayDataBean == null) {
            return -1;
        }
        LocalDate startDate = chooseRangeData.getStartDate();
        LocalDate endDate = chooseRangeData.getEndDate();
        LocalDate localDate = dayDataBean.getLocalDate();

        if (localDate.isBefore(startDate) || localDate.isAfter(endDate)) {
            return -1;
        } else {
            if (localDate.isEqual(startDate)) {
                return 2;
            }
            if (localDate.isEqual(endDate)) {
                return 3;
            }
            return 1;
        }
    }


    public void setOnChooseDayListener(OnChooseDayListener mOnChooseDayListener) {
        this.mOnChooseDayListener = mOnChooseDayListener;
    }

    /**
     * Gets only days of the month on show.
     */
    public interface OnChooseDayListener {
        public void onChoose(DayDataBean dayDataBean);
    }
}

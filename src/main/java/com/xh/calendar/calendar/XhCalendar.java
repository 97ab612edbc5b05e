/*
 * Keeps three pieces of state: selectedDate, the month grid built from it (monthDays, rowCount)
 * and currentHeight. currentHeight is the one value folding changes; openProportion turns it into
 * a fraction from 0 to 1, and that fraction drives the measured height, the upward shift of rows
 * in onDraw and dayAt, whether a swipe turns a week or a month, and which days are asked for class
 * data. After init, every date change goes through the private jumpDate, which rebuilds the grid
 * only when the month changes and then notifies the listener. Class data arrives through
 * classListener, registered while attached, and only triggers a redraw.
 */
package com.xh.calendar.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.xh.R;
import com.xh.calendar.OnCalendarClassHelper;
import com.xh.calendar.XhCalendarDataManager;
import com.xh.calendar.utils.CalendarUtil;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * The class calendar with week and month modes: a weekday header over the days of the selected
 * month (Monday first). Dragging it down opens the month; dragging it up folds it to the week of
 * the selected day, which slides to the top while folding. A tap selects a day, a sideways swipe
 * turns a week (folded) or a month (open). Days that have class (XhCalendarDataManager) get a dot;
 * the shown days are checked whenever the page changes.
 */
public class XhCalendar extends View {

    private static final String TAG = "XhCalendar";
    /**
     * Column labels from Monday to Sunday, matching the FIRST_DAY_MONDAY grid built in buildMonth.
     */
    private static final String[] WEEK_TIPS = {"一", "二", "三", "四", "五", "六", "日"};
    /**
     * Day i of monthDays sits in column i % 7 and row i / 7, the same in onDraw, dayAt,
     * selectedRow and requestShownDays.
     */
    private static final int COL = 7;

    /**
     * What made the selected date change.
     */
    public enum DateChangeBehavior {
        /** The first date, once the calendar is set up. */
        INITIALIZE,
        /** A tap on a day or a swipe to another page. */
        CLICK,
        /** toToday / jumpDate. */
        API
    }

    public interface OnCalendarChangedListener {
        void onCalendarChange(XhCalendar calendar, int year, int month, LocalDate localDate, DateChangeBehavior dateChangeBehavior);
    }

    /**
     * @param scrollValue the calendar's height now
     * @param startValue  its height folded (week)
     * @param endValue    its height open (month)
     */
    public interface CalendarScrollListener {
        void onCalendarScroll(float scrollValue, float startValue, float endValue);
    }

    private OnCalendarChangedListener onCalendarChangedListener;
    private CalendarScrollListener calendarScrollListener;

    private LocalDate selectedDate = new LocalDate();
    /**
     * Whole weeks from Monday, so it can hold days of the neighbouring months; onDraw paints those
     * in otherMonthColor.
     */
    private List<LocalDate> monthDays;
    private int rowCount;
    private int headerHeight;
    private int rowHeight;
    /** Height of the calendar now, between the folded and the open height. */
    private float currentHeight = -1;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor;
    private int otherMonthColor;
    private int todayColor;

    /**
     * downX and downY hold where the finger went down, for slop and swipe checks; lastY holds the
     * previous move so a drag adds only the change since then.
     */
    private float downX, downY, lastY;
    private boolean dragging;
    private final int touchSlop;

    /**
     * A result of any kind only redraws, since onDraw reads the dots from the manager itself; a
     * repeat request asks again for the shown days with a forced refresh.
     */
    private final OnCalendarClassHelper.OnCalendarClassListener classListener = new OnCalendarClassHelper.OnCalendarClassListener() {
        @Override
        public void onResult(boolean isSuccess, String tag, boolean isForceRefresh, LocalDate startLocalDate, LocalDate endLocalDate, String errorMsg) {
            invalidate();
        }

        @Override
        public void onRequestRepeat() {
            requestShownDays(true);
        }
    };

    public XhCalendar(Context context) {
        this(context, null);
    }

    public XhCalendar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XhCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) context.getResources().getDimension(R.dimen.dp_27);
        rowHeight = (int) context.getResources().getDimension(R.dimen.dp_45);
        textColor = Color.WHITE;
        otherMonthColor = ContextCompat.getColor(context, R.color.color_66FFFFFF);
        todayColor = ContextCompat.getColor(context, R.color.color_66C23A);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.dp_19) * 0.8f);
        selectPaint.setColor(ContextCompat.getColor(context, R.color.misc_calendar_checked));
        dotPaint.setColor(ContextCompat.getColor(context, R.color.color_66C23A));
        setBackgroundColor(ContextCompat.getColor(context, R.color.project_bg));
        // Builds today's month so onMeasure and onDraw have a grid before init runs.
        buildMonth();
    }

    /**
     * Starts on today, folded, and tells the date once the calendar is shown.
     */
    public void init() {
        selectedDate = new LocalDate();
        buildMonth();
        currentHeight = foldedHeight();
        requestLayout();
        requestShownDays(false);
        // Posting defers INITIALIZE until the current UI work is done, so a listener set right
        // after init still receives it.
        post(() -> notifyDateChanged(DateChangeBehavior.INITIALIZE));
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener onCalendarChangedListener) {
        this.onCalendarChangedListener = onCalendarChangedListener;
    }

    public void setCalendarScrollListener(CalendarScrollListener calendarScrollListener) {
        this.calendarScrollListener = calendarScrollListener;
        // Reports the current height at once, unless it is still unset.
        notifyScroll();
    }

    public void toToday() {
        jumpDate(new LocalDate(), DateChangeBehavior.API);
    }

    public void jumpDate(LocalDate jumpDate) {
        jumpDate(jumpDate, DateChangeBehavior.API);
    }

    public LocalDate getSelectedDate() {
        return selectedDate;
    }

    private void jumpDate(LocalDate date, DateChangeBehavior behavior) {
        // Choosing the date already selected does nothing, so no change event is sent for it.
        if (date == null || date.equals(selectedDate)) {
            return;
        }
        boolean otherMonth = date.getYear() != selectedDate.getYear() || date.getMonthOfYear() != selectedDate.getMonthOfYear();
        selectedDate = date;
        if (otherMonth) {
            // Read before buildMonth, because openHeight depends on the old rowCount. With
            // headerHeight 27 and rowHeight 45, a fully open 5-row month (height 252) moved to a
            // 6-row month keeps proportion 1 and gets 72 + 1 × 225 = 297.
            float openProportion = openProportion();
            buildMonth();
            currentHeight = foldedHeight() + openProportion * (openHeight() - foldedHeight());
            requestLayout();
            notifyScroll();
        }
        // Asked even inside the same month, because the folded week may have changed.
        requestShownDays(false);
        invalidate();
        notifyDateChanged(behavior);
    }

    private void buildMonth() {
        monthDays = CalendarUtil.getMonthCalendar(selectedDate, CalendarUtil.FIRST_DAY_MONDAY, false);
        rowCount = monthDays.size() / COL;
    }

    private int foldedHeight() {
        return headerHeight + rowHeight;
    }

    private int openHeight() {
        return headerHeight + rowHeight * rowCount;
    }

    private float openProportion() {
        int range = openHeight() - foldedHeight();
        // 0 folded, 1 open. Example: height 162 in a 5-row month gives (162 − 72) / 180 = 0.5. A
        // one-row month has no range and counts as folded.
        return range <= 0 ? 0 : (currentHeight - foldedHeight()) / range;
    }

    private int selectedRow() {
        // indexOf gives -1 when the date is not in the grid; clamping to 0 then falls back to the
        // first row.
        return Math.max(0, monthDays.indexOf(selectedDate)) / COL;
    }

    /**
     * The days on screen: the month when it is open, the selected week when folded.
     */
    private void requestShownDays(boolean isForceRefresh) {
        LocalDate start;
        LocalDate end;
        // Any partial opening counts as open, so the whole grid is asked for; end is the day after
        // the last shown day.
        if (openProportion() > 0) {
            start = monthDays.get(0);
            end = monthDays.get(monthDays.size() - 1).plusDays(1);
        } else {
            // Folded: the seven days of the selected row.
            start = monthDays.get(selectedRow() * COL);
            end = start.plusDays(COL);
        }
        XhCalendarDataManager.getInstance().requestCheckHasClass(start, end, TAG, isForceRefresh);
    }

    private void notifyDateChanged(DateChangeBehavior behavior) {
        if (onCalendarChangedListener != null) {
            onCalendarChangedListener.onCalendarChange(this, selectedDate.getYear(), selectedDate.getMonthOfYear(), selectedDate, behavior);
        }
    }

    private void notifyScroll() {
        if (calendarScrollListener != null && currentHeight >= 0) {
            calendarScrollListener.onCalendarScroll(currentHeight, foldedHeight(), openHeight());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        XhCalendarDataManager.getInstance().addCalendarClassListener(classListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        XhCalendarDataManager.getInstance().removeCalendarClassListener(classListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A measure before init gets the folded height.
        if (currentHeight < 0) {
            currentHeight = foldedHeight();
        }
        // The height ignores the parent's spec; the calendar is always exactly currentHeight tall.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) currentHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() * 1f / COL;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Moves the baseline so text is centred vertically on the given y.
        float textOffset = -(fm.ascent + fm.descent) / 2;
        textPaint.setColor(otherMonthColor);
        for (int i = 0; i < COL; i++) {
            canvas.drawText(WEEK_TIPS[i], cellWidth * (i + 0.5f), headerHeight / 2f + textOffset, textPaint);
        }
        canvas.save();
        // Keeps rows shifted upward from painting over the weekday header.
        canvas.clipRect(0, headerHeight, getWidth(), getHeight());
        // Folding slides the selected row up to the top.
        float shift = -selectedRow() * rowHeight * (1 - openProportion());
        LocalDate today = new LocalDate();
        float radius = Math.min(cellWidth, rowHeight) * 0.4f;
        for (int i = 0; i < monthDays.size(); i++) {
            LocalDate day = monthDays.get(i);
            float cx = cellWidth * (i % COL + 0.5f);
            // With row 3 selected, folded gives shift −3 rows so row 3 draws in the first slot;
            // half open gives −1.5 rows.
            float cy = headerHeight + shift + rowHeight * (i / COL + 0.5f);
            // Rows lying wholly outside the visible band are skipped.
            if (cy + rowHeight / 2f < headerHeight || cy - rowHeight / 2f > getHeight()) {
                continue;
            }
            if (day.equals(selectedDate)) {
                canvas.drawCircle(cx, cy, radius, selectPaint);
                textPaint.setColor(textColor);
            } else if (day.equals(today)) {
                textPaint.setColor(todayColor);
            } else {
                textPaint.setColor(day.getMonthOfYear() == selectedDate.getMonthOfYear() ? textColor : otherMonthColor);
            }
            // Today shows "今" in place of its day number.
            canvas.drawText(day.equals(today) ? "今" : String.valueOf(day.getDayOfMonth()), cx, cy + textOffset, textPaint);
            if (XhCalendarDataManager.getInstance().hasClass(day)) {
                canvas.drawCircle(cx, cy + radius * 0.8f, radius * 0.12f, dotPaint);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only once vertical movement passes the slop and is larger than
                // horizontal movement, so sideways swipes are not taken as folding.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop
                        && Math.abs(event.getY() - downY) > Math.abs(event.getX() - downX)) {
                    dragging = true;
                }
                if (dragging) {
                    // setCurrentHeight clamps, so dragging past either end just stops there.
                    setCurrentHeight(currentHeight + event.getY() - lastY);
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Snaps to whichever end is nearer; exactly halfway opens.
                    setCurrentHeight(openProportion() >= 0.5f ? openHeight() : foldedHeight());
                    // Asked again because the shown range switches between week and month.
                    requestShownDays(false);
                } else if (Math.abs(event.getX() - downX) > touchSlop * 4) {
                    turnPage(event.getX() < downX);
                } else if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                    LocalDate day = dayAt(event.getX(), event.getY());
                    if (day != null) {
                        jumpDate(day, DateChangeBehavior.CLICK);
                    }
                    // Lets an OnClickListener set on the view run on a tap as well.
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    setCurrentHeight(openProportion() >= 0.5f ? openHeight() : foldedHeight());
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void setCurrentHeight(float height) {
        // Clamps to the folded and open heights, so openProportion stays between 0 and 1.
        currentHeight = Math.max(foldedHeight(), Math.min(openHeight(), height));
        requestLayout();
        invalidate();
        notifyScroll();
    }

    /**
     * Next (or previous) week when folded, month when open.
     */
    private void turnPage(boolean next) {
        int step = next ? 1 : -1;
        // Uses the same half threshold as the release snap.
        jumpDate(openProportion() >= 0.5f ? selectedDate.plusMonths(step) : selectedDate.plusWeeks(step), DateChangeBehavior.CLICK);
    }

    private LocalDate dayAt(float x, float y) {
        if (y < headerHeight) {
            return null;
        }
        // Same shift as onDraw, so a touch maps to the cell drawn under it.
        float shift = -selectedRow() * rowHeight * (1 - openProportion());
        int row = (int) ((y - headerHeight - shift) / rowHeight);
        int col = (int) (x / (getWidth() * 1f / COL));
        int index = row * COL + col;
        // Returns null for touches outside the columns or past the last row; casting truncates
        // toward zero, so a small negative offset still maps to row 0.
        return row < 0 || col < 0 || col >= COL || index >= monthDays.size() ? null : monthDays.get(index);
    }
}

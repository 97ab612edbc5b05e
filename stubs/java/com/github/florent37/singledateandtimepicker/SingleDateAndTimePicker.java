// Stand-in for SingleDateAndTimePicker (com.github.florent37.singledateandtimepicker, not on Maven
// Central): the members this app calls.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Picks a time of day (hour and minute wheels) on the current day, kept at or after minDate when
 * one is set. Listeners hear the shown text ("HH:mm", or "h:mm AM" in AM/PM mode) and the date.
 */
public class SingleDateAndTimePicker extends LinearLayout {

    public interface OnDateChangedListener {
        void onDateChanged(String displayed, Date date);
    }

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final Calendar selected = Calendar.getInstance();
    private final List<OnDateChangedListener> listeners = new ArrayList<>();
    private final Paint selectorPaint = new Paint();
    private Date minDate;
    private boolean isAmPm;

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);
        selectorPaint.setColor(0x11000000);
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        // Only hour and minute wheels are built, so the date always stays on the current day,
        // unlike the library picker, which also shows a day wheel by default.
        hourPicker = picker(context, 23);
        minutePicker = picker(context, 59);
        minutePicker.setFormatter(value -> String.format(Locale.US, "%02d", value));
        setIsAmPm(false);
        addView(hourPicker);
        addView(minutePicker);
        showSelected();
        NumberPicker.OnValueChangeListener change = (picker, oldVal, newVal) -> {
            selected.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
            selected.set(Calendar.MINUTE, minutePicker.getValue());
            checkPickersMinMax();
            notifyChanged();
        };
        hourPicker.setOnValueChangedListener(change);
        minutePicker.setOnValueChangedListener(change);
    }

    private static NumberPicker picker(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) {
        listeners.add(listener);
    }

    /** The shown time on the current day. */
    public Date getDate() {
        return selected.getTime();
    }

    public Date getMinDate() {
        return minDate;
    }

    /** null: no lower bound. */
    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    /** Moves the selection up to minDate when it is earlier. */
    public void checkPickersMinMax() {
        if (minDate != null && selected.getTime().before(minDate)) {
            Calendar min = Calendar.getInstance();
            min.setTime(minDate);
            selected.set(Calendar.HOUR_OF_DAY, min.get(Calendar.HOUR_OF_DAY));
            selected.set(Calendar.MINUTE, min.get(Calendar.MINUTE));
            if (selected.getTime().before(minDate)) {
                selected.add(Calendar.MINUTE, 1);
            }
            showSelected();
            notifyChanged();
        }
    }

    /** Colour of the band behind the selected row. */
    public void setSelectorColor(int selectorColor) {
        selectorPaint.setColor(selectorColor);
        invalidate();
    }

    /** Hours as 12 + AM/PM instead of 0..23. */
    public void setIsAmPm(boolean isAmPm) {
        this.isAmPm = isAmPm;
        // AM/PM is folded into the hour labels (0 shows "12 AM", 13 shows "1 PM") rather than
        // shown on a separate AM/PM wheel as in the library.
        hourPicker.setFormatter(value -> isAmPm
                ? String.format(Locale.US, "%d %s", value % 12 == 0 ? 12 : value % 12, value < 12 ? "AM" : "PM")
                : String.format(Locale.US, "%02d", value));
        hourPicker.invalidate();
    }

    private void showSelected() {
        hourPicker.setValue(selected.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(selected.get(Calendar.MINUTE));
    }

    private void notifyChanged() {
        int hour = selected.get(Calendar.HOUR_OF_DAY);
        int minute = selected.get(Calendar.MINUTE);
        String displayed = isAmPm
                ? String.format(Locale.US, "%d:%02d %s", hour % 12 == 0 ? 12 : hour % 12, minute, hour < 12 ? "AM" : "PM")
                : String.format(Locale.US, "%02d:%02d", hour, minute);
        Date date = selected.getTime();
        for (OnDateChangedListener listener : new ArrayList<>(listeners)) {
            listener.onDateChanged(displayed, date);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (Color.alpha(selectorPaint.getColor()) != 0) {
            float rowHeight = getHeight() / 3f;
            canvas.drawRect(0, rowHeight, getWidth(), rowHeight * 2, selectorPaint);
        }
    }
}

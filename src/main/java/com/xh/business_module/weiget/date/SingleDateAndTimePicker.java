/*
 * Keeps one picked instant in date and mirrors it onto three NumberPicker wheels. The day wheel's
 * index counts days from firstDay, the hour wheel's value is always the 24-hour hour, and the
 * third wheel holds the minute. Setters for the range, formatter or hour style rebuild the wheels,
 * then call showDate to push date onto them. A wheel change goes the other way through
 * onWheelChanged, which rebuilds date from firstDay plus the three wheel values and tells every
 * listener. firstDay is shared state, so rebuildDays must run before showDate or onWheelChanged
 * read it.
 */
package com.xh.business_module.weiget.date;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A day + hour + minute picker (three wheels). The day wheel lists the days between the min and
 * max date (a year either side of today when unset); changes are reported to the listeners with
 * the displayed text and the picked date.
 */
public class SingleDateAndTimePicker extends LinearLayout {

    /**
     * One day in milliseconds, 86,400,000. It is only used with rounding, since a
     * midnight-to-midnight span across a daylight-saving change is an hour longer or shorter.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final int DEFAULT_RANGE_DAYS = 365;

    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final List<OnDateChangedListener> listeners = new ArrayList<>();
    private SimpleDateFormat dayFormatter = new SimpleDateFormat("MM-dd EEE", Locale.getDefault());
    private Date minDate;
    private Date maxDate;
    private boolean isAmPm;
    private int selectorColor;
    /** Midnight of the first day on the day wheel. */
    private long firstDay;
    private Date date = new Date();

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        dayPicker = new NumberPicker(context);
        hourPicker = new NumberPicker(context);
        minutePicker = new NumberPicker(context);
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(dayPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f));
        addView(hourPicker, lp);
        addView(minutePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(v -> String.format(Locale.getDefault(), "%02d", v));
        // One listener serves all three wheels, so a change on any wheel recomputes the whole date
        // from every wheel value.
        NumberPicker.OnValueChangeListener changed = (picker, oldVal, newVal) -> onWheelChanged();
        dayPicker.setOnValueChangedListener(changed);
        hourPicker.setOnValueChangedListener(changed);
        minutePicker.setOnValueChangedListener(changed);
        // Hours come first, then days: rebuildDays ends in showDate, which sets the hour wheel and
        // needs its 0 to 23 range already in place.
        setupHours();
        rebuildDays();
    }

    public interface OnDateChangedListener {
        void onDateChanged(String displayed, Date date);
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears a change once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnDateChangedListener(OnDateChangedListener listener) {
        listeners.remove(listener);
    }

    public void setDayFormatter(SimpleDateFormat formatter) {
        if (formatter != null) {
            dayFormatter = formatter;
            rebuildDays();
        }
    }

    public void setIsAmPm(boolean isAmPm) {
        // Rebuilding the hour labels leaves the value range at 0 to 23, so showDate puts the same
        // hour back under the new labels.
        this.isAmPm = isAmPm;
        setupHours();
        showDate();
    }

    /** Colour of the selection band (kept; the platform wheel draws its own divider). */
    public void setSelectorColor(int color) {
        selectorColor = color;
    }

    public int getSelectorColor() {
        return selectorColor;
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
        // The day wheel is rebuilt from the new first day before the date is clamped, so the
        // clamped date is shown against the new index range.
        rebuildDays();
        checkPickersMinMax();
    }

    public void setdMaxDate(Date maxDate) {
        this.maxDate = maxDate;
        rebuildDays();
    }

    public Date getDate() {
        // A copy is returned, so callers cannot move the picked date without going through the
        // setters.
        return new Date(date.getTime());
    }

    public void setDefaultDate(Date date) {
        if (date != null) {
            // The date is stored as a copy, then clamped into the range and shown.
            this.date = new Date(date.getTime());
            checkPickersMinMax();
        }
    }

    public Date getDefaultDate() {
        return getDate();
    }

    /** Moves the picked date into [min, max] and shows it. */
    public void checkPickersMinMax() {
        // Example: with min 09:00 and max 18:00 of one day, a date of 07:30 that day becomes
        // 09:00. With both null the date is kept and only shown again.
        long t = date.getTime();
        if (minDate != null && t < minDate.getTime()) {
            t = minDate.getTime();
        }
        if (maxDate != null && t > maxDate.getTime()) {
            t = maxDate.getTime();
        }
        date = new Date(t);
        showDate();
    }

    private void setupHours() {
        // Displayed values are cleared first so the old label array never has to match the range
        // being set.
        hourPicker.setDisplayedValues(null);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        if (isAmPm) {
            String[] names = new String[24];
            for (int h = 0; h < 24; h++) {
                // h is both the 24-hour value and the index. h12 maps 0 to 12 AM, 12 to 12 PM and
                // 13 to 1 PM.
                int h12 = h % 12 == 0 ? 12 : h % 12;
                names[h] = h12 + (h < 12 ? " AM" : " PM");
            }
            hourPicker.setDisplayedValues(names);
        } else {
            hourPicker.setFormatter(v -> String.format(Locale.getDefault(), "%02d", v));
        }
    }

    private static long midnight(long time) {
        // Midnight of the same day in the default time zone, found by zeroing the time fields of a
        // Calendar.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private void rebuildDays() {
        long today = midnight(System.currentTimeMillis());
        // Without min or max the wheel spans 365 days either side of today's midnight, which gives
        // 731 entries.
        firstDay = minDate != null ? midnight(minDate.getTime()) : today - DEFAULT_RANGE_DAYS * DAY;
        long lastDay = maxDate != null ? midnight(maxDate.getTime()) : today + DEFAULT_RANGE_DAYS * DAY;
        // A max before min collapses the wheel to the single day of min.
        if (lastDay < firstDay) {
            lastDay = firstDay;
        }
        // Rounding absorbs a 23- or 25-hour day: a span of 729.96 days rounds to 730, plus one for
        // the last day gives 731 labels.
        int count = (int) Math.round((lastDay - firstDay) / (double) DAY) + 1;
        String[] names = new String[count];
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(firstDay);
        // Labels are made by stepping the calendar one day at a time, so each label falls on a
        // real calendar day whatever the day's length.
        for (int i = 0; i < count; i++) {
            names[i] = dayFormatter.format(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Clearing the labels before setting the range means the wheel never holds a label array
        // shorter than its range. The new labels go on only after min and max are set.
        dayPicker.setDisplayedValues(null);
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(count - 1);
        dayPicker.setDisplayedValues(names);
        showDate();
    }

    private void showDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Example: a date at 15:20 two days after firstDay gives index 2. A date outside the wheel
        // is shown at its first or last entry, but date itself is not changed here.
        int dayIndex = (int) Math.round((midnight(date.getTime()) - firstDay) / (double) DAY);
        dayPicker.setValue(Math.max(dayPicker.getMinValue(), Math.min(dayPicker.getMaxValue(), dayIndex)));
        hourPicker.setValue(c.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(c.get(Calendar.MINUTE));
    }

    private void onWheelChanged() {
        Calendar c = Calendar.getInstance();
        // Adding calendar days rather than milliseconds keeps the right day across daylight-saving
        // changes. Seconds and milliseconds stay 0 from firstDay's midnight.
        c.setTimeInMillis(firstDay);
        c.add(Calendar.DAY_OF_MONTH, dayPicker.getValue());
        c.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        c.set(Calendar.MINUTE, minutePicker.getValue());
        date = c.getTime();
        // The time text is always a two-digit 24-hour hour and minute, whatever labels the hour
        // wheel shows.
        String displayed = dayFormatter.format(date) + " "
                + String.format(Locale.getDefault(), "%02d:%02d", hourPicker.getValue(), minutePicker.getValue());
        // Listeners are called on a copy of the list, so one may add or remove listeners while
        // being told. Each listener gets its own Date copy.
        for (OnDateChangedListener l : new ArrayList<>(listeners)) {
            l.onDateChanged(displayed, getDate());
        }
    }
}

/*
 * Binds a list of dates to day cells. Each cell shows its day of the month, dims days before
 * today, and marks the selected day with a filled background, white text and a visible indicator.
 * CalendarFragment owns the day list and pushes new selections in through changeSelectTime before
 * it redraws.
 */
package com.xh.pdf.papercorrect.weiget.settime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.ppt_module.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class CalendarWeekAdapter extends BaseAdapter {

    /**
     * The cutoff is fixed when the adapter is created, and every past-day check compares against
     * it.
     */
    private DateTime currentDayTime = new DateTime().withMillisOfDay(0);
    private ArrayList<DateTime> days;
    private Context context;
    /**
     * 当前选择的时间
     */
    private DateTime selectedDateTime;

    public CalendarWeekAdapter(Context context, ArrayList<DateTime> days, DateTime selectTime) {
        this.days = days;
        this.context = context;
        this.selectedDateTime = selectTime;
    }

    @Override
    public int getCount() {
        return days != null ? days.size() : 0;
    }

    @Override
    public DateTime getItem(int position) {
        return days != null ? days.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar_week_layout, parent, false);
        }
        // Setting the time to midnight keeps today from counting as before the cutoff.
        DateTime days = getItem(position).withMillisOfDay(0);
        TextView calendarDay = convertView.findViewById(R.id.tv_week_day);
        ImageView calendarIcon = convertView.findViewById(R.id.iv_bottom_indicator);
        calendarDay.setText(String.valueOf(days.getDayOfMonth()));
        if (days.isBefore(currentDayTime)) {
            calendarDay.setTextColor(ContextCompat.getColor(context, R.color.color_33ffffff));
        } else {
            calendarDay.setTextColor(ContextCompat.getColor(context, R.color.color_D2EDE0));
        }
        // Comparing LocalDate ignores the time of day. This block runs after the dimming colour,
        // so the selected day's white text overrides it.
        if (selectedDateTime.toLocalDate().equals(days.toLocalDate())) {
            calendarDay.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bg_d8_oval_20));
            calendarDay.setTextColor(ContextCompat.getColor(context, R.color.color_white));
            calendarIcon.setVisibility(View.VISIBLE);
        } else {
            // A recycled convertView may still carry the selected style, so both the background
            // and the indicator are reset.
            calendarDay.setBackground(null);
            calendarIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void changeSelectTime(DateTime selectTime) {
        this.selectedDateTime = selectTime;
    }
}

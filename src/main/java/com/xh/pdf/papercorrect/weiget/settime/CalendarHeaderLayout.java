/*
 * Draws a fixed row of seven weekday labels, Monday first, as a seven-column GridView inserted at
 * index 0 of this layout. All three constructors lead to init. When XML attributes are present,
 * init reads the WeekCalendarHeader styled attributes and then builds the grid. Each label cell
 * takes its text colour and size from those attributes, falling back to white and to the cell's
 * own text size. A header created without attributes keeps the item layout's defaults.
 */
package com.xh.pdf.papercorrect.weiget.settime;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.example.ppt_module.R;

public class CalendarHeaderLayout extends LinearLayoutCompat {

    private GridView daysName;
    private String[] names;
    private TypedArray typedArray;

    public CalendarHeaderLayout(Context context) {
        this(context, null);
    }

    public CalendarHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Monday comes first to match the Monday-to-Sunday days that CalendarFragment builds under
        // this header.
        names = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        if (attrs != null) {
            // The styled attributes are kept for the life of the view because every getView call
            // reads them again.
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.WeekCalendarHeader);
        }
        // Index 0 places the grid before any children declared in XML.
        addView(daysName = getDaysNames(), 0);
    }

    private GridView getDaysNames() {
        daysName = new GridView(getContext());
        // An empty StateListDrawable as the selector removes the pressed and focused highlight
        // from the labels.
        daysName.setSelector(new StateListDrawable());
        daysName.setNumColumns(7);
        daysName.setAdapter(new BaseAdapter() {
            private String[] days = getWeekDayNames();

            @Override
            public int getCount() {
                return days.length;
            }

            @Override
            public String getItem(int position) {
                return days[position];
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // The item is inflated with a null parent, so layout_ attributes on its root
                    // are not applied.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_calendar_header_layout, null);
                }
                TextView name = convertView.findViewById(R.id.tv_calendar);

                name.setText(days[position]);
                if (typedArray != null) {
                    name.setTextColor(typedArray.getColor(R.styleable.WeekCalendarHeader_weekTextColor, Color.WHITE));
                    // The fallback is getTextSize, which is already in pixels, and getDimension
                    // also returns pixels, hence COMPLEX_UNIT_PX.
                    name.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.WeekCalendarHeader_weekTextSize, name.getTextSize()));
                }
                return convertView;
            }

            private String[] getWeekDayNames() {
                return names;
            }
        });
        return daysName;
    }
}

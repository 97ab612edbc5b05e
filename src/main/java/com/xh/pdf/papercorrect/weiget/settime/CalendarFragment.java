/*
 * Shows one week of seven days in a grid and keeps the highlighted day in step across pages
 * through ContextMessage. The fragment arguments supply an anchor date and the selected date.
 * initData turns the anchor into Monday through Sunday of its week, and initView hands those days
 * to CalendarWeekAdapter. A click on today or a later day broadcasts
 * "action_create_class_check_change". Each registered fragment, including the sender, handles that
 * broadcast in onMessage and redraws, so the selection moves across weeks. The listener is added
 * in initListener and removed in onDestroy.
 */
package com.xh.pdf.papercorrect.weiget.settime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.example.ppt_module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.ContextMessage;
import com.xh.pdf.papercorrect.weiget.settime.adapter.CalendarWeekAdapter;

import frame.fragment.BaseFragment;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public class CalendarFragment extends BaseFragment implements ContextMessage.IMessageListener {

    public final static String DATE_SELECT_KEY = "key_select_data";
    public final static String DATE_KEY = "key_data";

    private ArrayList<DateTime> days;

    private GridView calendarGridView;

    public DateTime selectedDateTime = new DateTime();
    private DateTime startDate;
    private DateTime endDate;
    private CalendarWeekAdapter weekAdapter;

    @Override
    protected void onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        setContentView(view);
        // The order matters: the grid must be found before initView uses it, and initData must
        // fill days before initView builds the adapter from them.
        findView();
        initData();
        initView();
        initListener();
    }

    private void initData() {
        DateTime selectDateTime = (DateTime) getArguments().getSerializable(DATE_SELECT_KEY);
        selectedDateTime = selectDateTime;
        days = new ArrayList<>();
        DateTime firstDateTime = (DateTime) getArguments().getSerializable(DATE_KEY);
        if (firstDateTime != null) {
            // Moving to Thursday anchors the ISO week, which starts on Monday. For example, a
            // Saturday anchor moves back two days to Thursday, so offsets -3 to 3 give Monday
            // through Sunday.
            firstDateTime = firstDateTime.withDayOfWeek(DateTimeConstants.THURSDAY);
        }
        for (int i = -3; i <= 3; i++) {
            // When no anchor is given, the list still gets seven entries, all null.
            days.add(firstDateTime != null ? firstDateTime.plusDays(i) : null);
        }
        startDate = days.get(0);
        endDate = days.get(days.size() - 1);
    }

    private void initListener() {
        calendarGridView.setOnItemClickListener((parent, view, position, id) -> {
            DateTime dateTime = weekAdapter.getItem(position);
            // Midnight today is the cutoff. Earlier days are only tracked, not selected.
            DateTime currentDayTime = new DateTime().withMillisOfDay(0);
            if (dateTime.isBefore(currentDayTime)) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
            selectedDateTime = dateTime;
            // The selection is broadcast instead of applied here, so every week page, including
            // this one, updates through onMessage.
            ContextMessage.sendMsg("action_create_class_check_change", dateTime);
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
        ContextMessage.addMessageListener(this);
    }

    private void initView() {
        weekAdapter = new CalendarWeekAdapter(getContext(), days, selectedDateTime);
        calendarGridView.setAdapter(weekAdapter);
    }

    private void findView() {
        calendarGridView = mContentView.findViewById(R.id.calendar_grid_view);
    }

    @Override
    public void onMessage(String action, Object obj) {
        if ("action_create_class_check_change".equals(action)) {
            selectedDateTime = (DateTime) obj;
            weekAdapter.changeSelectTime(selectedDateTime);
            // invalidateViews rebinds the visible cells so that the adapter's new selection is
            // drawn.
            calendarGridView.invalidateViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ContextMessage.removeMessageListener(this);
    }
}

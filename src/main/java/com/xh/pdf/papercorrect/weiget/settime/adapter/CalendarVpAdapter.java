/*
 * Supplies a pager with 100 week pages, starting at the week of the moment the adapter is built.
 * Each page is a new CalendarFragment that gets its page's anchor date and the selected date as
 * arguments. The adapter listens for "action_create_class_check_change", so pages created later
 * start with the latest selection.
 */
package com.xh.pdf.papercorrect.weiget.settime.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.xh.common.util.ContextMessage;
import com.xh.pdf.papercorrect.weiget.settime.CalendarFragment;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class CalendarVpAdapter extends FragmentStatePagerAdapter implements ContextMessage.IMessageListener {

    /**
     * This value sizes dateTimes at construction and is also returned by getCount, so it must not
     * change once an adapter exists.
     */
    public static int NUM_OF_PAGES = 100;
    private DateTime changeTime = new DateTime();
    private DateTime selectTime;
    private final ArrayList<DateTime> dateTimes;

    public CalendarVpAdapter(FragmentManager fm, DateTime dateTime) {
        super(fm);
        this.selectTime = dateTime;
        dateTimes = new ArrayList<>();
        dateTimes.add(changeTime);
        // Each page is seven days after the previous one. Page 0 is now, page 1 is now plus 7
        // days, and page 99 is now plus 693 days.
        for (int i = 1; i < NUM_OF_PAGES; i++) {
            changeTime = changeTime.plusDays(7);
            dateTimes.add(changeTime);
        }
        ContextMessage.addMessageListener(this);
    }

    @Override
    public Fragment getItem(int position) {
        CalendarFragment calendarFragment = new CalendarFragment();
        Bundle data = new Bundle();
        data.putSerializable(CalendarFragment.DATE_KEY, dateTimes.get(position));
        data.putSerializable(CalendarFragment.DATE_SELECT_KEY, selectTime);
        calendarFragment.setArguments(data);
        return calendarFragment;
    }

    @Override
    public int getCount() {
        return NUM_OF_PAGES;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        //重写保存页面状态处理，此处不操作
    }

    /**
     * Returns the anchor date of a page, which is any day inside that page's week.
     */
    public DateTime weekChange(int position) {
        return dateTimes.get(position);
    }

    @Override
    public void onMessage(String action, Object obj) {
        if (TextUtils.equals(action, "action_create_class_check_change")) {
            selectTime = (DateTime) obj;
        }
    }
}

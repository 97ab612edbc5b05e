/*
 * Supplies ClassListFragment pages to a ViewPager in one of two modes fixed by the constructor:
 * day mode (type 0) with consecutive dates centred on a given page, or range mode with one page
 * per RangeDateBean. It remembers the current primary fragment for getInstantFragment, rebuilds
 * all pages on each data change, and clears the saved fragment states.
 */
package com.xh.smartclassstu.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.xh.newCalendar.bean.RangeDateBean;
import com.xh.smartclassstu.homepage.ui.impl.ClassListFragment;

import java.util.List;

import org.joda.time.LocalDate;

public class TabCalendarVpAdapter extends FragmentStatePagerAdapter {

    private LocalDate initializeDate;
    private List<RangeDateBean> rangeDataList;
    /**
     * 1 selects range mode, and the day constructor sets it to 0.
     */
    private int type = 1;
    private int mPageCurrIndex;
    private int maxItemSize;

    private Fragment instantFragment;

    public TabCalendarVpAdapter(FragmentManager fm, List<RangeDateBean> rangeDataList) {
        super(fm);
        this.rangeDataList = rangeDataList;
    }

    /**
     * Day mode: page mPageCurrIndex shows dateTime, and there are maxSize pages in total.
     */
    public TabCalendarVpAdapter(FragmentManager fm, LocalDate dateTime, int mPageCurrIndex, int maxSize) {
        super(fm);
        this.type = 0;
        initializeDate = dateTime;
        this.mPageCurrIndex = mPageCurrIndex;
        this.maxItemSize = maxSize;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (isDayCalendar()) {
            LocalDate delayDate = getPageInitializeDate(position);
            // Both modes create DAY-type fragments; they differ only in whether a date or a range
            // is passed.
            fragment = ClassListFragment.getClassListFragmentByType(ClassListFragment.FragmentType.DAY, "", delayDate);
        } else {
            RangeDateBean rangeDate = rangeDataList.get(position);
            fragment = ClassListFragment.getClassListFragmentByType(ClassListFragment.FragmentType.DAY, "", rangeDate);
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // In range mode a null list gives zero pages.
        return isDayCalendar() ? maxItemSize : rangeDataList == null ? 0 : rangeDataList.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Remembers the fragment currently shown as the primary page.
        instantFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Parcelable saveState() {
        Bundle p = (Bundle) super.saveState();
        if (p != null) {
            // Puts null under the "states" key of the superclass bundle, so the fragment states
            // stored there are not kept in the returned bundle.
            p.putParcelable("states", null);
        }
        return p;
    }

    /**
     * 是否是日期类型日历
     */
    private boolean isDayCalendar() {
        return type == 0;
    }

    /**
     * 获取该页的初始日期
     *
     * @param position 该值从0下标开始
     */
    private LocalDate getPageInitializeDate(int position) {
        // Offset from the centre page, for example mPageCurrIndex 500 and position 498 give
        // initializeDate minus 2 days.
        int i = position - mPageCurrIndex;
        return initializeDate.plusDays(i);
    }

    public Fragment getInstantFragment() {
        return instantFragment;
    }
}

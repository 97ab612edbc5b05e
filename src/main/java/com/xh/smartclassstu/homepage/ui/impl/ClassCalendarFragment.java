/*
 * Shows a pager of class lists that follows a calendar, in either a day mode or a week mode. The
 * mode is picked once in initView, which also runs the chosen proxy's initView and then
 * initListener; message events and the destroy callback are passed on to the same proxy. In day
 * mode the pager is built on the first date callback, each page is one day counted from a fixed
 * start date, and swiping jumps the calendar to that day. In week mode the pager is built on the
 * first range-choose callback, one page per range, and swiping asks the calendar to choose the
 * same index. The shared field vpAdapter stays null until either mode builds the pager, and
 * setClassNameLimit reads it.
 */
package com.xh.smartclassstu.homepage.ui.impl;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.xh.calendar.OnCalendarChangedHelper;
import com.xh.calendar.XhCalendarManager;
import com.xh.calendar.utils.CalendarUtil;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseFragment;
import com.xh.common.log.HLog;
import com.xh.newCalendar.OnDateChooseHelper;
import com.xh.newCalendar.XHCalendarNewManager;
import com.xh.newCalendar.bean.RangeDateBean;
import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.adapter.TabCalendarVpAdapter;
import com.xh.smartclassstu.homepage.ClassListConfig;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.base.XhBasePresenter;

import frame.activity.DefaultXhPresenter;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * @fileName ：ClassCalendarFragment
 */
public class ClassCalendarFragment extends BaseFragment {
    private static final String TAG = "ClassCalendarFragment";
    private ViewPager viewPager;
    private TabCalendarVpAdapter vpAdapter;
    private ICalendarProxy calendarProxy;
    private View rootView;

    @Override
    protected int layoutId() {
        return R.layout.fragement_class_calendar;
    }

    @Override
    protected void getBundleData() {
    }

    @Override
    public XhBasePresenter initPresenter() {
        return new DefaultXhPresenter();
    }

    @Override
    protected void initView() {
        rootView = generateFindViewById(R.id.root_view);
        viewPager = (ViewPager) generateFindViewById(R.id.view_pager);
        // The mode is fixed when the view is created, so calendarProxy keeps one implementation
        // for the fragment's whole life.
        if (HomePageActivity.isWeekCalendar()) {
            calendarProxy = new WeekCalendarImpl();
        } else {
            calendarProxy = new DayCalendarImpl();
        }
        // initView must run before initListener: in week mode it puts the calendar view into its
        // container before any listener is attached.
        calendarProxy.initView();
        calendarProxy.initListener();
    }

    public static ClassCalendarFragment newInstance() {
        return new ClassCalendarFragment();
    }


    private void setHomePadding() {
        int statusHeight = DisplayUtil.dp2px(getContext(), getResources().getDimension(R.dimen.status_height) + 60);
        rootView.setPadding(0, statusHeight, 0, 0);
    }

    /**
     * Stores the filter in the ClassListConfig singleton first, so the stored value changes even
     * when no pager or page exists yet. It then passes the filter to the page the adapter reports
     * as created, if there is one.
     */
    public void setClassNameLimit(FilterItem filterItem) {
        ClassListConfig.getInstance().setLimitByClassName(filterItem);
        if (vpAdapter != null) {
            ClassListFragment classListFragment = (ClassListFragment) vpAdapter.getInstantFragment();
            if (classListFragment == null) {
                return;
            }
            classListFragment.setFilterLimit(filterItem);
        }
    }

    @Override
    public void onMsgEvent(String event, Object data) {
        super.onMsgEvent(event, data);
        // This relies on initView having already set calendarProxy.
        calendarProxy.onMsgEvent(event, data);
    }

    /**
     * Day mode: page index equals the number of days from DEFAULT_START_DATE, and the manager from
     * XhCalendarManager sends dates both into and out of the pager.
     */
    public class DayCalendarImpl implements ICalendarProxy {
        /**
         * These two dates set the first and last page of the day pager.
         */
        private static final String DEFAULT_START_DATE = "2000-01-01";
        private static final String DEFAULT_END_DATE = "2030-12-31";
        private LocalDate mStartDate;
        private LocalDate mEndDate;
        /**
         * Page index of initializeDate; onPageSelected turns positions back into dates by
         * measuring from this index.
         */
        private int mCalendarCurrIndex;
        /**
         * Stays null until the first onDateChanged call, and that null tells the callback the
         * pager has not been built yet.
         */
        private LocalDate initializeDate = null;
        private OnCalendarChangedHelper.OnCalendarChangedListener mCalendarChangedListener = new OnCalendarChangedHelper.OnCalendarChangedListener() {

            @Override
            public void onMonthChanged(String disPlayMsg) {
                Log.d(TAG, "onMonthChanged: showMsg: " + disPlayMsg);
                FragmentActivity activity = getActivity();
                // The month text goes only to a host activity that implements
                // ICalendarDateListener; any other host ignores it.
                if (activity instanceof ICalendarDateListener) {
                    ((ICalendarDateListener) activity).onDateChange(disPlayMsg);
                }
            }

            @Override
            public void onDateChanged(LocalDate localDate) {
                Log.d(TAG, "onDateChanged: localDate: " + localDate);
                // The calendar manager is a singleton and can call back while the fragment is
                // detached; getChildFragmentManager and the pager need an attached fragment.
                if (!isAdded()) {
                    return;
                }

                // The first callback builds the pager around the reported date, or around today if
                // that date is null; every later callback only moves the pager.
                if (initializeDate == null) {
                    initializeDate = localDate;
                    if (null == initializeDate){
                        initializeDate = new LocalDate();
                    }
                    initViewPager();
                } else {
                    int newItemIndex = CalendarUtil.getIntervalDay(mStartDate, localDate);
                    // Moving without animation goes straight to the day's page instead of
                    // scrolling through every page in between.
                    viewPager.setCurrentItem(newItemIndex, false);
                }
            }
        };

        private void initViewPager() {
            int intervalDayCount = CalendarUtil.getIntervalDay(mStartDate, mEndDate);
            mCalendarCurrIndex = CalendarUtil.getIntervalDay(mStartDate, initializeDate);
            // The adapter gets the start date, its page index and the total page count, so it can
            // map each page to a day.
            vpAdapter = new TabCalendarVpAdapter(getChildFragmentManager(), initializeDate, mCalendarCurrIndex, intervalDayCount);
            viewPager.setAdapter(vpAdapter);
            viewPager.setCurrentItem(mCalendarCurrIndex, false);
        }

        @Override
        public void initView() {
            mStartDate = new LocalDate(DEFAULT_START_DATE);
            mEndDate = new LocalDate(DEFAULT_END_DATE);
        }

        @Override
        public void initListener() {
            View calendarMain = generateFindViewById(R.id.rl_main);
            View rootView = generateFindViewById(R.id.root_view);
            rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_14FFFFFF));

            XhCalendarManager.getInstance().init((BaseActivity) getActivity(), calendarMain);
            XhCalendarManager.getInstance().addCalendarChangedListener(mCalendarChangedListener);

            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Worked example: if the first date sat at index 10 and page 12 is selected,
                    // the offset is 2 and the calendar jumps to initializeDate plus two days.
                    int offsetDateDayCount = position - mCalendarCurrIndex;
                    LocalDate newDate = initializeDate.plusDays(offsetDateDayCount);
                    // If the manager reports this jump through onDateChanged, the pager is asked
                    // for the page it is already on.
                    XhCalendarManager.getInstance().jumpDate(newDate);
                }
            });
        }

        @Override
        public void onDestroy() {
            // Unregisters the listener so the singleton manager stops calling into this fragment
            // after it is destroyed.
            XhCalendarManager.getInstance().removeCalendarChangedListener(mCalendarChangedListener);
        }

        @Override
        public void onMsgEvent(String event, Object data) {

        }
    }

    /**
     * 重新设置日历的位置
     */
    private void setCalendarPosition(int position) {
        // Used by the week pager to move the calendar when the user swipes.
        XHCalendarNewManager.getInstance().requestToChoose(position);
    }

    /**
     * Week mode: each pager page matches one entry in the RangeDateBean list that
     * XHCalendarNewManager supplies, and both sides share the same index.
     */
    public class WeekCalendarImpl implements ICalendarProxy {

        /**
         * Last index known to match on both calendar and pager; onPageSelected compares against it
         * so the calendar is only asked to choose when the index has changed.
         */
        private int calendarPosition = 0;
        private OnDateChooseHelper.OnDateChooseListener onDateChooseListener;

        @Override
        public void initView() {
            LinearLayout ll_calendar_container = (LinearLayout) generateFindViewById(R.id.ll_calendar_container);
            // Puts the manager's shared calendar view into this fragment's layout.
            ll_calendar_container.addView(XHCalendarNewManager.getInstance().getCalendarView());
        }

        @Override
        public void initListener() {
            // The first callback builds the pager from the full range list; later callbacks only
            // move the pager to the chosen index.
            onDateChooseListener = (chooseRangeData, position) -> {
                if (!isAdded()) {
                    return;
                }
                Log.d(TAG, "initView: chooseRangeData: " + chooseRangeData.get(position));
                Log.d(TAG, "initView: position: " + position);
                RangeDateBean currentSelectDate = chooseRangeData.get(position);
                setTopDateView(currentSelectDate);
                if (null == vpAdapter) {
                    // Saved before the pager is built, so the page selection for this same index
                    // does not send a choose request back to the calendar.
                    calendarPosition = position;
                    initViewPager(chooseRangeData, position);
                } else {
                    // calendarPosition is not updated here, so the onPageSelected that follows
                    // sends requestToChoose for this index and then records it.
                    viewPager.setCurrentItem(position);
                }
            };
            XHCalendarNewManager.getInstance().addDateChooseListener(onDateChooseListener);
        }

        @Override
        public void onDestroy() {
            XHCalendarNewManager.getInstance().removeDateChooseListener(onDateChooseListener);
        }

        @Override
        public void onMsgEvent(String event, Object data) {
            // Moves one page forward. ViewPager limits the index to its last page, so this event
            // on the final week stays put.
            if (TextUtils.equals("calendar_next_week", event)) {//接收到下周的消息通知viewPager跳转到下一页
                HLog.e("123", "onMsgEvent");
                int newPos = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(newPos);
            }
        }

        /**
         * The listener keeps a reference to rangeData, and each page index is used directly as an
         * index into that list.
         */
        private void initViewPager(List<RangeDateBean> rangeData, int currentPosition) {
            vpAdapter = new TabCalendarVpAdapter(getChildFragmentManager(), rangeData);
            viewPager.setAdapter(vpAdapter);
            viewPager.setCurrentItem(currentPosition);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    Log.d(TAG, "initView: position change: " + position);
                    setTopDateView(rangeData.get(position));
                    // When the index already matches, for example after a change that started on
                    // the calendar, no request is sent back, so the two sides do not keep calling
                    // each other.
                    if (calendarPosition != position) {
                        setCalendarPosition(position);
                        calendarPosition = position;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Updates the title only when the host is HomePageActivity: it shows the current-week label
     * for the current week, otherwise the start date's year.
     */
    private void setTopDateView(RangeDateBean currentSelectDate) {
        FragmentActivity activity = getActivity();
        if (activity instanceof HomePageActivity) {
            HomePageActivity homePageActivity = (HomePageActivity) activity;
            TextView tvChooseDay = homePageActivity.getTvChooseDay();
            tvChooseDay.setText(currentSelectDate.isCurrentWeek() ? "本周" : String.valueOf(currentSelectDate.getStartDate().getYear()));
        }
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        // Lets the active proxy unregister its listener from its calendar manager.
        calendarProxy.onDestroy();
    }

    /**
     * The fragment calls these in a fixed way: initView and then initListener during its own
     * initView, onMsgEvent for each event it receives, and onDestroy when it is torn down.
     */
    public interface ICalendarProxy {
        void initView();

        void initListener();

        void onDestroy();

        void onMsgEvent(String event, Object data);
    }
}

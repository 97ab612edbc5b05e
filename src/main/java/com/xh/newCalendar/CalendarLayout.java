/*
 * Builds the week-strip calendar view: a ViewPager of week pages plus a button that opens the year
 * view. The constructor inflates the layout and fills the adapter with whatever page data
 * XhCalendarDataNewManager already holds. It also registers for later data and schedules
 * month-adapter preparation for idle time on the main thread. When page data is set, today's week
 * is chosen and its page shown, and the choice is pushed to XHCalendarNewManager. Swiping chooses
 * the new page's first week, and requestToChoose moves the pager to a week picked by index.
 * vpPosition holds the page the code itself last selected, so page-change callbacks can tell
 * programmatic moves from swipes.
 */
package com.xh.newCalendar;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.R;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;
import com.xh.newCalendar.adapter.CalendarMonthAdapter;
import com.xh.newCalendar.adapter.CalendarVpWeekAdapter;
import com.xh.newCalendar.bean.PageWeekDataBean;
import com.xh.newCalendar.bean.RangeDateBean;
import com.xh.newCalendar.utils.CalendarUtils;
import com.xh.xhcore.common.util.LooperUtil;

import frame.utils.ListUtil;

import java.util.List;

import org.joda.time.LocalDate;

class CalendarLayout {
    private static final String TAG = "CalendarLayout";
    private View mContentView;
    private ViewPager rvWeekVp;
    private ImageView ivOpen;
    private CalendarVpWeekAdapter mCalendarWeekAdapter;
    private CalendarYearLayout mCalendarYearLayout;
    private List<PageWeekDataBean> pageWeekDataBeanList;

    private int vpPosition;


    /**
     * findView must run first because initView and initListener use the views it looks up.
     * initView may find no page data yet, in which case the listener registered in initListener
     * fills the pager later.
     */
    public CalendarLayout(BaseActivity activity) {
        mContentView = LayoutInflater.from(activity).inflate(R.layout.xhcalendar_layout, null);
        findView();
        initView(activity);
        initListener();
        preparePage(activity);
    }

    /**
     * Only unregisters the week-data listener; the views, adapter and current choice are left as
     * they are.
     */
    public void clearAll() {
        XhCalendarDataNewManager.getInstance().setGetWeekListListener(null);
    }


    public View getContentView() {
        return mContentView;
    }

    /**
     * position indexes the flat week list held by XhCalendarDataNewManager; when the lookup yields
     * null the call does nothing.
     */
    public void requestToChoose(int position) {
        RangeDateBean chooseObject = ListUtil.INSTANCE.getListObject(XhCalendarDataNewManager.getInstance().getWeekDataList(), position);
        Log.d(TAG, "initView: requestToChoose: " + chooseObject);
        if (chooseObject != null) {
            mCalendarWeekAdapter.setChooseDataBean(chooseObject);
            int pageIndex = CalendarUtils.getPageWeekIndexByRangeData(chooseObject, pageWeekDataBeanList);
            int curPageIndex = rvWeekVp.getCurrentItem();
            Log.d(TAG, "initView: requestToChoose position: " + pageIndex);
            Log.d(TAG, "initView: requestToChoose currentItem: " + curPageIndex);
            // vpPosition is set before setCurrentItem so the onPageSelected callback sees equal
            // values and keeps this exact week instead of replacing it with the page's first week.
            if (pageIndex != curPageIndex) {
                vpPosition = pageIndex;
                rvWeekVp.setCurrentItem(pageIndex);
            }
        }
    }

    private void findView() {
        rvWeekVp = mContentView.findViewById(R.id.rv_week_vp);
        ivOpen = mContentView.findViewById(R.id.iv_open);
    }

    private void initView(BaseActivity activity) {
        // A day tapped in the adapter goes straight to XHCalendarNewManager, which stores the
        // range and notifies the date listeners.
        mCalendarWeekAdapter = new CalendarVpWeekAdapter(activity, chooseData -> {
            XHCalendarNewManager.getInstance().setChooseRangeDate(chooseData);
        });
        rvWeekVp.setAdapter(mCalendarWeekAdapter);
        setDataList(XhCalendarDataNewManager.getInstance().getPageWeekDataList());
    }

    /**
     * Null means the data has not been generated yet, and nothing changes. Every non-null call
     * resets the choice to today's week, including the call made when data arrives later.
     */
    private void setDataList(List<PageWeekDataBean> pageWeekDataBeanList) {
        if (pageWeekDataBeanList != null) {
            this.pageWeekDataBeanList = pageWeekDataBeanList;
            LocalDate today = new LocalDate();
            RangeDateBean todayRangeData = CalendarUtils.getRangeDataByDate(today, XhCalendarDataNewManager.getInstance().getWeekDataList());
            Log.d(TAG, "initView: todayRangeData: " + todayRangeData);
            XHCalendarNewManager.getInstance().setChooseRangeDate(todayRangeData);
            mCalendarWeekAdapter.setChooseDataBean(todayRangeData);
            mCalendarWeekAdapter.setDataList(pageWeekDataBeanList);
            // Set before setCurrentItem for the same reason as in requestToChoose, so showing
            // today's page does not overwrite today's week with the page's first week.
            vpPosition = CalendarUtils.getPageWeekIndexByRangeData(todayRangeData, pageWeekDataBeanList);
            Log.d(TAG, "initView: position: " + vpPosition);
            rvWeekVp.setCurrentItem(vpPosition);
        }
    }

    private void initListener() {
        XhCalendarDataNewManager.getInstance().setGetWeekListListener(mGetWeekListListener);

        ivOpen.setOnClickListener(v -> {
            showYearPage();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        rvWeekVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);
                Log.d(TAG, "initView: requestToChoose onPageSelected: " + position);
                // Only a swipe gets here with differing values. For example, on page 3 a swipe to
                // page 4 finds vpPosition 3, so the first week of page 4 is chosen and vpPosition
                // becomes 4.
                if (vpPosition != position) {
                    RangeDateBean rangeDateBean = pageWeekDataBeanList.get(position).getWeekList().get(0);
                    mCalendarWeekAdapter.setChooseDataBean(rangeDateBean);
                    XHCalendarNewManager.getInstance().setChooseRangeDate(rangeDateBean);
                    vpPosition = position;
                }
            }
        });
    }


    /**
     * The data manager calls this from its background executor, so the update is posted to
     * Utils.sHandler before any view or adapter is touched.
     */
    private XhCalendarDataNewManager.OnGetWeekListListener mGetWeekListListener = new XhCalendarDataNewManager.OnGetWeekListListener() {
        @Override
        public void onGetPageWeekData(final List<PageWeekDataBean> pageWeekDataBeanList) {
            Utils.sHandler.post(() -> {
                if (mCalendarWeekAdapter != null) {
                    setDataList(pageWeekDataBeanList);
                }
            });
        }
    };


    private void preparePage(final Context context) {
        // The handler returns false, so it runs once at the first main-thread idle and is then
        // dropped.
        LooperUtil.addIdleHandlerToMain(() -> {
            CalendarMonthAdapter.prepare(context);
            return false;
        });
    }

    /**
     * The year layout is created on the first open and reused afterwards, and it receives the
     * currently chosen range each time it is shown.
     */
    private void showYearPage() {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (mCalendarYearLayout == null) {
            mCalendarYearLayout = new CalendarYearLayout(activity);
        }
        mCalendarYearLayout.show(activity, XHCalendarNewManager.getInstance().getChooseRangDate());
    }
}

/*
 * Shows a full-year calendar as an overlay on the current activity's content view, with one
 * ViewPager page per year from XhCalendarDataNewManager. The constructor inflates and wires the
 * view once. show attaches it, hands the chosen week range to the adapter and starts the layout's
 * show. Picking a day runs the dismiss animation, after which the auto-up callback detaches the
 * view through hide. The arrow buttons step one year back or forward, and each page change updates
 * the year title. Year data that arrives later replaces the list and reselects the current year.
 */
package com.xh.newCalendar;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.newCalendar.adapter.CalendarYearAdapter;
import com.xh.newCalendar.bean.RangeDateBean;
import com.xh.newCalendar.bean.YearDataBean;
import com.xh.newCalendar.view.AutoUpRelativeLayout;

import frame.utils.ListUtil;
import frame.utils.ViewUtil;

import java.util.Calendar;
import java.util.List;

class CalendarYearLayout {
    private AutoUpRelativeLayout mContentView;
    private ViewPager vpMain;
    private ImageView ivPrevYear;
    private ImageView ivNextYear;

    private TextView tvYear;
    private CalendarYearAdapter mCalendarYearAdapter;
    private List<YearDataBean> mYearDataBeanList;
    private RangeDateBean mChooseRangeData;

    /**
     * findView must run before initView and initListener, which use the views it finds.
     */
    public CalendarYearLayout(BaseActivity activity) {
        mContentView = (AutoUpRelativeLayout) LayoutInflater.from(activity).inflate(R.layout.xhcalendar_year_layout, null);
        findView();
        initView(activity);
        initListener();
    }

    public void show(BaseActivity activity, RangeDateBean chooseRangeData) {
        // The range is stored here so that a later setYearDataList call, triggered by late data,
        // hands the same range to the adapter.
        mChooseRangeData = chooseRangeData;
        ViewUtil.addView(mContentView, (ViewGroup) activity.getContentView());
        if (mCalendarYearAdapter != null) {
            mCalendarYearAdapter.setChooseRangeData(chooseRangeData);
        }
        mContentView.show();
    }

    public void hide() {
        ViewUtil.removeFromParent(mContentView);
    }

    private void findView() {
        ivPrevYear = mContentView.findViewById(R.id.iv_prev_year);
        ivNextYear = mContentView.findViewById(R.id.iv_next_year);
        tvYear = mContentView.findViewById(R.id.tv_year);
        vpMain = mContentView.findViewById(R.id.vp_main);
    }

    private void initView(BaseActivity activity) {
        // This list may still be null if generation has not finished, and setYearDataList then
        // waits for the listener. mChooseRangeData is also still null here, because show runs only
        // after construction.
        mYearDataBeanList = XhCalendarDataNewManager.getInstance().getYearDataList();
        mCalendarYearAdapter = new CalendarYearAdapter(activity);
        mCalendarYearAdapter.setOnChooseDayListener(() -> {
            mContentView.doDismissAnim();
        });
        vpMain.setAdapter(mCalendarYearAdapter);
        setYearDataList(mYearDataBeanList);
    }

    private void initListener() {
        // hide only removes the view from its parent, so the same instance can be shown again.
        mContentView.setOnAutoUpListener(() -> hide());
        ivPrevYear.setOnClickListener(v -> {
            // Taps in quick succession are dropped by QuickClickCheckHelper, yet the click is
            // still tracked. At the first or last year, ViewPager clamps the target index, so the
            // page stays put.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                vpMain.setCurrentItem(vpMain.getCurrentItem() - 1, true);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ivNextYear.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                vpMain.setCurrentItem(vpMain.getCurrentItem() + 1, true);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The title changes only when the lookup yields a year for the selected page.
                YearDataBean yearDataBean = ListUtil.INSTANCE.getListObject(mYearDataBeanList, position);
                if (yearDataBean != null) {
                    tvYear.setText(String.valueOf(yearDataBean.getYear()));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        XhCalendarDataNewManager.getInstance().setGetYearListListener(mGetYearListListener);
    }

    /**
     * The parameter shadows the field of the same name. The page whose year equals the current
     * calendar year is selected, with page 0 as the fallback. With the manager's eleven-year span
     * centred on the current year, that page is index 5.
     */
    private void setYearDataList(List<YearDataBean> mYearDataBeanList) {
        if (mYearDataBeanList != null && mCalendarYearAdapter != null) {
            mCalendarYearAdapter.setYearListData(mYearDataBeanList, mChooseRangeData);
            int nowYear = Calendar.getInstance().get(Calendar.YEAR);
            int position = 0;
            for (int i = 0; i < mYearDataBeanList.size(); i++) {
                if (nowYear == mYearDataBeanList.get(i).getYear()) {
                    position = i;
                    break;
                }
            }
            // false makes the pager jump to the page without a scroll animation.
            vpMain.setCurrentItem(position, false);
        }
    }

    /**
     * Later data replaces the stored list reference and is handed to the adapter, and this is
     * posted to Utils.sHandler.
     */
    private XhCalendarDataNewManager.OnGetYearListListener mGetYearListListener = yearDataBeans -> Utils.sHandler.post(() -> {
        mYearDataBeanList = yearDataBeans;
        setYearDataList(yearDataBeans);
    });
}

/*
 * A ViewPager adapter with one page per year. Each page is a four-column grid of month cells
 * driven by a CalendarMonthAdapter, and its footer spans the full row. The adapter keeps the
 * chosen range and the set of holders for live pages. When a day is chosen in any month, one
 * shared listener finds the years and months touched by the old or the new range. It refreshes
 * only those months on live pages, calls the OnChooseDayListener and saves the range in
 * XHCalendarNewManager. Holders are cached by position in destroyItem and reused in
 * instantiateItem.
 */
package com.xh.newCalendar.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xh.R;
import com.xh.newCalendar.XHCalendarNewManager;
import com.xh.newCalendar.bean.RangeDateBean;
import com.xh.newCalendar.bean.YearDataBean;

import frame.utils.GridManagerSpaceItem;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 年维度日历显示
 *
 */
public class CalendarYearAdapter extends PagerAdapter {

    private static final String TAG = "CalendarYearAdapter";

    private Context mContext;
    private List<YearDataBean> mYearDataBeanList;
    private SparseArray<ViewHolder> mViewCache = null;
    private View mCurrentView;
    private RangeDateBean mChooseRangeData;
    /**
     * Holders of pages currently added to the pager; destroyItem removes them again.
     */
    private Set<ViewHolder> mViewHolderSet = new HashSet<>();

    public CalendarYearAdapter(Context context) {
        this.mContext = context;

        mViewCache = new SparseArray<>();
    }

    /**
     * Replaces both the year list and the chosen range, then rebuilds every page.
     */
    public void setYearListData(List<YearDataBean> yearDataBeanList, RangeDateBean chooseRangeData) {
        this.mYearDataBeanList = yearDataBeanList;
        mChooseRangeData = chooseRangeData;
        notifyDataSetChanged();
    }

    /**
     * A full rebuild of all pages, unlike the listener's targeted per-month refresh.
     */
    public void setChooseRangeData(RangeDateBean chooseRangeData) {
        this.mChooseRangeData = chooseRangeData;
        notifyDataSetChanged();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Records the view the pager reports as its current page.
        mCurrentView = (View) object;
    }

    @Override
    public int getCount() {
        return mYearDataBeanList == null ? 0 : mYearDataBeanList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return (mYearDataBeanList != null && mYearDataBeanList.size() != 0) && view == object;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        YearDataBean dataBean = mYearDataBeanList.get(position);

        ViewHolder viewHolder = null;
        // The key removed is the requested position itself, so a cache hit takes out exactly the
        // holder being reused.
        int keyToRemove = position;

        viewHolder = mViewCache.get(position);
        if (viewHolder != null) {
            mViewCache.remove(keyToRemove);
        } else {
            viewHolder = new ViewHolder(mContext);
        }

        // Registered so that the day-choose listener can refresh this page's months.
        mViewHolderSet.add(viewHolder);

        viewHolder.setYearDataBean(dataBean);

        View contentView = viewHolder.contentView;
        container.addView(contentView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

        return contentView;
    }

    class ViewHolder {
        View contentView;
        YearDataBean mYearDataBean;
        RecyclerView rvDate;
        private CalendarMonthAdapter mCalendarMonthAdapter;


        public ViewHolder(Context context) {
            contentView = LayoutInflater.from(context).inflate(R.layout.xhcalendar_year_item_layout, null);
            rvDate = contentView.findViewById(R.id.rv_date);
            // Every page's month adapter shares the outer mDateChooseListener, so a choice on any
            // page updates all live pages.
            mCalendarMonthAdapter = new CalendarMonthAdapter(context, mDateChooseListener);

            int space = (int) (context.getResources().getDimension(R.dimen.dp_23));
            int vSpace = (int) context.getResources().getDimension(R.dimen.dp_10);
            // Spacing decoration built from the dp_23 and dp_10 dimensions for four columns, with
            // dp_47 border sizes.
            GridManagerSpaceItem spaceItem = new GridManagerSpaceItem(space, 0, space, vSpace, 4);
            spaceItem.setBorderSize((int) context.getResources().getDimension(R.dimen.dp_47), 0, (int) context.getResources().getDimension(R.dimen.dp_47), 0);
            rvDate.addItemDecoration(spaceItem);

            GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
            // The last item, the footer, takes all 4 spans, and each month takes 1. With 12 months
            // plus the footer, positions 0–11 form three rows of four and position 12 fills a row
            // of its own.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == mCalendarMonthAdapter.getItemCount() - 1) {
                        return 4;
                    } else {
                        return 1;
                    }
                }
            });
            rvDate.setLayoutManager(layoutManager);
            rvDate.setAdapter(mCalendarMonthAdapter);
        }

        public void setYearDataBean(YearDataBean yearDataBean) {
            this.mYearDataBean = yearDataBean;
            // The page is bound with the adapter's chosen range as it stands at bind time.
            mCalendarMonthAdapter.setData(yearDataBean, mChooseRangeData);
        }

        /**
         * 刷新月份选中状态
         * @param chooseMonthSet
         * @param chooseRangeData
         */
        public void refreshMonth(Set<Integer> chooseMonthSet, RangeDateBean chooseRangeData) {
            mCalendarMonthAdapter.refreshMonthChoose(chooseMonthSet, chooseRangeData);
        }

        /**
         * Valid only after setYearDataBean. instantiateItem binds the holder in the same call that
         * adds it to the live set.
         */
        private int getYear() {
            return mYearDataBean.getYear();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        // Removing through the iterator avoids a ConcurrentModificationException while the set is
        // being walked.
        for (Iterator<ViewHolder> it = mViewHolderSet.iterator(); it.hasNext(); ) {
            if (it.next().contentView == view) {
                it.remove();
            }
        }
        mViewCache.put(position, (ViewHolder) view.getTag());
    }

    private final CalendarMonthAdapter.OnDateChooseListener mDateChooseListener = new CalendarMonthAdapter.OnDateChooseListener() {
        @Override
        public void onChoose(RangeDateBean rangeDateBean) {

            // Years and months of both the old and the new range are collected, so the old
            // highlight is cleared and the new one drawn. For example, an old range spanning
            // months 1–2 and a new one in month 3 of the same year refresh months {1, 2, 3} on
            // that year's page. The two sets are independent: any live page whose year is in the
            // year set refreshes every month number in the month set.
            Set<Integer> chooseYearSet = new HashSet<>();
            Set<Integer> chooseMonthSet = new HashSet<>();

            if (mChooseRangeData != null) {
                chooseYearSet.add(mChooseRangeData.getStartDate().getYear());
                chooseYearSet.add(mChooseRangeData.getEndDate().getYear());

                chooseMonthSet.add(mChooseRangeData.getStartDate().getMonthOfYear());
                chooseMonthSet.add(mChooseRangeData.getEndDate().getMonthOfYear());
            }

            mChooseRangeData = rangeDateBean;//记录选中数据

            if (rangeDateBean != null) {
                chooseYearSet.add(rangeDateBean.getStartDate().getYear());
                chooseYearSet.add(rangeDateBean.getEndDate().getYear());

                chooseMonthSet.add(rangeDateBean.getStartDate().getMonthOfYear());
                chooseMonthSet.add(rangeDateBean.getEndDate().getMonthOfYear());
            }

            //刷新所有被选中到的年与月
            for (ViewHolder holder : mViewHolderSet) {
                // Pages for years outside both ranges are left untouched.
                if (chooseYearSet.contains(holder.getYear())) {
                    holder.refreshMonth(chooseMonthSet, rangeDateBean);
                }
            }

            // The callback is optional and carries no argument.
            if (onChooseDayListener != null) {
                onChooseDayListener.onChoose();
            }

            //年的选中数据更新保存
            XHCalendarNewManager.getInstance().setChooseRangeDate(rangeDateBean);
        }
    };

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page with the current data and
        // range.
        return POSITION_NONE;
    }

    public void setOnChooseDayListener(OnChooseDayListener chooseDayListener) {
        this.onChooseDayListener = chooseDayListener;
    }

    private OnChooseDayListener onChooseDayListener;

    /**
     * Fired after each day choice, once the affected months have been refreshed.
     */
    public interface OnChooseDayListener {
        void onChoose();
    }
}

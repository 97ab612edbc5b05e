/*
 * A ViewPager adapter in which each page is a five-column RecyclerView grid of week ranges, filled
 * by a CalendarWeekAdapter from one PageWeekDataBean. Each page is wrapped in an inner holder, and
 * the holder is set as the tag of its content view. destroyItem can then file the holder in a
 * position-keyed SparseArray, and instantiateItem can reuse it. The chosen range is kept here and
 * handed to each page's week adapter when the page is bound. Week taps go straight from each
 * page's adapter to the listener given to the constructor.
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
import com.xh.newCalendar.bean.PageWeekDataBean;
import com.xh.newCalendar.bean.RangeDateBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 周维度日历数据适配器
 */
public class CalendarVpWeekAdapter extends PagerAdapter {

    private Context mContext;
    private List<PageWeekDataBean> mDataBeanList;
    private CalendarWeekAdapter.OnDateChooseListener mDateChooseListener;
    /**
     * Holders of destroyed pages, keyed by the position they last showed.
     */
    private SparseArray<ViewHolder> mViewCache = null;
    private Set<ViewHolder> mViewHolderSet = new HashSet<>();
    private RangeDateBean chooseRangeDataBean;

    public CalendarVpWeekAdapter(Context context, CalendarWeekAdapter.OnDateChooseListener dateChooseListener) {
        this.mContext = context;
        this.mDateChooseListener = dateChooseListener;

        mViewCache = new SparseArray<>();
    }

    /**
     * 设置选中数据
     * @param chooseRangeDataBean
     */
    public void setChooseDataBean(RangeDateBean chooseRangeDataBean) {
        this.chooseRangeDataBean = chooseRangeDataBean;
        notifyDataSetChanged();
    }

    /**
     * 设置日历数据
     * @param dataList
     */
    public void setDataList(List<PageWeekDataBean> dataList) {
        this.mDataBeanList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // setDataList must run before paging begins. While the list is null, getCount returns 0,
        // so the pager asks for no pages.
        PageWeekDataBean dataBean = mDataBeanList.get(position);

        ViewHolder viewHolder = null;
        int keyToRemove = mViewCache.size() > 0 ? mViewCache.keyAt(0) : 0;

        // Reuses the holder cached for this position if there is one; otherwise a new page is
        // inflated.
        viewHolder = mViewCache.get(position);
        if (viewHolder != null) {
            mViewCache.remove(keyToRemove);
        } else {
            viewHolder = new ViewHolder(mContext);
        }

        mViewHolderSet.add(viewHolder);

        // Each time it is instantiated, the page is bound again with the current chosen range.
        viewHolder.setPageWeekDataBean(dataBean);

        View contentView = viewHolder.contentView;
        container.addView(contentView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

        // The content view itself is returned as the page key, and isViewFromObject matches it by
        // identity.
        return contentView;
    }

    @Override
    public int getCount() {
        return mDataBeanList != null ? mDataBeanList.size() : 0;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        // The tag set in the holder's constructor gives the holder back, so it can be cached under
        // this position.
        mViewCache.put(position, (ViewHolder) view.getTag());
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // No view matches while the list is null or empty.
        return (mDataBeanList != null && mDataBeanList.size() != 0) && view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page. This is how
        // setChooseDataBean and setDataList redraw all the pages.
        return POSITION_NONE;
    }

    /**
     * An inner (non-static) class, so each page reads the outer mDateChooseListener and
     * chooseRangeDataBean.
     */
    class ViewHolder {
        View contentView;
        RecyclerView rvDate;
        PageWeekDataBean pageWeekDataBean;
        private CalendarWeekAdapter mCalendarMonthAdapter;

        public ViewHolder(Context context) {
            // Inflated with a null root; the pager's addView supplies the MATCH_PARENT layout
            // params.
            contentView = LayoutInflater.from(context).inflate(R.layout.xhcalendar_year_item_layout, null);
            contentView.setTag(this);
            rvDate = contentView.findViewById(R.id.rv_date);
            mCalendarMonthAdapter = new CalendarWeekAdapter(context, mDateChooseListener);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
            rvDate.setLayoutManager(layoutManager);
            rvDate.setAdapter(mCalendarMonthAdapter);
        }

        public void setPageWeekDataBean(PageWeekDataBean dataBean) {
            this.pageWeekDataBean = dataBean;

            // The chosen range is set before the data. Each of these two calls runs
            // notifyDataSetChanged on the page's adapter.
            mCalendarMonthAdapter.setChooseDataBean(chooseRangeDataBean);
            mCalendarMonthAdapter.setDataList(dataBean.weekList);
        }
    }
}

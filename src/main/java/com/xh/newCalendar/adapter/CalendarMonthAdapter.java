/*
 * Shows the twelve months of one year as grid cells, with one footer item after the last month.
 * Each month cell is a vertical layout built in code, holding a title and a MonthShowView. Month
 * holders come first from a static pool that prepare() fills ahead of time; when the pool is empty
 * they are built on demand. setData supplies the month list and the chosen range. Bound holders
 * are remembered, so refreshMonthChoose can push a new range to only the affected months without a
 * full rebind. A day tapped in any month is turned into a RangeDateBean and reported to the
 * OnDateChooseListener.
 */
package com.xh.newCalendar.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.R;
import com.xh.newCalendar.XhCalendarDataNewManager;
import com.xh.newCalendar.bean.DayDataBean;
import com.xh.newCalendar.bean.MonthDataBean;
import com.xh.newCalendar.bean.RangeDateBean;
import com.xh.newCalendar.bean.YearDataBean;
import com.xh.newCalendar.utils.CalendarUtils;
import com.xh.newCalendar.view.MonthShowView;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class CalendarMonthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "CalendarMonthAdapter";
    
    /**
     * View types: every position except the last is a month cell, and the last position is always
     * the footer.
     */
    public static final int NORMAL_TYPE = 1;
    public static final int FOOTER_TYPE = 2;
    /**
     * 准备加载的数量
     */
    public static final int PREPARE_COUNT = 36;

    private Context mContext;
    private OnDateChooseListener mDateChooseListener;
    private YearDataBean mYearDataBean;
    private RangeDateBean chooseRangeData;
    private List<MonthDataBean> mDataBeanList;
    /**
     * Every holder this adapter has bound. Entries are never removed, so a holder that was
     * recycled is still updated by refreshMonthChoose for the month it last showed.
     */
    private Set<ViewHolder> mViewHolderList;

    /**
     * Static pool shared by all adapter instances. prepare() fills it, and onCreateViewHolder
     * takes one holder from it per call.
     */
    private static final LinkedList<ViewHolder> preList = new LinkedList<>();

    public CalendarMonthAdapter(Context context, OnDateChooseListener dateChooseListener) {
        this.mContext = context;
        this.mDateChooseListener = dateChooseListener;
        this.mViewHolderList = new HashSet<>();
    }

    public void setData(YearDataBean yearDataBean, RangeDateBean chooseRangeData) {
        this.mYearDataBean = yearDataBean;
        this.chooseRangeData = chooseRangeData;
        // The adapter reads the year bean's own month list, so getItemCount follows that list's
        // size plus one footer.
        this.mDataBeanList = yearDataBean.getMonthDataList();

        notifyDataSetChanged();
    }

    /**
     * Stores the range for later binds, then updates only the bound holders whose month number is
     * in monthSet. For example, monthSet {3, 4} updates the holders showing months 3 and 4; other
     * holders keep their drawn selection.
     */
    public void refreshMonthChoose(Set<Integer> monthSet, RangeDateBean chooseRangeData) {
        this.chooseRangeData = chooseRangeData;
        if (mViewHolderList != null) {
            for (ViewHolder holder : mViewHolderList) {
                if (monthSet.contains(holder.monthDataBean.getMonth())) {
                    holder.setChooseData(chooseRangeData);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at the last index. With 12 months the count is 13, so position 12 is
        // FOOTER_TYPE. With no data the count is 1, so position 0 is the footer.
        if (position == getItemCount() - 1) {
            //底部
            return FOOTER_TYPE;
        } else {
            //常规item
            return NORMAL_TYPE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == NORMAL_TYPE) {
            //预加载
            ViewHolder viewHolder = preList.poll();
            if (viewHolder == null) {
                viewHolder = genViewHolder(mContext);
            }
            return viewHolder;
        } else {
            View footerView = LayoutInflater.from(mContext).inflate(R.layout.xhcalendar_month_footer_layout, parent, false);
            return new FooterViewHolder(footerView);
        }
    }

    /**
     * 提前预加载
     * @param context
     */
    public static void prepare(Context context) {
        // Each call replaces the pool with PREPARE_COUNT holders built from the given context.
        preList.clear();
        for (int i = 0; i < PREPARE_COUNT; i++) {
            preList.add(genViewHolder(context));
        }
    }

    /**
     * 创建viewholder
     * @param context
     * @return
     */
    private static ViewHolder genViewHolder(Context context) {
        LinearLayout parentView = new LinearLayout(context);
        parentView.setBackgroundResource(R.color.project_bg);
        // A fixed height from the dp_210 dimension gives every month cell the same height,
        // whatever it shows.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , (int) context.getResources().getDimension(R.dimen.dp_210));
        parentView.setLayoutParams(layoutParams);
        parentView.setOrientation(LinearLayout.VERTICAL);

        return new ViewHolder(context, parentView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer needs no binding; only month cells get data.
        if (position == getItemCount() - 1) {
            //尾部，可根据条件设置不同显示，暂不做处理
        } else {
            if (holder instanceof ViewHolder) {
                // The holder is registered before it is bound, so that later refreshMonthChoose
                // calls can reach it.
                mViewHolderList.add((ViewHolder) holder);

                ((ViewHolder) holder).setData(mDataBeanList.get(position), mChooseDayListener);
                ((ViewHolder) holder).setChooseData(chooseRangeData);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mDataBeanList != null) {
            // One extra item for the footer.
            return mDataBeanList.size() + 1;
        } else {
            return 1;
        }
    }

    /**
     * Builds its child views in code instead of inflating them. This lets prepare() create holders
     * before any RecyclerView parent exists.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvMonth;
        MonthShowView monthShow;
        MonthDataBean monthDataBean;

        public ViewHolder(@NonNull Context context, @NonNull ViewGroup itemView) {
            super(itemView);

            genView(context, itemView);
        }

        private void genView(Context context, ViewGroup itemView) {

            tvMonth = new TextView(context);
            tvMonth.setId(R.id.tv_month);
            tvMonth.setGravity(Gravity.CENTER_VERTICAL);
            tvMonth.setTextColor(0xffffffff);
            // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            tvMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_20));
            ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , (int) context.getResources().getDimension(R.dimen.dp_28));
            tvMonth.setLayoutParams(params1);
            itemView.addView(tvMonth);

            monthShow = new MonthShowView(context);
            monthShow.setId(R.id.month_show);
            // MarginLayoutParams is used because plain LayoutParams cannot carry the 3dp top gap
            // below the title.
            ViewGroup.MarginLayoutParams params2 = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT
                    , (int) context.getResources().getDimension(R.dimen.dp_182));
            params2.setMargins(0, (int) context.getResources().getDimension(R.dimen.dp_3), 0, 0);
            monthShow.setLayoutParams(params2);
            itemView.addView(monthShow);
        }

        /**
         * The title is the month number followed by the character 月, so month 3 shows "3月". Every
         * holder gets the adapter's one shared day listener.
         */
        public void setData(MonthDataBean monthDataBean, MonthShowView.OnChooseDayListener chooseDayListener) {
            this.monthDataBean = monthDataBean;
            tvMonth.setText(monthDataBean.getMonth() + "月");

            monthShow.setMonthDataBean(monthDataBean);
            monthShow.setOnChooseDayListener(chooseDayListener);
        }

        /**
         * Changes only the selection on the month view and leaves the month data as it is.
         */
        public void setChooseData(RangeDateBean chooseRangeData) {
            monthShow.setChooseRangeData(chooseRangeData);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    /**
     * Looks up a RangeDateBean for the tapped day's date in the manager's week list. When the
     * lookup returns null, or no outer listener was given, the tap is not reported.
     */
    private final MonthShowView.OnChooseDayListener mChooseDayListener = new MonthShowView.OnChooseDayListener() {
        @Override
        public void onChoose(DayDataBean chooseDataBean) {
            RangeDateBean rangeDateBean = CalendarUtils.getRangeDataByDate(chooseDataBean.getLocalDate()
                    , XhCalendarDataNewManager.getInstance().getWeekDataList());
            if (rangeDateBean != null && mDateChooseListener != null) {
                mDateChooseListener.onChoose(rangeDateBean);
            }
        }
    };


    /**
     * Receives the range picked by tapping a day in any month of this adapter.
     */
    public interface OnDateChooseListener {
        void onChoose(RangeDateBean rangeDateBean);
    }
}

/*
 * Lists week ranges as text cells and highlights the chosen one. The chosen range is compared by
 * reference, so a cell is highlighted only when the chosen bean is the very same object as that
 * cell's item. A tap makes that range the chosen one in this adapter, redraws the list and reports
 * the range to the OnDateChooseListener.
 */
package com.xh.newCalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.R;
import com.xh.newCalendar.bean.RangeDateBean;

import java.util.List;

/**
 * 按周维度展示日历
 */
public class CalendarWeekAdapter extends RecyclerView.Adapter<CalendarWeekAdapter.ViewHolder> {

    private Context mContext;
    private List<RangeDateBean> mDataBeanList;
    private OnDateChooseListener mDateChooseListener;
    /**
     * The chosen range; when it is null, no cell is highlighted.
     */
    private RangeDateBean chooseRangeDataBean;

    public CalendarWeekAdapter(Context context, OnDateChooseListener dateChooseListener) {
        this.mContext = context;
        this.mDateChooseListener = dateChooseListener;
    }

    public void setChooseDataBean(RangeDateBean chooseRangeDataBean) {
        this.chooseRangeDataBean = chooseRangeDataBean;
        notifyDataSetChanged();
    }

    public void setDataList(List<RangeDateBean> dataList) {
        this.mDataBeanList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.xhcalendar_week_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(contentView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Requires setDataList to have run. getItemCount is 0 while the list is null, so binding
        // does not happen before that.
        RangeDateBean dataBean = mDataBeanList.get(position);
        holder.setData(dataBean, chooseRangeDataBean);
    }

    @Override
    public int getItemCount() {
        return mDataBeanList != null ? mDataBeanList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvMsg;
        RangeDateBean mDataBean;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvMsg = itemView.findViewById(R.id.tv_msg);

            // The click listener is attached once per holder but reads mDataBean at click time, so
            // it follows each rebind. A holder that has never been bound ignores taps.
            itemView.setOnClickListener(v -> {
                if (mDateChooseListener != null && mDataBean != null) {
                    setChooseDataBean(mDataBean);//保存不同周-年下的选中状态
                    mDateChooseListener.onChoose(mDataBean);
                }
                // The tracking call runs on every click, including clicks where nothing is chosen.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        public void setData(RangeDateBean dataBean, RangeDateBean chooseRangeDataBean) {
            this.mDataBean = dataBean;

            // Identity comparison. An equal but separate RangeDateBean is not highlighted.
            if (dataBean == chooseRangeDataBean) {
                //选中
                tvMsg.setBackgroundResource(R.drawable.calendar_week_item_checked_bg);
            } else {
                //未选中
                tvMsg.setBackground(null);
            }

            // The cell shows the range's short name from getSimpleName.
            tvMsg.setText(dataBean.getSimpleName());
        }
    }

    public interface OnDateChooseListener {
        void onChoose(RangeDateBean rangeDateBean);
    }
}

/*
 * Shows a list of recording status rows, each with a 1-based sequence number and classroom name, a
 * status label, and a formatted creation time. setStatusBeanList copies the incoming list and
 * refreshes the whole list. onBindViewHolder looks up the item for a position and picks the label
 * and checked state from the item's change status.
 */
package com.xh.recordscreen.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.R;
import com.xh.common.log.LLog;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.data.bean.RecordStatusBean;

import frame.utils.ListUtil;
import frame.view.check.CheckTextView;

import java.util.ArrayList;
import java.util.List;

public class StatusListAdapter extends RecyclerView.Adapter<StatusListAdapter.ViewHolder> {

    private static final String TAG = "StatusListAdapter";
    private static String PARENT_TAG = ScreenRecordManager.PARENT_TAG;

    private Context mContext;

    private List<RecordStatusBean> mStatusBeanList;

    public StatusListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * A null argument keeps the previously set list but still triggers a refresh. The copy means
     * later changes to the caller's list do not show up until this is called again.
     */
    public void setStatusBeanList(List<RecordStatusBean> statusBeanList) {
        if (statusBeanList != null) {
            mStatusBeanList = new ArrayList<>(statusBeanList);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.record_status_item_layout,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null item returns early and leaves the holder's views as they were last bound.
        RecordStatusBean recordStatusBean = ListUtil.INSTANCE.getListObject(mStatusBeanList, position);
        LLog.d(TAG, "onBindViewHolder: recordStatusBean = " + recordStatusBean);
        if (recordStatusBean == null) {
            return;
        }
        // The position is shifted by one so numbering starts at 1. For example, position 0 gives
        // "1. " in the darker colour, followed by the classroom name.
        Spanned sequenceName = Html.fromHtml("<font color=\"#333333\">" + (position + 1) + ". " +
                "</font><font color=\"#666666\">"
                + recordStatusBean.getClassroomName() + "录屏</font>");
        holder.tvName.setText(sequenceName);
        // Only statuses 2 and 3 put the status view in the checked state. Every other value,
        // including unknown ones, is shown as the finished text with the view unchecked.
        switch (recordStatusBean.getChangeStatus()) {
            case 2:
                holder.ctvStatus.setText("合成中...");
                holder.ctvStatus.setCheck(true);
                break;
            case 3:
                int queueNumber = recordStatusBean.getQueueNumber();
                // The number is capped for display: a queue number of 150 shows "排队中 99+", while 7
                // shows "排队中 7".
                String queueText = queueNumber > 99 ? "排队中 99+" : "排队中 " + queueNumber;
                holder.ctvStatus.setText(queueText);
                holder.ctvStatus.setCheck(true);
                break;
            default:
                holder.ctvStatus.setText("合成成功");
                holder.ctvStatus.setCheck(false);
                break;
        }
        // The creation value is formatted with a 24-hour year.month.day hour:minute pattern.
        String changeTimeText = String.valueOf(DateFormat.format("yyyy.MM.dd HH:mm", recordStatusBean.getCreateOn()));
        holder.tvTime.setText(changeTimeText);
    }

    @Override
    public int getItemCount() {
        // Before the first non-null list is set, there are no rows.
        return mStatusBeanList == null ? 0 : mStatusBeanList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView tvName;
        CheckTextView ctvStatus;
        TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvName = itemView.findViewById(R.id.tv_name);
            ctvStatus = itemView.findViewById(R.id.ctv_status);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}

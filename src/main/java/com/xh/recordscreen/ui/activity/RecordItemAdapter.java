/*
 * Shows recorded items as rows with a 1-based index, a minutes-and-seconds length and a name.
 * setResponseList swaps in a new list and redraws everything, and a null list shows no rows.
 * Tapping a row passes its bound position and RecordResponse to the listener and then reports the
 * click to the analytics helper.
 */
package com.xh.recordscreen.ui.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.recordscreen.data.bean.RecordResponse;

import java.util.List;

public class RecordItemAdapter extends RecyclerView.Adapter<RecordItemAdapter.ItemViewHolder> {

    private OnItemClickListener mOnItemClickListener;

    private Activity mActivity;
    private List<RecordResponse> mResponseList;

    public RecordItemAdapter (Activity activity,  OnItemClickListener itemClickListener) {
        this.mActivity = activity;
        this.mOnItemClickListener = itemClickListener;
    }

    /**
     * Keeps the given list reference and refreshes every row, so the caller's list is what gets
     * shown.
     */
    public void setResponseList(List<RecordResponse> list){
        this.mResponseList = list;
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.record_play_item_adapter, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {

        // Reached only when getItemCount is above zero, so the list is non-null here.
        RecordResponse response = mResponseList.get(position);

        holder.setRecordResponse(response, position);

        // The click handler captures the position and response at bind time; the listener may be
        // null, and the click is still reported.
        holder.itemView.setOnClickListener(view -> {
            if(mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(position, response);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    public int getItemCount() {
        return mResponseList == null ? 0 : mResponseList.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{

        TextView tvPosition;
        TextView tvTime;
        TextView tvName;

        View itemView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            findView();
        }

        private void findView() {

            tvPosition = itemView.findViewById(R.id.tv_position);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvName = itemView.findViewById(R.id.tv_name);
        }

        public void setRecordResponse(RecordResponse response, int position){
            // Positions start at 0, so the first row shows 1.
            tvPosition.setText(String.valueOf(position + 1));
            tvTime.setText(getTimeStr(response.getTimeLength()));
            tvName.setText(response.getName());
        }

        private String getTimeStr(int duration){

            // Integer division drops the remainder. A length of 125500 gives 125 seconds, which is
            // 2 minutes and 5 seconds.
            int second = duration / 1000;
            int min = second / 60;
            second %= 60;

            // Neither part is zero-padded, so 125500 shows as 2'5'. Minutes are not limited to 59.
            return min + "\'" + second + "\'";
        }
    }

    public interface OnItemClickListener{

        void onItemClick(int position, RecordResponse response);
    }
}

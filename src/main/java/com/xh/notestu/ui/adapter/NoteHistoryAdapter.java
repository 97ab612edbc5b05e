/*
 * Lists the saved versions of a note, with row 0 labelled as the current version and one selected
 * row highlighted. A restore button shows only on the selected row when that row is not row 0. Row
 * 0 also shows the time it was restored from when one is set. Taps on a row or its restore button
 * first pass a network check and a quick-click check. Only then do they reach the listener with
 * the bound item and position.
 */
package com.xh.notestu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.TimeUtil;
import com.xh.notestu.R;
import com.xh.notestu.data.bean.NoteHistoryListBean;

import java.util.ArrayList;
import java.util.List;

public class NoteHistoryAdapter extends RecyclerView.Adapter<NoteHistoryAdapter.ViewHolder> {
    private static final String TAG = "NoteHistoryAdapter";

    private Context mContext;
    private OnItemClickListener mItemClickListener;
    private List<NoteHistoryListBean> mNoteBeanList;
    /**
     * Starts at 0, so the current version is highlighted until the selection changes.
     */
    private int mSelectedIndex = 0;

    public NoteHistoryAdapter(Context mContext, OnItemClickListener mItemClickListener) {
        this.mContext = mContext;
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Keeps the given list itself as the backing list; passing null shows no rows.
     */
    public void setData(List<NoteHistoryListBean> mNoteBeanList) {
        this.mNoteBeanList = mNoteBeanList;
        notifyDataSetChanged();
    }

    /**
     * An empty backing list is created even when the input turns out empty; null or empty input
     * then returns without a refresh. The items are appended to the list given to setData, so that
     * caller's list grows too.
     */
    public void addData(List<NoteHistoryListBean> mNoteBeanList) {
        if(this.mNoteBeanList==null){
            this.mNoteBeanList = new ArrayList<>();
        }
        if (mNoteBeanList == null || mNoteBeanList.isEmpty()) {
            return;
        }
        this.mNoteBeanList.addAll(mNoteBeanList);
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so both the old and the new selected row update.
     */
    public void setmSelectedIndex(int mSelectedIndex) {
        this.mSelectedIndex = mSelectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public NoteHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.note_history_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NoteHistoryAdapter.ViewHolder holder, int position) {
        // Position must be inside the backing list; a null entry leaves the holder as it was last
        // bound.
        holder.setNoteBean(mNoteBeanList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mNoteBeanList == null ? 0 : mNoteBeanList.size();
    }


    //自定义 ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder {
        private NoteHistoryListBean mNoteHistoryBean;
        private TextView tvVersion;
        private TextView tvDate;
        private TextView tvFrom;
        private TextView tvRestore;
        /**
         * Position as of the last bind, handed to the listener on tap.
         */
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            tvVersion = itemView.findViewById(R.id.tvVersion);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvFrom = itemView.findViewById(R.id.tvFrom);
            tvRestore = itemView.findViewById(R.id.tvRestore);
            // If the network check or the quick-click check returns true, the tap ends there with
            // no callback, but the click is still reported to tracking on every exit path.
            itemView.setOnClickListener(v -> {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Taps on a holder that was never bound are ignored.
                if (mItemClickListener != null && mNoteHistoryBean != null) {
                    mItemClickListener.onItemClick(mNoteHistoryBean, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Same gating as the row tap, but it leads to onItemRestoreClick instead.
            tvRestore.setOnClickListener(v -> {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mItemClickListener != null && mNoteHistoryBean != null) {
                    mItemClickListener.onItemRestoreClick(mNoteHistoryBean, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        public void setNoteBean(NoteHistoryListBean noteBean, int position) {
            if (noteBean == null) {
                return;
            }
            itemView.setSelected(position == mSelectedIndex);
            // Visible only when this row is selected and is not row 0. For example, with index 2
            // selected, row 2 shows it and every other row hides it; with index 0 selected, no row
            // shows it.
            tvRestore.setVisibility(position == 0 || position != mSelectedIndex ? View.GONE : View.VISIBLE);
            this.position = position;
            this.mNoteHistoryBean = noteBean;
            String showTitle = TimeUtil.getYearMonth2MinuteFromDate(noteBean.getCreateTime());
            // Only the first row is marked as the current version.
            tvVersion.setText(position == 0 ? showTitle + " (当前)" : showTitle);
            if(position == 0){
                Long nowUseTime = noteBean.getNowUseTime();
                // A positive nowUseTime on row 0 shows the "restored from" time; null or zero
                // hides it.
                if(nowUseTime!=null&&nowUseTime>0){
                    String fromTime = TimeUtil.getYearMonth2MinuteFromDate(nowUseTime);
                    tvFrom.setText("还原自"+fromTime);
                    tvFrom.setVisibility(View.VISIBLE);
                }else {
                    // The text is cleared as well as hidden, because a recycled holder may carry
                    // an earlier row's text.
                    tvFrom.setText("");
                    tvFrom.setVisibility(View.GONE);
                }
            }else {
                // Rows other than 0 never show the restored-from line.
                tvFrom.setVisibility(View.GONE);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(NoteHistoryListBean noteBean, int position);
        void onItemRestoreClick(NoteHistoryListBean noteBean, int position);
    }
}

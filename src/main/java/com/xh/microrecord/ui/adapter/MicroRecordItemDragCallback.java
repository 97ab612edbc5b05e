/*
 * Handles drag-to-reorder for the recording list through ItemTouchHelper; swiping is never
 * enabled. getMovementFlags allows up/down drags only while every item's URL starts with "http".
 * When mStatus is non-zero, it also limits dragging to the row whose bean status is 2. Each drag
 * step is passed to the adapter's onMove, which swaps the data. clearView reports the final
 * position through onMoveCompleted. onSelectedChanged restyles the picked row in the colours
 * chosen by recordType, which, like mStatus and the listener, the caller sets through setters.
 */
package com.xh.microrecord.ui.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.microrecord.R;
import com.xh.microrecord.bean.MicroCourseBean;
import com.xh.xhcore.common.http.strategy.LogUtils;

/**
 * <p>
 * 微录列表拖动交换
 * </p>
 */
public class MicroRecordItemDragCallback extends ItemTouchHelper.Callback {

    private static final String TAG = "MicroRecordItemDragCallback";
    private boolean isEnableDrag;
    private OnStartDragListener mListener;
    /**
     * 0 lets any row be dragged once everything is uploaded; any other value limits dragging to
     * rows whose bean status is 2.
     */
    private int mStatus;

    private MicroRecordListAdapter mAdapter;
    /**
     * 2 selects the answer colour and drawable set; every other value uses the normal set.
     */
    private int recordType = 0;

    public MicroRecordItemDragCallback(MicroRecordListAdapter adapter) {
        this.mAdapter = adapter;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    /**
     * Stops at the first item with an empty URL or one not starting with "http", shows a short
     * toast and returns false, so each failing call shows a toast; an empty list returns true.
     */
    public boolean isAllUpload(MicroRecordListAdapter adapter){
        for (MicroCourseBean data : adapter.getData()) {
            String url = data.getUrl();
            if (TextUtils.isEmpty(url) || !url.startsWith("http")){
                ToastUtils.showShortSafe("微录处理中，请稍后");
                return false;
            }
        }
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        MicroRecordListAdapter adapter = (MicroRecordListAdapter) recyclerView.getAdapter();
        // The NO_POSITION test comes before getData().get so an unbound holder never indexes -1.
        // Example: with mStatus 1, a row at position 3 whose bean status is 2 can be dragged if
        // all URLs start with http; a status-1 row cannot.
        boolean canDrag = mStatus == 0 ? isAllUpload(adapter)
                : viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION
                && adapter.getData().get(viewHolder.getAdapterPosition()).getStatus() == 2 && isAllUpload(adapter);
        int dragFlags = canDrag ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        // Swipe flags are 0, so rows only move vertically and are never swiped away.
        return makeMovementFlags(dragFlags, 0);

    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        LogUtils.d(TAG, "onMove: " + viewHolder.getAdapterPosition() + " to " + target.getAdapterPosition());
        // Skips forwarding while the dragged holder has no adapter position, which avoids indexing
        // the list with -1.
        if (mAdapter != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            mAdapter.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        // Returning true tells ItemTouchHelper the move was applied, so the drag continues from
        // the new slot.
        return true;
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder when the gesture ends, so the restyle below runs
        // only when a row is picked up, and only if a listener was set.
        super.onSelectedChanged(viewHolder, actionState);
        //选中Item时通知监听并切换为拖动样式
        if (viewHolder != null && mListener != null) {
            mListener.onStartDrag(viewHolder.getAdapterPosition());
            BaseViewHolder swiped = (BaseViewHolder) viewHolder;
            swiped.setAlpha(R.id.fl_background, 1);
            swiped.setTextColor(R.id.tv_time, Utils.getColor(recordType == 2 ? R.color.color_58D4CC : R.color.comm_btn_menu_text_color));
            swiped.setImageResource(R.id.iv_status, recordType == 2 ? R.drawable.icon_play_green_micro_record_answer : R.drawable.icon_play_green_micro_record_normal);
            swiped.setBackgroundRes(R.id.fl_background, recordType == 2 ? R.drawable.icon_record_item_bg_answer : R.drawable.icon_record_item_bg_normal);
            // Matches the adapter's status-2 styling with dragging enabled (drag hint shown,
            // delete icon on the right) and also hides the countdown.
            swiped.addOnClickListener(R.id.iv_right);
            swiped.setVisible(R.id.ll_normal, false);
            swiped.setVisible(R.id.tv_drag, true);
            swiped.setGone(R.id.iv_right, true);
            swiped.setTextColor(R.id.tv_drag, Utils.getColor(recordType == 2 ? R.color.color_58D4CC : R.color.comm_btn_menu_text_color));
            swiped.setImageResource(R.id.iv_right, recordType == 2 ? R.drawable.icon_delete_circle_micro_record_answer : R.drawable.icon_delete_circle_micro_record_normal);
            swiped.setGone(R.id.ll_countDown, false);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs once the drag finishes; super first resets the view state that ItemTouchHelper
        // changed during the drag.
        super.clearView(recyclerView, viewHolder);
        LogUtils.d(TAG, "onMoveCompleted: " + viewHolder.getAdapterPosition());
        if (mAdapter != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            mAdapter.onMoveCompleted(viewHolder.getAdapterPosition());
        }
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public void setOnStartDragListener(OnStartDragListener l) {
        this.mListener = l;
    }

    public interface OnStartDragListener {
        void onStartDrag(int pos);
    }
}

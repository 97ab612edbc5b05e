/*
 * Holds the tutor's collapsed seat list of students with raised hands, newest first. Adding a
 * student first drops any row with the same stuId and then inserts at the top, and removal goes by
 * stuId; after either change the listener gets the new size and the visible rows' selected state
 * is refreshed. currentStuHandsUpBean marks the student being connected. While it is set, only
 * that row stays enabled and fully opaque, showing the connecting label instead of the name and
 * call icon, and row taps are ignored. The first row bound after adding to an empty list plays a
 * short progress sweep.
 */
package com.xh.handsup.tea.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.handsup.bean.TutorStuHandsUpBean;
import com.xh.handsup_module.R;

/**
 * 助教端
 * 收缩举手 座位列表布局 适配器
 */

public class HandsUpStuAdapter extends BaseQuickAdapter<TutorStuHandsUpBean, BaseViewHolder> {
    /**
     * Raised when a student is added to an empty list and consumed by the next convert, so only
     * that one bind shows the progress sweep.
     */
    private boolean isFirstItem=true;

    /**
     * Compared by reference in convert, so it must be the same instance that sits in the list.
     */
    private TutorStuHandsUpBean currentStuHandsUpBean;

    private static final int MAX_NAME_LENGTH = 4;
    private static final int SMALL_TEXT_SIZE_LIMIT = 3;

    public HandsUpStuAdapter() {
        super(R.layout.item_stu_hands_up_list);
    }

    private void setFirstItem(boolean firstItem) {
        isFirstItem = firstItem;
    }

    public TutorStuHandsUpBean getCurrentStuHandsUpBean() {
        return currentStuHandsUpBean;
    }

    public void setCurrentStuHandsUpBean(TutorStuHandsUpBean currentStuHandsUpBean) {
        this.currentStuHandsUpBean = currentStuHandsUpBean;
    }

    private IStuItemListener stuItemListener;

    public void setStuItemListener(IStuItemListener stuItemListener) {
        this.stuItemListener = stuItemListener;
    }

    public void clear() {
        // Also drops the connecting mark, so rows bound later are all enabled again.
        setNewData(null);
        currentStuHandsUpBean = null;
    }

    /**
     * 加入新学生举手
     */
    public void addCallStuInfo(final TutorStuHandsUpBean callStuInfo) {
        final int count = mData.size();
        // Checked before the duplicate is removed, so re-adding the only student in the list does
        // not count as a first item.
        setFirstItem(count == 0);
        int index = -1;
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                if (mData.get(i).getStuId() == callStuInfo.getStuId()) {
                    index = i;
                    HLog.d(TAG, "已包含该学生： stuId: " + callStuInfo.getStuId());
                    break;
                }
            }
            // Example: the list [A(7), B(9)] given B(9) again drops index 1, then addData at 0
            // gives [B, A].
            if (index != -1) {
                mData.remove(index);
                notifyItemRemoved(index);
            }
        }
        addData(0, callStuInfo);
        if (stuItemListener != null) {
            stuItemListener.onItemSizeChange(getData().size());
        }
        refreshScrollEnable();

    }

    /**
     * 刷新当前可见item的选中状态
     */
    private void refreshScrollEnable() {
        RecyclerView recyclerView = getRecyclerView();
        boolean hasOnConnecting = hasOnConnecting();
        for (int i = 0; recyclerView != null && i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(view);
            childViewHolder.getAdapterPosition();
            updateItemViewStatus((BaseViewHolder) childViewHolder, hasOnConnecting);
        }
    }

    /**
     * 更新item 状态
     */
    private void updateItemViewStatus(BaseViewHolder holder, boolean hasOnConnecting) {
        // Selected only when there are more than five entries and nobody is connecting: 6 entries
        // with no one connecting gives true, 5 gives false.
        boolean b = getData().size() > 5 && !hasOnConnecting;
        holder.itemView.setSelected(b);
    }

    private boolean hasOnConnecting() {
        return currentStuHandsUpBean != null;
    }

    /**
     * 移除举手学生
     */
    public void removeCallStu(final int stuId) {
        final int count = mData.size();
        int index = -1;
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                if (mData.get(i).getStuId() == stuId) {
                    index = i;
                    break;
                }
            }
            // An unknown stuId leaves the list unchanged, but the size callback and refresh still
            // run.
            if (index != -1) {
                mData.remove(index);
                notifyItemRemoved(index);
            }
        }
        if (stuItemListener != null) {
            stuItemListener.onItemSizeChange(getData().size());
        }
        refreshScrollEnable();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, final TutorStuHandsUpBean callStuInfo) {
        final ProgressBar progressBar = holder.getView(R.id.progress_bar);
        if (isFirstItem) {
            setFirstItem(false);
            progressBar.setVisibility(View.VISIBLE);
            // Animates 0 to 100 over 200 ms, then sets the bar back to 0 when it reaches 100, so
            // it ends empty.
            ValueAnimator animator = ObjectAnimator.ofFloat(0, 100);
            animator.setDuration(200);
            animator.addUpdateListener(animation -> {
                Float value = (Float) animation.getAnimatedValue();
                progressBar.setProgress(value.intValue());
                if (value.intValue() == 100) {

                    progressBar.setProgress(0);
                }
            });
            animator.start();
        } else {
            progressBar.setVisibility(View.GONE);
        }
        updateItemViewStatus(holder, hasOnConnecting());

        TextView tvStuName = holder.getView(R.id.tv_stu_name);
        //根据名字 大小 调整文字大小

        String stuName = callStuInfo.getStuName();
        // Example: a six-character name keeps its first four characters and, being longer than
        // three, gets the 16dp size; a three-character name stays whole at 20dp.
        if (stuName.length() > MAX_NAME_LENGTH) {
            stuName = stuName.substring(0, MAX_NAME_LENGTH);
        }
        boolean needSmallText = stuName.length() > SMALL_TEXT_SIZE_LIMIT;
        tvStuName.setText(stuName);
        int dimen = needSmallText ? R.dimen.dp_16 : R.dimen.dp_20;
        // The dimension is already in pixels, so it is passed as PX to avoid scaling it twice.
        tvStuName.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvStuName.getResources().getDimensionPixelSize(dimen));

        boolean hasOnConnecting = hasOnConnecting();
        // Reference equality, not a stuId match, picks the connecting row.
        boolean on = currentStuHandsUpBean == callStuInfo ;

        holder.itemView.setEnabled((!hasOnConnecting) || on);
        holder.itemView.setAlpha((!hasOnConnecting) || on ? 1.f : 0.12f);

        TextView tvConnect = holder.getView(R.id.tv_connecting);
        tvConnect.setVisibility(on? View.VISIBLE : View.GONE);
        View ivCall = holder.getView(R.id.iv_call);
        ivCall.setVisibility(on? View.GONE:View.VISIBLE);
        tvStuName.setVisibility(on ?View.GONE:View.VISIBLE);

        holder.itemView.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            /*
              正在连麦中时，不处理点击事件
             */
            if (hasOnConnecting()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (stuItemListener != null) {
                stuItemListener.onClick(callStuInfo);
            }
            // Rebinds every row, so a current bean set by the listener during onClick shows on all
            // of them.
            notifyDataSetChanged();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        holder.itemView.clearAnimation();
        super.onViewDetachedFromWindow(holder);
    }

    //学生item项点击监听
    public interface IStuItemListener {
        void onItemSizeChange(int size);

        void onClick(TutorStuHandsUpBean callStuInfo);
    }
}

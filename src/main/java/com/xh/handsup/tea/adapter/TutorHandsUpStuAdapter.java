/*
 * Holds the tutor's list of raised-hand students, appending each new one at the end after dropping
 * any row with the same stuId. Each row shows the student's name and a call icon that wobbles
 * continuously; tapping the icon passes that row's bean to the click listener. The wobble animator
 * is kept as a tag on the icon, keyed by the icon's id, so the attach and detach callbacks can
 * find it: detach cancels it, and attach starts it again if it is not running, which keeps rows
 * that scroll off screen from animating.
 */
package com.xh.handsup.tea.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.handsup.bean.TutorStuHandsUpBean;
import com.xh.handsup_module.R;

import frame.view.alpha.AlphaImageView;

//助教端的举手布局
public class TutorHandsUpStuAdapter extends BaseQuickAdapter<TutorStuHandsUpBean, BaseViewHolder> {
    
    private OnCallStuItemClickListener mOnCallStuItemClickListener;
    
    public TutorHandsUpStuAdapter() {
        super(R.layout.hand_up_stu_item_layout);
    }
    
    public void setOnCallStuItemClickListener(OnCallStuItemClickListener listener) {
        mOnCallStuItemClickListener = listener;
    }

    /**
     * No cancel is issued here; each row's animator is cancelled when its view detaches.
     */
    public void clear() {
        setNewData(null);
    }

    /**
     * 加入新学生举手
     */
    public void addCallStuInfo(final TutorStuHandsUpBean callStuInfo) {
        final int count = mData.size();
        int index = -1;
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                if (mData.get(i).getStuId() == callStuInfo.getStuId()) {
                    index = i;
                    HLog.d(TAG, "已包含该学生： stuId: " + callStuInfo.getStuId());
                    break;
                }
            }
            // Example: [A, B, C] given A again becomes [B, C, A], so a repeat raise moves to the
            // end.
            if (index != -1) {
                mData.remove(index);
                notifyItemRemoved(index);
            }
        }
        addData(callStuInfo);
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
            // An unknown stuId or an empty list leaves the data unchanged.
            if (index != -1) {
                mData.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, final TutorStuHandsUpBean callStuInfo) {
     
        
        TextView tvName = holder.getView(R.id.call_stu_name_tv);
        
        AlphaImageView ivCall = holder.getView(R.id.call_stu_iv);
        // Every bind starts a new infinite rotation animator on the icon, replacing the previous one.
        ivCall.clearAnimation();
        startAnim(ivCall);
        tvName.setText(callStuInfo.getStuName());
        
        // The listener is set on the icon, so taps elsewhere in the row do nothing.
        ivCall.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            
            if (mOnCallStuItemClickListener != null) {
                mOnCallStuItemClickListener.onClick(callStuInfo);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
    
    
    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ObjectAnimator animator = getAnim(holder);
        // A cancelled animator reports isStarted() as false, so a row returning to the screen
        // starts its wobble again from the beginning.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }
    
    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        holder.itemView.clearAnimation();
        ObjectAnimator animator = getAnim(holder);
        // Cancelled rather than left running while the row is off screen.
        if (animator != null) {
            animator.cancel();
        }
        super.onViewDetachedFromWindow(holder);
    }
    
    private ObjectAnimator getAnim(BaseViewHolder holder) {
        ImageView iv = holder.getView(R.id.call_stu_iv);
        // The id doubles as the tag key; a missing view or a non-animator tag gives null, which
        // both callbacks skip.
        Object tag = iv == null ? null : iv.getTag(R.id.call_stu_iv);
        return tag instanceof ObjectAnimator ? (ObjectAnimator) tag : null;
    }
    
    public interface OnCallStuItemClickListener {
        void onClick(TutorStuHandsUpBean callStuInfo);
    }
    
    /**
     * Swings between -5° and 5°, taking 200 ms per pass and reversing forever. The animator is kept
     * as a tag on the view and a previous one is cancelled.
     */
    public void startAnim(ImageView imageView) {
        Object old = imageView.getTag(R.id.call_stu_iv);
        if (old instanceof ObjectAnimator) {
            ((ObjectAnimator) old).cancel();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotation", -5f, 5f, -5f);
        // Tagged before it starts, so a later bind or detach on the same view can find and cancel
        // it.
        imageView.setTag(R.id.call_stu_iv, animator);
        animator.setDuration(200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }
}

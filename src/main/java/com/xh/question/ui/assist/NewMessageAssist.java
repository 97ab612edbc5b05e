package com.xh.question.ui.assist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.question.R;
import com.xh.question.viewmodel.StuQuesOpenViewModel;
import com.xh.questionstu.viewmodel.listener.OnNewMessageHelper;

/**
 * NewMessageAssist
 *
 * @description 新消息
 */

public class NewMessageAssist {
    private float minTopDistance;  //显示时的上边距
    private float maxTopDistance;   //隐藏时的上边距
    private LinearLayout llNewMessage; //新消息
    private TextView tvMessageNum;//消息数
    private boolean isMessageShow;  //是否展示
    private ValueAnimator mValueAnimator; //动画
    private OnRefreshRequestListener onRefreshRequestListener; //刷新监听
    public interface OnRefreshRequestListener{void onRefreshRequest();}

    public NewMessageAssist(Activity activity, LinearLayout llNewMessage, TextView tvMessageNum) {
        this.llNewMessage = llNewMessage;
        this.tvMessageNum = tvMessageNum;
        this.minTopDistance = activity.getResources().getDimension(R.dimen.dp_19);
        this.maxTopDistance = activity.getResources().getDimension(R.dimen.dp_70);

        initConfig();
        initListener();
    }

    private void initConfig() {
        // Applies the current count at construction without animating, so the banner starts in its
        // final state.
        checkRefreshMessage(StuQuesOpenViewModel.getInstance().getNewNoteCount(),false);
    }

    private void initListener() {
        StuQuesOpenViewModel.getInstance().addOnNewMessageListener(mNewMessageListener);

        // A click with a zero count does nothing; otherwise the refresh request comes before the
        // count is cleared, and clearing it fires the listener with zero, which hides the banner.
        llNewMessage.setOnClickListener(view -> {
            if (StuQuesOpenViewModel.getInstance().getNewNoteCount() != 0) {
                if (onRefreshRequestListener != null) {
                    onRefreshRequestListener.onRefreshRequest();
                }
                StuQuesOpenViewModel.getInstance().clearNewNoteCount();
            }
        });
    }

    private void checkRefreshMessage(int count,boolean isAnim) {
        if (count == 0) {
            // isMessageShow is assigned after handleAnim runs, because handleAnim compares against
            // the old value to skip a transition already in place.
            if (isAnim) {
                handleAnim(false);
            }else {
                tvMessageNum.setText(String.valueOf(count));
                setMessageTop((int) maxTopDistance);
                llNewMessage.setAlpha(0.0f);
                llNewMessage.setVisibility(View.INVISIBLE);
            }
            isMessageShow = false;
        } else {
            // Becomes visible before the animation starts, so the fade-in can be seen from its
            // first frame.
            llNewMessage.setVisibility(View.VISIBLE);
            tvMessageNum.setText(String.valueOf(count));
            if (isAnim) {
                handleAnim(true);
            }else {
                setMessageTop((int) minTopDistance);
                llNewMessage.setAlpha(1.0f);
            }
            isMessageShow = true;
        }
    }

    private void handleAnim(final boolean isShow) {
        // A repeated show or hide is ignored. A running animation is cancelled so two animators
        // never drive the margin at once.
        if (isShow != isMessageShow) {
            if (mValueAnimator != null && mValueAnimator.isRunning()) {
                mValueAnimator.cancel();
            }
            // Starts from the current top rather than a fixed end, so a reversal partway through
            // carries on from where the banner sits.
            mValueAnimator = ValueAnimator.ofFloat(llNewMessage.getTop(),
                    isShow ? minTopDistance : maxTopDistance);
            mValueAnimator.setDuration(300);
            mValueAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                setMessageTop((int) value);
                // Alpha is linear in the margin: the shown margin gives 1 and the hidden margin
                // gives 0. For margins of 19 and 70, a top of 44.5 gives alpha 0.5.
                llNewMessage.setAlpha(1 - ((value - minTopDistance) / (maxTopDistance - minTopDistance)));
            });
            mValueAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Hiding ends at INVISIBLE, so the layout space stays reserved. A cancelled
                    // hide leaves the visibility to the animation that replaced it.
                    if (!isShow && !cancelled) {
                        llNewMessage.setVisibility(View.INVISIBLE);
                    }
                }
            });
            mValueAnimator.start();
        }
    }

    private void setMessageTop(int topMessage) {
        // Assumes the banner's parent is a RelativeLayout; any other parent makes this cast fail.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llNewMessage.getLayoutParams();
        layoutParams.setMargins(0, topMessage, 0, 0);
        llNewMessage.setLayoutParams(layoutParams);
    }

    /**
     * 清空所有
     */
    public void clearAll(){
        //取消动画
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            // Cancelling does not reset isMessageShow, so the banner can be left partway through a
            // slide.
            mValueAnimator.cancel();
        }
        //清理监听
        StuQuesOpenViewModel.getInstance().removeOnNewMessageListener(mNewMessageListener);
    }

    public void setOnRefreshRequestListener(OnRefreshRequestListener onRefreshRequestListener) {
        this.onRefreshRequestListener = onRefreshRequestListener;
    }

    public void clearOnRefreshRequestListener() {
        this.onRefreshRequestListener = null;
    }

    /**
     * Ignores the class id and animates to whatever count arrives.
     */
    private OnNewMessageHelper.OnNewMessageListener mNewMessageListener = (classId,newNoteCount)->checkRefreshMessage(newNoteCount,true);
}

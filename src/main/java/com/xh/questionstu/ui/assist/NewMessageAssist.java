/*
 * Drives a new-message bar whose count comes from the shared StuQuesOpenViewModel: a nonzero count
 * places it at the dp_19 top margin, fully opaque, and zero places it at dp_70, transparent and
 * invisible. The constructor applies the current count without animation and registers a listener.
 * After that, changes animate between the two margins over 300 ms, with alpha fading in step with
 * position. Tapping the bar while messages are pending asks the refresh listener to reload and
 * clears the count, and clearAll stops the animation and unregisters the listener.
 */
package com.xh.questionstu.ui.assist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.questionstu.R;
import com.xh.questionstu.viewmodel.StuQuesOpenViewModel;
import com.xh.questionstu.viewmodel.listener.OnNewMessageHelper;

public class NewMessageAssist {
    private ValueAnimator mValueAnimator;
    private LinearLayout llNewMessage;
    private TextView tvMessageNum;
    /**
     * Top margins in pixels for the hidden (max) and shown (min) positions; alpha is interpolated
     * between them.
     */
    private float maxTopDistance;
    private float minTopDistance;
    /**
     * Target state, set as soon as a change is requested rather than when the animation ends;
     * handleAnim compares against it to skip repeat requests.
     */
    private boolean isMessageShow;

    public NewMessageAssist(Activity activity, LinearLayout llNewMessage, TextView tvMessageNum) {
        this.llNewMessage = llNewMessage;
        this.tvMessageNum = tvMessageNum;
        minTopDistance = activity.getResources().getDimension(R.dimen.dp_19);
        maxTopDistance = activity.getResources().getDimension(R.dimen.dp_70);
        initConfig();
        initListener();
    }

    private void initConfig() {
        int msgNum = StuQuesOpenViewModel.getInstance().getNewNoteCount();
        checkRefreshMessage(msgNum, false);
    }

    private void initListener() {
        StuQuesOpenViewModel.getInstance().addOnNewMessageListener(mNewMessageListener);
        llNewMessage.setOnClickListener(v -> {
            if (StuQuesOpenViewModel.getInstance().getNewNoteCount() != 0) {
                if (onRefreshRequestListener != null) {
                    onRefreshRequestListener.onRefreshRequest();
                }
                // Cleared after the refresh request, and only when there was something to refresh.
                StuQuesOpenViewModel.getInstance().clearNewNoteCount();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * The flag argument is not used; only the new count matters.
     */
    private OnNewMessageHelper.OnNewMessageListener mNewMessageListener = (flag, newNoteCount) -> checkRefreshMessage(newNoteCount, true);

    private void checkRefreshMessage(int newNoteCount, boolean showMoveAnim) {
        // For a zero count the animated path leaves the old number on screen while the bar fades,
        // while the instant path also resets the text.
        if (newNoteCount == 0) {
            if (showMoveAnim) {
                handleAnim(false);
            } else {
                tvMessageNum.setText(String.valueOf(newNoteCount));
                setMessageTop((int) maxTopDistance);
                llNewMessage.setAlpha(0f);
                llNewMessage.setVisibility(View.INVISIBLE);
            }
            isMessageShow = false;
        } else {
            llNewMessage.setVisibility(View.VISIBLE);
            tvMessageNum.setText(String.valueOf(newNoteCount));
            if (showMoveAnim) {
                handleAnim(true);
            } else {
                setMessageTop((int) minTopDistance);
                llNewMessage.setAlpha(1f);
            }
            isMessageShow = true;
        }
    }

    private void handleAnim(final boolean upMove) {
        // Runs only on a real change of state; a show while shown or a hide while hidden is
        // ignored.
        if (upMove != isMessageShow) {
            if (mValueAnimator != null && mValueAnimator.isRunning()) {
                mValueAnimator.cancel();
            }
            // Starts from the bar's current top, so an interrupted animation reverses from where
            // it stopped instead of jumping.
            mValueAnimator = ValueAnimator.ofFloat(llNewMessage.getTop(), upMove ? minTopDistance : maxTopDistance);
            mValueAnimator.setDuration(300);
            mValueAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                setMessageTop((int) value);
                // Alpha is 1 at minTopDistance and 0 at maxTopDistance: with min 50 and max 200, a
                // value of 125 gives 1 - 75/150 = 0.5.
                llNewMessage.setAlpha(1f - (value - minTopDistance) / (maxTopDistance - minTopDistance));
            });
            mValueAnimator.addListener(new AnimatorListenerAdapter() {
                // cancel() also fires onAnimationEnd, so this flag stops a hide that was cut short
                // by a new show from making the bar invisible.
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!upMove && !cancelled) {
                        llNewMessage.setVisibility(View.INVISIBLE);
                    }
                }
            });
            mValueAnimator.start();
        }
    }

    private void setMessageTop(int topDistance) {
        // The cast requires the bar's parent to be a RelativeLayout; the bar is moved by its top
        // margin, not by a translation.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llNewMessage.getLayoutParams();
        layoutParams.setMargins(0, topDistance, 0, 0);
        llNewMessage.setLayoutParams(layoutParams);
    }

    /**
     * Cancels any running animation and unregisters from the view model; the refresh listener
     * stays set until clearOnRefreshRequestListener.
     */
    public void clearAll() {
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        StuQuesOpenViewModel.getInstance().removeOnNewMessageListener(mNewMessageListener);
    }

    private OnRefreshRequestListener onRefreshRequestListener;

    public interface OnRefreshRequestListener {
        void onRefreshRequest();
    }

    public void setOnRefreshRequestListener(OnRefreshRequestListener onRefreshRequestListener) {
        this.onRefreshRequestListener = onRefreshRequestListener;
    }

    public void clearOnRefreshRequestListener() {
        this.onRefreshRequestListener = null;
    }
}

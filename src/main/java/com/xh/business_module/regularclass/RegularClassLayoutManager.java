/*
 * Shows the remaining interaction count and time limit in up to two TextViews: one inside a
 * registered view and one inside an overlay added to the current activity. Setters store the
 * numbers first and then post the text update to the main thread. register and
 * addInteractionLayout therefore call initCount to replay the stored values into a newly found
 * view. Detaching the registered view clears its references but keeps the counters.
 */
package com.xh.business_module.regularclass;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.common.base.AppManager;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewUtils;
import com.xh.xhcore.common.util.DensityUtil;

import frame.utils.ViewUtil;

public class RegularClassLayoutManager {
    private static class RegularClassManagerHolder {
        private static RegularClassLayoutManager INSTANCE = new RegularClassLayoutManager();
    }

    public static RegularClassLayoutManager getInstance() {
        return RegularClassManagerHolder.INSTANCE;
    }

    /**
     * This view sits inside the registered content and is found on attach and cleared on detach.
     */
    TextView tvInteraction;

    /**
     * The text shows total minus current, so a total of 5 with current 2 displays 3.
     */
    int currentTotalCount;

    int currentCount;

    int currentTime;

    View content;

    /**
     * The TextView is looked up only when the view is attached after this call. Each call adds
     * another listener.
     */
    public void register(View view) {
        content = view;
        view.setVisibility(View.VISIBLE);
        content.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                tvInteraction = v.findViewById(R.id.tv_interaction);
                initCount();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Only the view references are cleared here, and the stored counts and time
                // survive for the next register.
                content = null;
                tvInteraction = null;
            }
        });
    }

    /**
     * Passing the stored time back always gets through the zero guard, because a 0 here is only
     * passed when currentTime is already 0.
     */
    private void initCount() {
        setInteractionLimitTime(currentTime);
        setInteraction(currentCount, currentTotalCount);
    }

    TextView tvLayoutInteraction;

    /**
     * Any previous overlay is removed first, so at most one exists. The layout is inflated without
     * a parent, so its LayoutParams are set by hand: wrap content with a 30 dp top margin. The
     * current activity must be non-null, and its content view must be a ViewGroup.
     */
    public void addInteractionLayout() {
        removeInteractionLayout();
        View container = AppManager.getAppManager().currentActivity().getContentView();
        interactionLayout = LayoutInflater.from(AppManager.getAppManager().currentActivity()).inflate(R.layout.layout_time_interaction_and_pause, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtil.dp2px(30);
        interactionLayout.setLayoutParams(lp);
        tvLayoutInteraction = interactionLayout.findViewById(R.id.tv_interaction);
        initCount();
        ViewUtil.addView((ViewGroup) container, interactionLayout, ViewUtil.ViewLevel.HIGH);
    }

    View interactionLayout;

    /**
     * This does nothing when no overlay exists, and clearing the field lets a later add start
     * fresh.
     */
    public void removeInteractionLayout() {
        if (interactionLayout != null) {
            ViewUtil.removeFromParent(interactionLayout);
            interactionLayout = null;
        }
    }

    public void setInteractionLimitTime(int time) {
        // 已有剩余时间时忽略传入的0
        if (!(time == 0 && currentTime != 0)) {
            this.currentTime = time;
            // The lambda reads the fields when it runs, so it shows the latest count and time.
            ViewUtils.runOnMain(() -> {
                if (tvInteraction != null) {
                    tvInteraction.setText(Utils.getString(R.string.interaction_count_and_time, currentTotalCount - currentCount, TimeUtil.getMinuteOrSecondTime(currentTime)));
                }

                if (tvLayoutInteraction != null) {
                    tvLayoutInteraction.setText(Utils.getString(R.string.interaction_count_and_time, currentTotalCount - currentCount, TimeUtil.getMinuteOrSecondTime(currentTime)));
                }

            });
        }
    }

    /**
     * Counts are always stored, but this lambda renders the captured total and current rather than
     * re-reading the fields.
     */
    public void setInteraction(final int current, final int total) {
        this.currentTotalCount = total;
        this.currentCount = current;
        ViewUtils.runOnMain(() -> {
            if (tvInteraction != null) {
                tvInteraction.setText(Utils.getString(R.string.interaction_count_and_time, total - current, TimeUtil.getMinuteOrSecondTime(currentTime)));
            }

            if (tvLayoutInteraction != null) {
                tvLayoutInteraction.setText(Utils.getString(R.string.interaction_count_and_time, total - current, TimeUtil.getMinuteOrSecondTime(currentTime)));
            }
        });
    }
}

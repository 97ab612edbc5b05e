/*
 * Draws a progress bar as two stacked child views: a thin grey track and a filled bar sized to a
 * fraction of the bar's width. init builds both and takes a fallback width from a dimension
 * resource. onSizeChanged replaces that width with the measured one and reapplies the last
 * percent, so a percent set before layout is kept.
 */
package com.xh.survey.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.survey.R;

public class SurveyProcessBar extends FrameLayout {

    private int width;
    private int height;

    private View checkedView;

    private int normalBarTop;
    private int normalBarHeight;

    /**
     * Last fraction applied; it starts at 0, which onSizeChanged applies, so the filled bar, full
     * width when created, shrinks to empty until a percent is set.
     */
    private float percent;

    public SurveyProcessBar(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SurveyProcessBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SurveyProcessBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        width = w;
        height = h;
        setProcessPercent(percent);
    }

    private void init(Context context) {
        width = (int) context.getResources().getDimension(R.dimen.dp_528);

        normalBarTop = (int) context.getResources().getDimension(R.dimen.dp_2);
        normalBarHeight = (int) context.getResources().getDimension(R.dimen.dp_1);

        View normalBar = createNormalBar(context);
        checkedView = createCheckedBar(context);

        // Added after the track, so FrameLayout draws the filled bar on top.
        addView(normalBar);
        addView(checkedView);
    }

    public void setProcessPercent(float percent) {
        this.percent = percent;
        ViewGroup.LayoutParams layoutParams = checkedView.getLayoutParams();
        // Truncated product of the fraction as given, e.g. a 528 px bar at 0.25 gives 132 px.
        layoutParams.width = (int)(width * percent);
        checkedView.setLayoutParams(layoutParams);
    }

    private View createCheckedBar(Context context) {
        View view = new View(context);
        view.setBackgroundResource(R.drawable.stusurvey_process_checked_bar);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return view;
    }

    private View createNormalBar(Context context) {
        View view = new View(context);
        view.setBackgroundColor(0xFFE4E4E4);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, normalBarHeight);
        // The top margin and short height make the track a thin line behind the full-height filled
        // bar.
        layoutParams.setMargins(0, normalBarTop, 0, 0);
        view.setLayoutParams(layoutParams);
        return view;
    }

}

/*
 * Draws a horizontal progress bar from two stacked children: a thin grey track and a filled bar
 * whose width is a fraction of the bar's width. setProcessPercent stores the fraction, so
 * onSizeChanged can reapply it once the real width is known. Until the first size change, width
 * comes from a dimension resource.
 */
package com.xh.surveystu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.surveystu.R;

public class SurveyProcessBar extends FrameLayout {
    private int width;
    private int height;
    /**
     * Height of the grey track and its top margin, both read from dimension resources in init.
     */
    private int normalBarHeight;
    private int normalBarTop;

    private View checkedView;

    /**
     * Expected as a fraction, with 1.0 meaning full width, because it is multiplied directly by
     * width.
     */
    private float percent;

    public SurveyProcessBar(Context context) {
        super(context);
        init(context);
    }

    public SurveyProcessBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SurveyProcessBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Reapplies the stored fraction to the new width. Because percent defaults to 0, the first
        // layout shrinks the full-width filled bar to nothing until a value is set.
        setProcessPercent(percent);
    }

    private void init(Context context) {
        width = (int) context.getResources().getDimension(R.dimen.dp_528);
        normalBarTop = (int) context.getResources().getDimension(R.dimen.dp_2);
        normalBarHeight = (int) context.getResources().getDimension(R.dimen.dp_1);
        View normalBar = createNormalBar(context);
        checkedView = createCheckedBar(context);
        // Add order matters: FrameLayout draws later children on top, so the filled bar covers the
        // track.
        addView(normalBar);
        addView(checkedView);
    }

    public void setProcessPercent(float percent) {
        this.percent = percent;
        ViewGroup.LayoutParams lp = checkedView.getLayoutParams();
        // The cast truncates; for example, 0.333 × 400 gives 133.2, which becomes 133 px.
        lp.width = (int) (percent * width);
        checkedView.setLayoutParams(lp);
    }

    private View createCheckedBar(Context context) {
        View view = new View(context);
        view.setBackgroundResource(R.drawable.stusurvey_process_checked_bar);
        // Starts at full width and full height; only its width is later replaced by
        // setProcessPercent.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        return view;
    }

    private View createNormalBar(Context context) {
        View view = new View(context);
        view.setBackgroundColor(0xFFE4E4E4);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, normalBarHeight);
        lp.setMargins(0, normalBarTop, 0, 0);
        view.setLayoutParams(lp);
        return view;
    }
}

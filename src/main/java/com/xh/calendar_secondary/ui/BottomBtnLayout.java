/*
 * Shows a single tappable text button pinned at the bottom centre over the current activity's
 * content view, and removes it on tap or on request. A tap forwards the stored type to the
 * calendar helper's listener, if one is registered, and then hides the button. Each show replaces
 * this instance's previous button.
 */
package com.xh.calendar_secondary.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.calendar_secondary.helper.CalendarSecondaryHelper;
import com.xh.calendar_service.R;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.xhcore.common.util.DensityUtil;

import frame.utils.ViewUtil;

public class BottomBtnLayout {

    /**
     * Type from the last show call; the click lambda reads this field rather than the show
     * parameter.
     */
    int secondType;
    View content;
    TextView tvName;

    public void show(String name, int secondType)
    {
        this.secondType = secondType;
        // Removes the previously shown button before inflating a new one, so repeated show calls
        // keep at most one button from this instance attached.
        hide();
        BaseActivity context = AppManager.getAppManager().currentActivity();
        content = LayoutInflater.from(context).inflate(R.layout.bottom_btn_layout, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Leaves a 20 dp gap between the button and the bottom edge of the content view.
        layoutParams.bottomMargin = DensityUtil.dp2px(20);
        tvName = content.findViewById(R.id.tv_name);
        tvName.setText(name);
        content.setOnClickListener(v ->
        {
            if (CalendarSecondaryHelper.getInstance().getiCalendarSecondaryTimeListener() != null) {
                CalendarSecondaryHelper.getInstance().getiCalendarSecondaryTimeListener().onSchemeClickCallback(secondType);
            }
            // The button is hidden after forwarding the click, whether or not a listener was
            // registered.
            hide();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        content.setLayoutParams(layoutParams);
        ViewUtil.addView((ViewGroup) context.getContentView(), content, ViewUtil.ViewLevel.HIGH);
    }

    public void hide()
    {
        ViewUtil.removeFromParent(content);
    }
}

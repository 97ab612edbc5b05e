/*
 * Wraps an existing view in the calendar layout. The view's parent is emptied, the calendar layout
 * is inflated into that parent, and the original view is re-added inside the content area below
 * the mode-switch icon. The calendar's scroll listener then sets that icon's checked state and
 * alpha from how far the calendar is opened.
 */
package com.xh.calendar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.xh.R;
import com.xh.calendar.calendar.XhCalendar;
import com.xh.common.base.BaseActivity;

import frame.utils.ViewUtil;
import frame.view.check.CheckImageView;

/**
 * 日历布局
 */
public class XhCalendarLayout {

    private static final String TAG = "XhCalendarLayout";

    /**
     * 拉抽控件
     */
    private RelativeLayout rlContent;
    /**
     * 切换日历周月模式图标.
     */
    private CheckImageView civDirect;
    /**
     * 新的日历控件，实现日历周月模式.
     */
    private XhCalendar mXhCalendar;
    /**
     * 布局试图
     */
    private View contentView;

    public XhCalendarLayout(BaseActivity context, View orgView) {
        init(context, orgView);
    }

    private void init(BaseActivity context, View orgView) {
        //记录原来的布局，移动到新的布局
        ViewGroup orgParent = (ViewGroup) orgView.getParent();
        // Removes every child of the parent, including the original view, so the original view has
        // no parent when it is added to rlContent.
        orgParent.removeAllViews();
        //布局
        contentView = LayoutInflater.from(context).inflate(R.layout.xhcalend_layout, orgParent, true);
        // Must run before the original view is placed, because rlContent is found here.
        findView();
        //原来的布局
        RelativeLayout.LayoutParams orgLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        //放在切换图标下方
        orgLayoutParams.addRule(RelativeLayout.BELOW, R.id.civ_direct);
        // A top margin of -1 pulls the view up one pixel so it overlaps the icon above.
        orgLayoutParams.setMargins(0, -1, 0, 0);
        orgView.setLayoutParams(orgLayoutParams);
        ViewUtil.addView(orgView, rlContent);

        // The calendar is initialised only after the layout is assembled.
        mXhCalendar.init();

        initView();
    }

    private void findView() {
        mXhCalendar = contentView.findViewById(R.id.xh_calendar);
        rlContent = contentView.findViewById(R.id.rl_content);
        civDirect = contentView.findViewById(R.id.civ_direct);
    }

    private void initView() {
        mXhCalendar.setCalendarScrollListener((scrollValue, startValue, endValue) -> {
            //1.处理箭头
            float openValue = scrollValue - startValue;
            float openRange = endValue - startValue;
            // Fraction of the way from start to end: 0 is fully one mode and 1 is the other.
            float openProportion = openValue / openRange;
            boolean isCalendarPortraitOpen = openProportion >= 0.5f;
            civDirect.setCheck(isCalendarPortraitOpen);
            float alpha;
            if (isCalendarPortraitOpen) {
                // Alpha falls to 0 at the midpoint and rises to 1 at each end. A proportion of
                // 0.75 gives open with alpha 0.5, 0.25 gives closed with alpha 0.5, and 0.5 gives
                // open with alpha 0, so the icon is hidden at the moment it flips.
                alpha = openProportion * 2 - 1;//透明度 0-1
            } else {
                alpha = -2 * openProportion + 1;//透明度 1-0
            }
            civDirect.setAlpha(alpha);

        });
    }

    public XhCalendar getXhCalendar() {
        return mXhCalendar;
    }

    public View getContentView() {
        return contentView;
    }

}

/*
 * Shows a 108 dp square countdown button centred over the current activity's content and lets the
 * user drag it within the screen. Touches feed a lazily created GestureDetector. onDown records
 * the raw pointer position, onScroll shifts the layout margins by the pointer delta and clamps
 * them, and a confirmed single tap forwards the stored type to the calendar helper's listener and
 * hides the button. timeDown posts text updates to the countdown label.
 */
package com.xh.calendar_secondary.ui;

import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xh.calendar_secondary.helper.CalendarSecondaryHelper;
import com.xh.calendar_service.R;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.DensityUtil;

import frame.utils.ViewUtil;

public class MovableBtnLayout {

    private View content;
    /**
     * Pixel size used both for the layout params and for the drag clamping.
     */
    int width = DensityUtil.dp2px(108);
    int height = DensityUtil.dp2px(108);
    private GestureDetector mGestureDetector;
    private TextView tvTime;
    private FrameLayout.LayoutParams layoutParams;
    private int secondType;

    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Created on the first touch from the inflated view's context, then reused for all
            // later touches and shows.
            if (mGestureDetector == null) {
                mGestureDetector = new GestureDetector(content.getContext(), mOnGestureListener);
            }
            return mGestureDetector.onTouchEvent(event);
        }
    };
    GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Last raw pointer position. Each onScroll measures from here and then resets it, so
        // margins move by incremental deltas rather than by the total distance from the press.
        int x, y; //记录点击的x，y坐标
        {
            x = 0;
            y = 0;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (CalendarSecondaryHelper.getInstance().getiCalendarSecondaryTimeListener() != null) {
                CalendarSecondaryHelper.getInstance().getiCalendarSecondaryTimeListener().onSchemeClickCallback(secondType);
            }
            hide();
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDown(MotionEvent e) { //按下时初始化位置坐标
            x = (int) e.getRawX();
            y = (int) e.getRawY();
            // Returning true from onDown keeps the detector tracking the gesture; without it, the
            // scroll and single-tap callbacks would not fire.
            return true;
        }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            int dx = (int) e2.getRawX() - x; //获取手指位移
            int dy = (int) e2.getRawY() - y;

            x = (int) e2.getRawX(); //重新初始化坐标点
            y = (int) e2.getRawY();//重新初始化坐标点
            // With CENTER gravity the margins are offsets from the centred position, which is why
            // the limits below are symmetric around zero.
            int left = layoutParams.leftMargin + dx; //位移后的左边距和上边距
            int top = layoutParams.topMargin + dy;

            // Clamp example: real width 1920 px and width 324 px give a limit of (1920 - 324) / 2
            // = 798, so left stays within -798..798 and the button stays inside the screen width.
            if (left > (SimpleCommonUtils.getRealWidth() - width) / 2) { //上下左右添加边距限制
                left = (SimpleCommonUtils.getRealWidth() - width) / 2;
            }
            else if (left < -((SimpleCommonUtils.getRealWidth() - width) / 2)) {
                left = -((SimpleCommonUtils.getRealWidth()- width) / 2);
            }

            if (top > (SimpleCommonUtils.getRealHeight() - height) / 2) {
                top = (SimpleCommonUtils.getRealHeight() - height) / 2;
            }
            else if (top < -((SimpleCommonUtils.getRealHeight() - height) / 2)) {
                top = -((SimpleCommonUtils.getRealHeight() - height) / 2);
            }

            layoutParams.leftMargin = left; //设置左边距为left
            layoutParams.topMargin = top;

            // Reapplying the params is what moves the view to the new margins.
            content.setLayoutParams(layoutParams);
            return false;
        }
    };


    public void show(int secondType)
    {
        this.secondType = secondType;
        // A fresh view and fresh params are created on each show, so the button starts at the
        // centre again and any earlier one is removed first.
        hide();
        BaseActivity context = AppManager.getAppManager().currentActivity();
        content = LayoutInflater.from(context).inflate(R.layout.movable_layout, null);
        layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        tvTime = content.findViewById(R.id.tv_time);

        content.setLayoutParams(layoutParams);
        content.setOnTouchListener(mOnTouchListener);
        ViewUtil.addView((ViewGroup) context.getContentView(), content, ViewUtil.ViewLevel.HIGH);
    }

    public void hide()
    {
        ViewUtil.removeFromParent(content);
    }


    /**
     * The update is posted to Utils.sHandler, and tvTime is read when the task runs, so it targets
     * the most recently shown label; before any show it is null and the update is skipped.
     */
    public void timeDown(final int time) {
        Utils.sHandler.post(() -> {
            TextView tvTime = this.tvTime;
            if (tvTime != null) {
                //倒计时
                tvTime.setText(TimeUtil.second2Time(time));
            }
        });
    }
}

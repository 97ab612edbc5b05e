/*
 * Manages a draggable floating image button added on top of an activity's content view. show()
 * removes any earlier button, keeps the last dragged position if there is one, else centers on an
 * anchor view or falls back near the bottom-right corner, then builds a fresh ImageView, wires its
 * touch listener and places it by translation. A touch that stays within a small distance counts
 * as a click and goes to the listener from setOnClickListener. Since hide(), which show() runs
 * first, clears that listener, set it after show().
 */
package com.xh.pdf.cloudbean.weiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.ppt_module.R;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;

import frame.utils.MathUtil;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

public class CloudTeaFloatLayout {

    /**
     * Largest per-axis travel in raw touch pixels that still counts as a click: a move of 8 px
     * keeps the click, 12 px in either axis turns it into a drag.
     */
    private static final int CLICK_MIX_DISTANCE = 10;

    private boolean enable = true;
    private boolean isShow;
    private boolean isClickValid;
    private float downX, downY;
    private int defaultSize, screenWidth, screenHeight, buttonBottom, buttonRight;
    /**
     * -1 marks "no position yet", so only the first show() computes a start point; later calls
     * reuse the last dragged position.
     */
    private int curViewX = -1, curViewY = -1;
    /**
     * Button position taken at DOWN; each MOVE adds the finger's total offset to this, not to the
     * running position.
     */
    private int downLastX, downLastY;
    private ImageView contentView;
    private View.OnClickListener clickListener;

    public CloudTeaFloatLayout(Context context) {
        initConfig(context);
        isShow = false;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        // Reads contentView, so it only works once show() has built the button, which show() does
        // just before calling it.
        contentView.setImageResource(R.drawable.cloud_show);
    }

    public ImageView getContentView() {
        return contentView;
    }

    public void show(BaseActivity baseActivity, View floatCenterView) {
        hide(); //避免重复show造成view添加重复，删除自己曾经add过的view

        int centerX = -1, centerY = -1;
        if (floatCenterView != null) {
            int[] location = new int[2];
            floatCenterView.getLocationOnScreen(location);
            // Anchor center in screen coordinates: a view at (100, 200) sized 40x60 gives (120,
            // 230).
            centerX = location[0] + floatCenterView.getWidth() / 2;
            centerY = location[1] + floatCenterView.getHeight() / 2;
        }

        if (centerX == -1 || centerY == -1) {
            Log.d("xhhyj", "show: 异常位置，设置为右下角");
            centerX = screenWidth - defaultSize / 2 - buttonRight;
            centerY = screenHeight - defaultSize / 2 - buttonBottom;
        }

        if (curViewX == -1 || curViewY == -1) {
            curViewX = centerX - defaultSize / 2;
            curViewY = centerY - defaultSize / 2;
        }

        // A new ImageView is built on every show, so references from getContentView() taken
        // earlier end up detached.
        contentView = genNoteBtn(baseActivity);
        setEnable(enable);

        initListener();

        isShow = true;

        ViewGroup parent = (ViewGroup) baseActivity.getContentView();

        //动态计算边界值
        curViewX = MathUtil.limitValue(0, screenWidth - defaultSize, curViewX);
        curViewY = MathUtil.limitValue(0, screenHeight - defaultSize, curViewY);

        contentView.setTranslationX(curViewX);
        contentView.setTranslationY(curViewY);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        //渲染参数
        contentView.setLayoutParams(params);

        ViewUtil.addView(parent, contentView, ViewUtil.ViewLevel.HIGH);
    }

    private ImageView genNoteBtn(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    public void hide() {
        ViewUtil.removeFromParent(contentView);
        isShow = false;

        // Because show() starts with hide(), any listener set before show() is dropped here.
        clickListener = null;
    }

    public void clearAll() {
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        // Returning true consumes every event, so the view keeps getting MOVE and UP after DOWN.
        contentView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    isClickValid = true;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    downLastX = curViewX;
                    downLastY = curViewY;

                    //DOWN事件时重新计算屏幕尺寸
                    screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
                    screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
                }
                break;

                case MotionEvent.ACTION_MOVE: {

                    int disX = (int) (event.getRawX() - downX);
                    int disY = (int) (event.getRawY() - downY);
                    // Once cleared, the flag stays false for the rest of the gesture even if the
                    // finger returns near its start.
                    if (!isClickValid || Math.abs(disX) > CLICK_MIX_DISTANCE || Math.abs(disY) > CLICK_MIX_DISTANCE) {
                        isClickValid = false;
                    }

                    // Position is the DOWN position plus the finger offset, bounded by 0 and
                    // screen - defaultSize; downLastX 500 and disX -80 give 420.
                    curViewX = MathUtil.limitValue(0, screenWidth - defaultSize, downLastX + disX);
                    curViewY = MathUtil.limitValue(0, screenHeight - defaultSize, downLastY + disY);
                    contentView.setTranslationX(curViewX);
                    contentView.setTranslationY(curViewY);
                }
                break;

                case MotionEvent.ACTION_UP:
                // CANCEL is treated like UP, so a cancelled gesture that never passed the
                // threshold still fires a click.
                case MotionEvent.ACTION_CANCEL:
                    if (isClickValid) {
                        isClickValid = false;
                        onClick();
                    }
                    break;
            }

            return true;
        });
    }

    private void onClick() {
        if (enable) {
            if (clickListener != null) {
                clickListener.onClick(contentView);
            }
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    private void initConfig(Context context) {
        //配置初始化
        defaultSize = (int) context.getResources().getDimension(com.xh.business_module.R.dimen.dp_64);
        // Screen sizes come from AppManager's current activity, not the passed context, and are
        // re-read on every DOWN.
        screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
        buttonRight = (int) context.getResources().getDimension(com.xh.business_module.R.dimen.dp_10);
        buttonBottom = (int) context.getResources().getDimension(com.xh.business_module.R.dimen.dp_14);
    }
}

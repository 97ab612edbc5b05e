/*
 * Shows a draggable button over the current activity's content view and turns a short tap into a
 * click callback. show places a new ImageView at the last dragged position, or on first display
 * centered on a target view or near the bottom-right corner, and keeps it on screen; a touch
 * listener moves it by translation and tells a tap from a drag with a 10-pixel threshold. hide
 * detaches it and drops the click listener, so setOnClickListener has to be called after each
 * show.
 */
package com.xh.pdf;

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

    //最小移动距离
    private static final int CLICK_MIX_DISTANCE = 10;

    private ImageView contentView;

    private boolean enable = true;

    private View.OnClickListener clickListener;

    /**
     * -1 marks that no position is known yet; show then derives one, and afterwards the last
     * dragged position is reused on each show.
     */
    private int curViewX = -1;
    private int curViewY = -1;

    //默认按钮大小 宽高一样,直径
    private int defaultSize;

    //屏幕大小
    private int screenWidth;

    private int screenHeight;

    //距离右边距离
    private int buttonRight;

    //距离底部距离
    private int buttonBottom;

    private boolean isShow;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        if (contentView == null) {
            return;
        }
        if (this.enable) {
            contentView.setImageResource(R.drawable.cloud_show);
        } else {
            contentView.setImageResource(R.drawable.cloud_show);
        }
    }

    //上一次ACTION_DOWN时的主View相对于屏幕的X偏移量
    private int downLastX;
    //上一次ACTION_DOWN时的主View相对于屏幕的Y偏移量
    private int downLastY;
    private float downX;
    private float downY;

    private boolean isClickValid;

    public CloudTeaFloatLayout(Context context) {
        initConfig(context);
        isShow = false;
    }

    public void clearAll() {

    }

    public void show(BaseActivity baseActivity, View targetView) {
        //已经弹出，隐藏
        hide();

        //获取目标View的中心位置
        int centerX = -1;
        int centerY = -1;
        if (targetView != null) {
            int[] location = new int[2];
            targetView.getLocationOnScreen(location);
            centerX = location[0] + targetView.getWidth() / 2;
            centerY = location[1] + targetView.getHeight() / 2;
        }
        // Example fallback: a 1000 by 600 screen, 100-pixel button, right margin 20 and bottom
        // margin 30 give center 930, 520 and a top-left position of 880, 470.
        if (centerX == -1 || centerY == -1) {
            Log.d("xhhyj", "show: 异常位置，设置为右下角");
            centerX = screenWidth - defaultSize / 2 - buttonRight;
            centerY = screenHeight - defaultSize / 2 - buttonBottom;
        }

        //首次显示时的初始位置
        if (curViewX == -1 || curViewY == -1) {
            curViewX = centerX - defaultSize / 2;
            curViewY = centerY - defaultSize / 2;
        }

        // Each show builds a fresh ImageView, so the image and touch listener are applied to it
        // here.
        contentView = genNoteBtn(baseActivity);
        setEnable(enable);
        initListener();

        isShow = true;

        //添加到界面
        ViewGroup parentView = (ViewGroup) baseActivity.getContentView();

        //防止出范围
        curViewX = MathUtil.limitValue(0, screenWidth - defaultSize, curViewX);
        // Both axes are bounded to 0 through screen size minus button size, using the size read in
        // initConfig or at the latest touch-down.
        curViewY = MathUtil.limitValue(0, screenHeight - defaultSize, curViewY);

        this.contentView.setTranslationX(curViewX);
        this.contentView.setTranslationY(curViewY);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.contentView.setLayoutParams(params);
        ViewUtil.addView(parentView, this.contentView, ViewUtil.ViewLevel.HIGH);
    }


    private ImageView genNoteBtn(Context context) {
        ImageView mBtn = new ImageView(context);
        mBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        return mBtn;
    }

    public void hide() {
        ViewUtil.removeFromParent(this.contentView);
        isShow = false;

        // Because show calls hide first, a listener set before show is cleared; it must be set
        // afterwards.
        clickListener = null;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        contentView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    isClickValid = true;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    downLastX = curViewX;
                    downLastY = curViewY;
                    // Screen size is re-read on every touch-down so dragging stays bounded after
                    // the display size changes.
                    screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
                    screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Offsets are measured from the touch-down point and added to the position
                    // saved then, not accumulated per event.
                    int moveDx = (int) (event.getRawX() - downX);
                    int moveDy = (int) (event.getRawY() - downY);

                    // Once movement exceeds 10 pixels on either axis the gesture stays a drag;
                    // moving back does not restore the click.
                    if (isClickValid && (Math.abs(moveDx) > CLICK_MIX_DISTANCE || Math.abs(moveDy) > CLICK_MIX_DISTANCE)) {
                        isClickValid = false;
                    }

                    //限制在屏幕范围内
                    curViewX = MathUtil.limitValue(0, screenWidth - defaultSize, downLastX + moveDx);
                    // Example for X: position 880 on a 1000-pixel screen with a 100-pixel button
                    // and a 150-pixel drag gives 1030, bounded to 900.
                    curViewY = MathUtil.limitValue(0, screenHeight - defaultSize, downLastY + moveDy);

                    contentView.setTranslationX(curViewX);
                    contentView.setTranslationY(curViewY);

                    break;
                }
                case MotionEvent.ACTION_UP:
                // A cancelled gesture is handled like a lift, so it also fires the click if it
                // never moved past the threshold.
                case MotionEvent.ACTION_CANCEL: {
                    if (isClickValid) {
                        isClickValid = false;
                        onClick();
                    }
                    break;
                }
                default:
                    break;
            }
            //自己处理事件
            return true;
        });
    }

    private void onClick() {
        // Clicks are dropped while disabled or when no listener has been set since the last show.
        if (enable && clickListener != null) {
            clickListener.onClick(contentView);
        }
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    //相关数据初始化
    private void initConfig(Context context) {
        // Button size and margins come from dimension resources in pixels; the screen size comes
        // from AppManager's current activity at construction time.
        defaultSize = (int) (context.getResources().getDimension(com.xh.business_module.R.dimen.dp_64));
        screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
        buttonRight = (int) (context.getResources().getDimension(com.xh.business_module.R.dimen.dp_10));
        buttonBottom = (int) (context.getResources().getDimension(com.xh.business_module.R.dimen.dp_14));
    }
}

/*
 * Drives a floating image button that the user can drag over an activity's content view and tap.
 * Each show() drops the previous button, picks a position from the last drag, an anchor view's
 * center or a bottom-right fallback, creates a new ImageView with a touch listener and adds it at
 * high level. Drags move it by translation inside the screen bounds; a gesture that barely moves
 * is passed as a click to the listener set via setOnClickListener. hide(), run at the start of
 * show(), clears that listener, so it must be set after show().
 */
package com.xh.pdf.doc.homework.weiget;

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

public class DocTeaFloatLayout {


    /**
     * Click tolerance in raw pixels per axis: a 10 px move still clicks, 11 px makes it a drag.
     */
    private static final int CLICK_MIX_DISTANCE = 10;

    private boolean enable = true;
    private boolean isShow;
    private boolean isClickValid;
    private float downX, downY;
    /**
     * defaultSize is the side length used in all centering and bounds math; the view itself is
     * laid out WRAP_CONTENT.
     */
    private int defaultSize, screenWidth, screenHeight, buttonBottom, buttonRight;
    /**
     * Both -1 until the first show(), which fills them; after that drags and later shows keep
     * updating them.
     */
    private int curViewX = -1, curViewY = -1;
    private int downLastX, downLastY;
    private ImageView contentView;
    private View.OnClickListener clickListener;

    public DocTeaFloatLayout(Context context) {
        initConfig(context);
        isShow = false;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        // Needs contentView, which exists only after show() creates it.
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
            centerX = location[0] + floatCenterView.getWidth() / 2;
            centerY = location[1] + floatCenterView.getHeight() / 2;
        }

        if (centerX == -1 || centerY == -1) {
            Log.d("xhhyj", "show: 异常位置，设置为右下角");
            // Fallback puts the button's edges buttonRight and buttonBottom in from the right and
            // bottom of the screen.
            centerX = screenWidth - defaultSize / 2 - buttonRight;
            centerY = screenHeight - defaultSize / 2 - buttonBottom;
        }

        // A stored position wins over the anchor, so the button reopens where it was last dragged.
        if (curViewX == -1 || curViewY == -1) {
            curViewX = centerX - defaultSize / 2;
            curViewY = centerY - defaultSize / 2;
        }

        contentView = genNoteBtn(baseActivity);
        setEnable(enable);

        initListener();

        isShow = true;

        ViewGroup parent = (ViewGroup) baseActivity.getContentView();

        //动态计算边界值
        curViewX = MathUtil.limitValue(0, screenWidth - defaultSize, curViewX);
        // Both axes go through MathUtil.limitValue with bounds 0 and screen - defaultSize, so a
        // reused position fits the last known screen size.
        curViewY = MathUtil.limitValue(0, screenHeight - defaultSize, curViewY);

        // Translation, not layout margins, holds the position, the same way drags move it.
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

        clickListener = null;
    }

    public void clearAll() {
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        // The listener consumes all events so the gesture's MOVE and UP keep coming to this view.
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
                    // Refreshing sizes on DOWN lets the drag bounds follow screen changes between
                    // gestures.
                    screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
                }
                break;

                case MotionEvent.ACTION_MOVE: {

                    int disX = (int) (event.getRawX() - downX);
                    int disY = (int) (event.getRawY() - downY);
                    if (!isClickValid || Math.abs(disX) > CLICK_MIX_DISTANCE || Math.abs(disY) > CLICK_MIX_DISTANCE) {
                        isClickValid = false;
                    }

                    curViewX = MathUtil.limitValue(0, screenWidth - defaultSize, downLastX + disX);
                    // New position is the DOWN position plus the finger offset; e.g. downLastY 300
                    // and disY 150 give 450 if inside the bounds.
                    curViewY = MathUtil.limitValue(0, screenHeight - defaultSize, downLastY + disY);
                    contentView.setTranslationX(curViewX);
                    contentView.setTranslationY(curViewY);
                }
                break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // UP and CANCEL both fire the click when the gesture stayed within the
                    // tolerance.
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
        // Clicks are dropped when the button is disabled or no listener is set.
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
        screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
        buttonRight = (int) context.getResources().getDimension(com.xh.business_module.R.dimen.dp_10);
        buttonBottom = (int) context.getResources().getDimension(com.xh.business_module.R.dimen.dp_14);
    }
}

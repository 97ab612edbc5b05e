/*
 * Draws a draggable floating image button over an activity's content and passes taps to a click
 * listener. show places the button around a requested center point, or near the bottom-right
 * corner when that point is -1. Once a position is stored in curViewX and curViewY it is reused on
 * every later show until resetInfo clears it. The touch listener moves the button by translation
 * and keeps it on screen. A gesture counts as a click only while the finger stays within
 * CLICK_MIX_DISTANCE pixels; setEnable swaps the icon and gates click delivery.
 */
package com.xh.quickanswerstu.ui.button;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.xh.business_module.R;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;

import frame.utils.MathUtil;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

public class QuickBtnLayout {

    private static final String TAG = "QuickBtnLayout";

    /**
     * The ImageView currently placed in the activity; a new one is created on every show.
     */
    private ImageView contentView;
    private ImageView iconImg;
    private int defaultSize;
    private int screenWidth;
    private int screenHeight;
    //默认按钮离右边和下边的距离
    private int buttonRight;
    private int buttonBottom;
    /**
     * Raw touch point and button position captured at ACTION_DOWN; every move is computed relative
     * to these.
     */
    private float downX;
    private float downY;
    private int downLastX;
    private int downLastY;
    private boolean isClickValid;
    private boolean isShow;
    private boolean isEnable = true;
    private View.OnClickListener clickListener;

    private static final int CLICK_MIX_DISTANCE = 10;

    /**
     * Top-left translation of the button in pixels; -1 means no position is stored yet.
     */
    private int curViewX = -1;
    private int curViewY = -1;

    public QuickBtnLayout(Context context) {
        initConfig(context);
        isShow = false;
    }

    private void initConfig(Context context) {
        defaultSize = (int) context.getResources().getDimension(R.dimen.dp_64);
        screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
        buttonRight = (int) context.getResources().getDimension(R.dimen.dp_10);
        buttonBottom = (int) context.getResources().getDimension(R.dimen.dp_14);
    }

    /**
     * top is used as the button's horizontal center and center as its vertical center. hide runs
     * first, so a repeated show does not leave two buttons on screen.
     */
    public void show(BaseActivity baseActivity, int top, int center) {
        hide();
        //(-1, -1)说明按钮位置异常，重新定位按钮的位置到右下角
        if (top == -1 || center == -1) {
            Log.d(TAG, "show: 异常位置，设置为右下角");
            // Example: screenWidth 1080, defaultSize 64 and buttonRight 10 give a center of 1038,
            // so the left edge lands at 1006, 10 pixels from the right; the same sums with
            // screenHeight and buttonBottom place it 14 pixels above the bottom.
            top = screenWidth - defaultSize / 2 - buttonRight;
            center = screenHeight - defaultSize / 2 - buttonBottom;
        }
        // 已有位置时保持原位置
        if (curViewX == -1 || curViewY == -1) {
            curViewX = top - defaultSize / 2;
            curViewY = center - defaultSize / 2;
        }
        contentView = genNoteBtn(baseActivity);
        // Must run after genNoteBtn because it sets the icon on contentView; it also carries the
        // stored enabled state over to the new view.
        setEnable(isEnable);
        initListener();
        isShow = true;
        // This local shadows the field, so this.contentView below is the button and contentView is
        // the activity root it is added to.
        ViewGroup contentView = (ViewGroup) baseActivity.getContentView();
        // Clamped again here because the screen size may have changed since the position was
        // stored.
        curViewX = MathUtil.limitValue(0, screenWidth - defaultSize, curViewX);
        curViewY = MathUtil.limitValue(0, screenHeight - defaultSize, curViewY);
        this.contentView.setTranslationX(curViewX);
        this.contentView.setTranslationY(curViewY);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.contentView.setLayoutParams(layoutParams);
        ViewUtil.addView(contentView, this.contentView, ViewUtil.ViewLevel.HIGH);
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
        if (enable) {
            contentView.setImageResource(com.xh.quickanswerstu.R.drawable.stuquickanswer_icon_float);
        } else {
            contentView.setImageResource(com.xh.quickanswerstu.R.drawable.stuquickanswer_icon_float_disable);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public boolean isShow() {
        return isShow;
    }


    public void hide() {
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }

    public void clearAll() {

    }

    /**
     * Forgets the stored position, so the next show uses its arguments or the corner default
     * again.
     */
    public void resetInfo() {
        curViewX = -1;
        curViewY = -1;
    }

    private void initListener() {
        // Returning true consumes every event, so the view's own click handling never runs and
        // taps reach the listener only through onClick.
        contentView.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isClickValid = true;
                    downX = motionEvent.getRawX();
                    downY = motionEvent.getRawY();
                    downLastX = curViewX;
                    downLastY = curViewY;
                    // Screen size is re-read on each press so the drag bounds follow any change in
                    // the window size.
                    screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
                    screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
                    break;
                // CANCEL is handled like UP, so a cancelled gesture that never moved past the
                // threshold still fires onClick.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isClickValid) {
                        isClickValid = false;
                        onClick();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: pressed at raw x 500 with the button at 400, a move to x 530 gives
                    // mx 30, which exceeds 10 and cancels the click, and puts the button at 430,
                    // limited to 0 through screenWidth - defaultSize.
                    int mx = (int) (motionEvent.getRawX() - downX);
                    int my = (int) (motionEvent.getRawY() - downY);
                    // 移动超出距离则不再算作点击
                    if (isClickValid && (Math.abs(mx) > CLICK_MIX_DISTANCE || Math.abs(my) > CLICK_MIX_DISTANCE)) {
                        isClickValid = false;
                    }
                    // 限制在屏幕内
                    curViewX = MathUtil.limitValue(0, screenWidth - defaultSize, downLastX + mx);
                    curViewY = MathUtil.limitValue(0, screenHeight - defaultSize, downLastY + my);
                    contentView.setTranslationX(curViewX);
                    contentView.setTranslationY(curViewY);
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    private static final int TOGGLE_ANIMATION_DURATION = 200;

    /**
     * Scales the view on both axes together over 200 ms with an overshoot, so it briefly passes
     * the target size before settling.
     */
    private void scaleAnimator(View view, float from, float to) {
        AnimatorSet set = new AnimatorSet();
        //ObjectAnimator.ofFloat()是这个动画开始的函数，
        // 这个函数有三个参数，第一个参数是这个动画所对应的对象，这里是ImageView，
        // 第二个参数是将要进行的动画的类别，这里是X和Y轴的缩放，所以这里有两种类别，
        // 第三个参数是一个无限长度的数组，这里第一个是动画的初始值，第二个是动画的结束值
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", from, to);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", from, to);
        scaleX.setDuration(TOGGLE_ANIMATION_DURATION);
        scaleY.setDuration(TOGGLE_ANIMATION_DURATION);
        //将多个ObjectAnimator关联到AnimatorSet的函数，这里先执行了scaleX.play()，再执行了.with(scaleY)
        //这两步相当于就是先给set设置动画，然后再给与这次动画有关系的另一个动画进行关联。
        set.play(scaleX).with(scaleY);
        set.setInterpolator(new OvershootInterpolator(2));
        set.start();
    }

    /**
     * 创建按钮
     */
    private ImageView genNoteBtn(Context context) {
        ImageView rootView = new ImageView(context);
        rootView.setScaleType(ImageView.ScaleType.FIT_XY);
        return rootView;
    }

    /**
     * Clicks are dropped while disabled or when no listener is set; the button view itself is
     * passed as the clicked view.
     */
    private void onClick() {
        if (isEnable && clickListener != null) {
            clickListener.onClick(contentView);
        }
    }
}

/*
 * Shows a draggable floating image button on top of a BaseActivity's content view and turns a
 * short tap into a click callback. show() takes a centre point, or the bottom-right corner when
 * the point is -1. It turns that into a top-left position, clamps it to the screen and adds the
 * button. The touch listener then moves the button by translation and keeps the new position in
 * curViewX/curViewY. That position survives hide() and later show() calls until resetInfo() sets
 * it back to -1. show() must run before setEnable() or any touch, since both use the contentView
 * it creates.
 */
package com.xh.surveystu.ui.button;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.xh.business_module.R;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;

import frame.utils.MathUtil;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

/**
 * 快捷按钮容器视图
 */
public class SurveyButtonLayout {
    private static final String TAG = "QuickBtnLayout";
    /**
     * Movement in pixels, per axis, beyond which a touch counts as a drag rather than a click.
     */
    private static final int CLICK_MIX_DISTANCE = 10;
    /**
     * Duration in milliseconds of each scale animation in scaleAnimator.
     */
    private static final int TOGGLE_ANIMATION_DURATION = 200;

    private ImageView contentView;
    private ImageView iconImg;

    private float downX;
    private float downY;
    /**
     * Top-left of the button at ACTION_DOWN; a drag adds the finger offset to it.
     */
    private int downLastX;
    private int downLastY;
    /**
     * True from ACTION_DOWN until the finger leaves the click box; once false it stays false for
     * the rest of that gesture.
     */
    private boolean isClickValid;
    private boolean isEnable = true;

    private int defaultSize; //默认button的显示大小
    private int screenWidth;
    private int screenHeight;
    private int buttonRight;
    private int buttonBottom;
    /**
     * Current top-left of the button; -1 means no position is kept yet, so show() derives one from
     * its arguments.
     */
    private int curViewX = -1;
    private int curViewY = -1;

    private View.OnClickListener clickListener;


    public SurveyButtonLayout(Context context) {
        initConfig(context);
        isShow = false;
    }

    /**
     * 初始化配置
     *
     * @param context 上下文
     */
    private void initConfig(Context context) {
        defaultSize = (int) context.getResources().getDimension(R.dimen.dp_64);
        // Screen size comes from the current activity here and is read again on every ACTION_DOWN.
        screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
        buttonRight = (int) context.getResources().getDimension(R.dimen.dp_10);
        buttonBottom = (int) context.getResources().getDimension(R.dimen.dp_14);
    }


    /**
     * 显示按钮布局
     *
     * @param activity  上下文
     * @param viewPosX1 按钮位置x
     * @param viewPosY1 按钮位置y
     */
    public void show(final BaseActivity activity, int viewPosX1, int viewPosY1) {
        // Takes off any button added by an earlier show() before a new one is built.
        hide();
        int viewPosX = viewPosX1;
        int viewPosY = viewPosY1;
        // 位置异常时，则放置于右下角
        if (viewPosX == -1 || viewPosY == -1) {
            Log.d(TAG, "show: 异常位置，设置为右下角");
            // The arguments are a centre point, so half the button size is taken off. For example,
            // with screenWidth 1080, defaultSize 128 and buttonRight 20, viewPosX = 1080 - 64 - 20
            // = 996, and the top-left below becomes 932.
            viewPosX = screenWidth - defaultSize / 2 - buttonRight;
            viewPosY = screenHeight - defaultSize / 2 - buttonBottom;
        }
        // 设置左上角显示位置
        if (curViewX == -1 || curViewY == -1) {
            curViewX = viewPosX - defaultSize / 2;
            curViewY = viewPosY - defaultSize / 2;
        }

        contentView = genNoteBtn(activity);

        setEnable(isEnable);
        initListener();
        isShow = true;

        // 布局初始化部分
        ViewGroup decorView = (ViewGroup) activity.getContentView();

        // Clamps the top-left so the whole button stays on screen: x in 0..screenWidth -
        // defaultSize, y in 0..screenHeight - defaultSize.
        curViewX = MathUtil.limitValue(0, screenWidth - defaultSize, curViewX);
        curViewY = MathUtil.limitValue(0, screenHeight - defaultSize, curViewY);
        // The button is placed by translation, and the drag code moves it the same way.
        contentView.setTranslationX(curViewX);
        contentView.setTranslationY(curViewY);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(layoutParams);
        ViewUtil.addView(decorView, contentView, ViewUtil.ViewLevel.HIGH);
    }

    /**
     * 设置控件使能状态
     *
     * @param enable 使能情况
     */
    public void setEnable(boolean enable) {
        this.isEnable = enable;
        if (isEnable) {
            // isEnable is also checked in onClick(), so a disabled button can still be dragged but
            // reports no clicks.
            contentView.setImageResource(com.xh.surveystu.R.drawable.stusurvey_icon_float);
        } else {
            contentView.setImageResource(com.xh.surveystu.R.drawable.stusurvey_icon_float);
        }
    }

    /**
     * 设置 点击事件
     *
     * @param listener 事件监听
     */
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    private boolean isShow;

    /**
     * 当前按钮布局是否正在展示
     *
     * @return true为正在展示；false为没有展示
     */
    public boolean isShow() {
        return isShow;
    }

    /**
     * 隐藏按钮布局
     */
    public void hide() {
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }

    /**
     * 重置当前数据信息
     */
    public void resetInfo() {
        // Forgets the kept position, so the next show() places the button from its arguments
        // again.
        curViewX = -1;
        curViewY = -1;
    }

    /**
     * 初始化拖动的监听事件
     */
    private void initListener() {
        // Returning true consumes every event, so clicks are reported only through onClick().
        contentView.setOnTouchListener((v, event) -> {
            float x, y;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isClickValid = true;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    downLastX = curViewX;
                    downLastY = curViewY;
                    // Refreshed at each press so the clamping in ACTION_MOVE uses the current
                    // activity's size.
                    screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
                    screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
                    break;
                case MotionEvent.ACTION_MOVE:
                    x = event.getRawX();
                    y = event.getRawY();
                    int offsetX = (int) (x - downX);
                    int offsetY = (int) (y - downY);
                    // Example: pressed at raw (500, 800), now at (505, 812). offsetY is 12, which
                    // exceeds 10, so the gesture stays a drag until it ends.
                    if (!isClickValid || Math.abs(offsetX) > CLICK_MIX_DISTANCE || Math.abs(offsetY) > CLICK_MIX_DISTANCE) {
                        isClickValid = false;
                    }

                    // The new top-left is the start position plus the finger offset, clamped the
                    // same way as in show().
                    curViewX = MathUtil.limitValue(0, screenWidth - defaultSize, downLastX + offsetX);
                    curViewY = MathUtil.limitValue(0, screenHeight - defaultSize, downLastY + offsetY);
                    contentView.setTranslationX(curViewX);
                    contentView.setTranslationY(curViewY);
                    break;
                case MotionEvent.ACTION_UP:
                // A cancelled gesture that never left the click box is reported as a click, just
                // like ACTION_UP.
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

    /**
     * 生成按钮控件
     *
     * @param context 上下文
     * @return 快捷按钮控件
     */
    private ImageView genNoteBtn(Context context) {
        ImageView contentView = new ImageView(context);
        contentView.setScaleType(ImageView.ScaleType.FIT_XY);
        return contentView;
    }

    /**
     * 控件点击事件
     */
    private void onClick() {
        // Clicks are dropped while disabled or when no listener is set; the listener receives the
        // button view.
        if (isEnable && clickListener != null) {
            clickListener.onClick(contentView);
        }
    }


    /**
     * 组件动画变更
     *
     * @param view       控件
     * @param fromValues 起始大小
     * @param toValues   目标大小
     */
    private void scaleAnimator(View view, float fromValues, float toValues) {
        // Runs scaleX and scaleY together for 200 ms; the overshoot interpolator with tension 2
        // carries the scale past toValues before it settles back.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX =
                ObjectAnimator.ofFloat(view, "scaleX", fromValues, toValues);
        ObjectAnimator scaleY =
                ObjectAnimator.ofFloat(view, "scaleY", fromValues, toValues);
        scaleX.setDuration(TOGGLE_ANIMATION_DURATION);
        scaleY.setDuration(TOGGLE_ANIMATION_DURATION);
        animatorSet.play(scaleX).with(scaleY);

        Interpolator interpolator = new OvershootInterpolator(2f);
        animatorSet.setInterpolator(interpolator);
        animatorSet.start();
    }

    /**
     * 清除资源
     */
    public void clearAll() {

    }
}

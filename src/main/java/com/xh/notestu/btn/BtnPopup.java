/*
 * Shows a draggable floating button over the current activity's content view, and a tap on it
 * opens the note panel through NoteManager. The button's position is kept as fractions of screen
 * width and height (curPercentX/Y). Each show() turns those fractions back into a clamped pixel
 * translation for the current screen size. show() builds a new view and touch listener every time,
 * after detaching the earlier one through hide(). The touch listener drags the view and also
 * decides whether the gesture counts as a click, using the down point and the start translation
 * recorded on ACTION_DOWN.
 */
package com.xh.notestu.btn;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.notestu.NoteManager;
import com.xh.notestu.R;
import com.xh.xhcore.common.util.DensityUtil;

import frame.utils.MathUtil;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

/**
 * @desc 学生笔记本悬浮窗
 */
public class BtnPopup {
    private static final int TOGGLE_ANIMATION_DURATION = 200;
    /**
     * Threshold in raw pixels, not converted from dp; moving further than this on either axis
     * cancels the click.
     */
    private static final int CLICK_MIX_DISTANCE = 10;
    private static final int BTN_SIZE = 70;
    /**
     * Button side length in pixels (70dp for the current density); clamping also keeps this much
     * space from the right and bottom edges.
     */
    private int defaultSize;
    private View contentView;
    private boolean isShow;

    private float downX, downY;
    private int downLastX, downLastY;
    /**
     * Position as fractions of screenWidth and screenHeight; e.g. translation 540 on a 1080 px
     * wide screen is stored as 0.5.
     */
    private float curPercentX, curPercentY;
    /**
     * Set on ACTION_DOWN and cleared once the finger moves too far; ACTION_UP reads it to decide
     * whether to call onClick.
     */
    private boolean isClickValid;
    private int screenWidth;
    private int screenHeight;

    private ImageView iconImg;

    public BtnPopup(Context context) {
        initConfig(context);

        int screenWidth = this.screenWidth;
        int padding = defaultSize;
        int screenHeight = this.screenHeight;
        // Integer arithmetic: one third of the height minus one button size; e.g. height 1200 and
        // size 140 give 1200 - 800 - 140 = 260, so curPercentY is about 0.217.
        int yOffset = screenHeight - screenHeight * 2 / 3 - padding;

        // Places the button's right edge on the screen's right edge.
        curPercentX = (screenWidth - padding) * 1f / screenWidth;
        curPercentY = (yOffset) * 1f / screenHeight;

        isShow = false;
    }

    private void initConfig(Context context) {
        defaultSize = DensityUtil.dp2px(context, BTN_SIZE);
        // Both dimensions come from the activity AppManager reports as current; the passed context
        // is used only for the dp conversion.
        screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());

        screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
    }


    public void show(BaseActivity activity) {
        // Refreshes the size and screen dimensions first, so the clamping below uses this
        // activity's measurements.
        initConfig(activity);
        hide();
        contentView = genNoteBtn(activity);
        initListener();
        isShow = true;

        ViewGroup parent = ((ViewGroup) activity.getContentView());

        float percentX = curPercentX;
        int width = screenWidth;
        int offsetX = (int) (percentX * width);
        int offsetY = (int) (curPercentY * screenHeight);
        // Clamping keeps the whole button on screen, and the clamped values are written back into
        // the fractions, so a position pushed off-screen by a size change stays corrected.
        offsetX = MathUtil.limitValue(0, width - defaultSize, offsetX);
        offsetY = MathUtil.limitValue(0, screenHeight - defaultSize, offsetY);
        curPercentX = offsetX * 1.0f / screenWidth;
        curPercentY = offsetY * 1.0f / screenHeight;
        contentView.setTranslationX(offsetX);
        contentView.setTranslationY(offsetY);


        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(layoutParams);
        // The layout uses WRAP_CONTENT, so the root takes the size of the icon plus its margins,
        // which together equal defaultSize.
        ViewUtil.addView(parent, contentView, ViewUtil.ViewLevel.HIGH);
    }

    public boolean isShow() {
        return isShow;
    }

    public void hide() {
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }


    private void initListener() {
        contentView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    iconImg.setImageResource(R.drawable.stu_pop_icon_pressed);
                    scaleAnimator(iconImg, 1f, 1.1f);
                    isClickValid = true;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // Start translation in pixels, computed from the fractions with the dimensions
                    // held before the refresh below.
                    downLastX = (int) (curPercentX * screenWidth);
                    downLastY = (int) (curPercentY * screenHeight);
                    screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
                    screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
                    break;
                case MotionEvent.ACTION_MOVE:
                    int offsetX = (int) (event.getRawX() - downX);
                    int offsetY = (int) (event.getRawY() - downY);
                    // Once cleared, isClickValid stays false for the rest of the gesture, even if
                    // the finger comes back near the down point.
                    if (!isClickValid || Math.abs(offsetX) > CLICK_MIX_DISTANCE
                            || Math.abs(offsetY) > CLICK_MIX_DISTANCE) {
                        isClickValid = false;
                    }
                    // New translation = start + delta, clamped to [0, size - defaultSize]; e.g.
                    // width 1080, defaultSize 140, start 900 and delta +100 give 1000, which is
                    // clamped to 940.
                    offsetX = MathUtil.limitValue(0, screenWidth - defaultSize, downLastX + offsetX);
                    offsetY = MathUtil.limitValue(0, screenHeight - defaultSize, downLastY + offsetY);
                    contentView.setTranslationX(offsetX);
                    contentView.setTranslationY(offsetY);
                    curPercentX = offsetX * 1.0f / screenWidth;
                    curPercentY = offsetY * 1.0f / screenHeight;
                    break;

                // ACTION_CANCEL takes the same path, so a cancelled gesture that never moved past
                // the threshold still calls onClick.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    iconImg.setImageResource(R.drawable.stu_pop_icon_normal);
                    scaleAnimator(iconImg, 1.1f, 1f);
                    if (isClickValid) {
                        isClickValid = false;
                        onClick();
                    }
                    break;
                default:
                    break;
            }
            // Consumes every event, so this view keeps receiving the rest of the gesture after
            // ACTION_DOWN.
            return true;
        });
    }

    /**
     * view的缩放动画
     */
    private void scaleAnimator(View targetView, float start, float end) {
        // Runs scaleX and scaleY together for 200 ms; the overshoot interpolator (tension 2)
        // carries the icon briefly past the end scale before it settles.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(targetView, "scaleX", start, end);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(targetView, "scaleY", start, end);
        scaleXAnimator.setDuration(TOGGLE_ANIMATION_DURATION);
        scaleYAnimator.setDuration(TOGGLE_ANIMATION_DURATION);
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.setInterpolator(new OvershootInterpolator(2));
        animatorSet.start();
    }


    private View genNoteBtn(Context context) {
        RelativeLayout rootView = new RelativeLayout(context);
        // Replaces iconImg; the touch listener uses it to swap the pressed and normal images and
        // to run the scale animation.
        iconImg = new ImageView(context);
        iconImg.setImageResource(R.drawable.stu_pop_icon_normal);
        iconImg.setScaleType(ImageView.ScaleType.FIT_XY);
        int padding = DensityUtil.dp2px(context, 3);
        // The icon is inset 3dp on each side, so icon plus margins equals defaultSize; e.g.
        // defaultSize 140 and padding 6 give a 128 px icon.
        int iconSize = defaultSize - padding * 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconSize, iconSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(padding, padding, padding, padding);
        iconImg.setLayoutParams(params);

        rootView.addView(iconImg);

        return rootView;
    }

    private void onClick() {
        NoteManager.getInstance().show();
    }


    public void clear() {

    }
}

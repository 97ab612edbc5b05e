/*
 * Draws the floating notebook button on the current activity, lets the user drag it, and opens the
 * notebook on a tap. Its position is kept as fractions of screen width and content height. That
 * lets show rebuild the view after a size change and clamp it back inside the screen. The touch
 * listener tells taps from drags with a pixel threshold, moves the view by translation and updates
 * the fractions. A tap calls NoteManager.show, which in turn hides this button.
 */
package com.xh.note.btn;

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
import com.xh.note.NoteManager;
import com.xh.note.R;
import com.xh.xhcore.common.util.DensityUtil;

import frame.utils.MathUtil;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

public class BtnPopup {
    /**
     * 按钮大小
     */
    private static final int BTN_SIZE = 70;

    /**
     * Pixel distance on either axis that turns a press into a drag.
     */
    private static final int CLICK_MIX_DISTANCE = 10;
    /**
     * 弹出悬浮按钮动画时间
     */
    private static final int TOGGLE_ANIMATION_DURATION = 200;
    /**
     * Button edge length in pixels, which is BTN_SIZE dp converted for the display.
     */
    private int defaultSize;
    private View contentView;
    private boolean isShow;

    /**
     * 屏幕的高度
     */
    private int screenHeight;
    /**
     * 屏幕的宽度
     */
    private int screenWidth;
    /**
     * 笔记本按钮icon
     */
    private ImageView iconImg;

    /**
     * 当前状态按下的x，y坐标
     */
    private float downX;
    private float downY;

    /**
     * 上一次按下的位置
     */
    private int downLastX;
    private int downLastY;

    /**
     * 屏幕的百分比
     */
    private float curPercentX;
    private float curPercentY;

    /**
     * 是不是有效点击
     */
    private boolean isClickValid;

    public BtnPopup(Context context) {
        initConfig(context);
        // The button starts at the right edge, vertically centred. Example: width 1920, content
        // height 1000 and a 140 px button give x 1780 and y 430, stored as 0.927 and 0.43.
        int x = screenWidth - defaultSize;
        int y = (screenHeight - defaultSize) / 2;
        curPercentX = 1.0F * x / screenWidth;
        curPercentY = 1.0F * y / screenHeight;
        isShow = false;
    }

    private void initConfig(Context context) {
        defaultSize = DensityUtil.dp2px(context, BTN_SIZE);
        screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
    }

    /**
     * 将view显示在界面上
     *
     * @param activity 界面
     */
    public void show(BaseActivity activity) {
        // Screen size is read again because the activity may differ from when the fractions were
        // saved. hide then detaches any earlier view so only the new button is added.
        initConfig(activity);
        hide();
        contentView = genNoteBtn(activity);
        initListener();
        isShow = true;
        ViewGroup contentView = (ViewGroup) activity.getContentView();

        // The fractions are turned back into pixels and clamped so the whole button stays visible.
        // Example: 0.927 on a 1080 wide screen gives 1001, which is clamped to 940, and the
        // fraction becomes 0.870.
        int defaultX = (int) (curPercentX * screenWidth);
        int defaultY = (int) (curPercentY * screenHeight);
        int x = MathUtil.limitValue(0, screenWidth - defaultSize, defaultX);
        int y = MathUtil.limitValue(0, screenHeight - defaultSize, defaultY);
        curPercentX = 1.0F * x / screenWidth;
        curPercentY = 1.0F * y / screenHeight;

        // Position is set by translation rather than layout params, so dragging only has to change
        // translation.
        this.contentView.setTranslationX(x);
        this.contentView.setTranslationY(y);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.contentView.setLayoutParams(params);
        ViewUtil.addView(contentView, this.contentView, ViewUtil.ViewLevel.HIGH);
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * 将view从界面上面移除
     */
    public void hide() {
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }

    private void initListener() {
        contentView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    iconImg.setImageResource(R.drawable.stu_pop_icon_pressed);
                    scaleAnimator(iconImg, 1, 1.1f);
                    isClickValid = true;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // The drag start in pixels is computed from the stored fractions with the
                    // previous screen size; the size is then refreshed for clamping the moves.
                    downLastX = (int) (curPercentX * screenWidth);
                    downLastY = (int) (curPercentY * screenHeight);
                    screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
                    screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 处理拖动事件
                    final int tempMoveX = (int) (event.getRawX() - downX);
                    final int tempMoveY = (int) (event.getRawY() - downY);
                    // Once isClickValid is false it stays false for the rest of the gesture, so
                    // later small moves keep dragging. Example: moving 12 px right starts the
                    // drag, and moving back to 5 px still moves the button.
                    if (!isClickValid || Math.abs(tempMoveX) > CLICK_MIX_DISTANCE || Math.abs(tempMoveY) > CLICK_MIX_DISTANCE) {
                        isClickValid = false;
                        // The new position is the start plus the finger offset, clamped so the
                        // button stays on screen.
                        int x = MathUtil.limitValue(0, screenWidth - defaultSize, downLastX + tempMoveX);
                        int y = MathUtil.limitValue(0, screenHeight - defaultSize, downLastY + tempMoveY);
                        contentView.setTranslationX(x);
                        contentView.setTranslationY(y);
                        curPercentX = 1.0F * x / screenWidth;
                        curPercentY = 1.0F * y / screenHeight;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    iconImg.setImageResource(R.drawable.stu_pop_icon_normal);
                    scaleAnimator(iconImg, 1.1f, 1);
                    // Up and cancel both restore the icon; only a gesture that never passed the
                    // threshold opens the notebook.
                    if (isClickValid) {
                        isClickValid = false;
                        onClick();
                    }
                    break;
            }
            // Every event is consumed so the down, move and up sequence keeps coming to this
            // listener.
            return true;
        });
    }

    /**
     * 缩放的动画
     *
     * @param view view
     */
    private void scaleAnimator(View view, float from, float to) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", from, to);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", from, to);
        scaleXAnim.setDuration(TOGGLE_ANIMATION_DURATION);
        scaleYAnim.setDuration(TOGGLE_ANIMATION_DURATION);
        animatorSet.play(scaleXAnim).with(scaleYAnim);
        // Overshoot with tension 2 makes the scale briefly pass the target value before settling.
        animatorSet.setInterpolator(new OvershootInterpolator(2.f));
        animatorSet.start();
    }

    /**
     * 生成悬浮窗控件
     *
     * @param context context
     * @return View
     */
    private View genNoteBtn(Context context) {
        RelativeLayout content = new RelativeLayout(context);
        {
            iconImg = new ImageView(context);
            iconImg.setImageResource(R.drawable.stu_pop_icon_normal);
            iconImg.setScaleType(ImageView.ScaleType.FIT_XY);

            // The icon is inset 3 dp on each side within the button. Example: a 140 px button at
            // density 2 gives a 6 px margin and a 128 px icon.
            int margin = DensityUtil.dp2px(context, 3.0f);
            int iconSize = defaultSize - margin * 2;
            RelativeLayout.LayoutParams iconLP = new RelativeLayout.LayoutParams(iconSize, iconSize);
            iconLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            iconLP.setMargins(margin, margin, margin, margin);
            iconImg.setLayoutParams(iconLP);
            content.addView(iconImg);
        }
        return content;
    }

    /**
     * 点击按钮，打开笔记本
     */
    private void onClick() {
        NoteManager.getInstance().show(AppManager.getAppManager().currentActivity());
    }

    public void clear() {

    }
}

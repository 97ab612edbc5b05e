/*
 * Manages a draggable image button laid over an activity's content view. Each call to show builds
 * a new ImageView and places it by translation at the remembered position; the first time, it is
 * centered on a given view or put near the bottom-right corner, then kept within the screen. One
 * touch listener handles both dragging and clicking: a press that never moves past a small
 * distance counts as a click, which reaches the listener only while the button is enabled. hide
 * removes the button and drops the listener, so setOnClickListener must be called again after each
 * show.
 */
package com.xh.quickhandwrite.stu.view;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.quickwrite.R;

import frame.utils.MathUtil;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

/**
 * A draggable float button
 * 注意："可用" 意味着 可点击此悬浮按钮
 */
public class QuickWriteStuFloatLayout {


    /**
     * Pixel threshold on either axis; moving beyond it during a press cancels the click.
     */
    private static final int CLICK_MIX_DISTANCE = 10;

    private int defaultSize;//默认底部按钮区域的大小
    private int buttonRight;
    private int buttonBottom;
    private boolean enable = true;//是否可用 默认为可用
    private int screenWidth;
    private int screenHeight;
    /**
     * -1 means no position yet; once set, later show calls reuse it, so a dragged button reappears
     * where it was left.
     */
    private int curViewX = -1;//当前底部按钮区域的左上角X坐标
    private int curViewY = -1;//当前底部按钮区域的左上角Y坐标
    /**
     * 记录上一次点击事件坐标
     */
    private float downX;
    private float downY;
    /**
     * 记录动作结束后的位置坐标
     */
    private int downLastX;
    private int downLastY;
    private boolean isShow;


    public boolean isEnable() {
        return enable;
    }

    /**
     * 设置 可用或者不可用
     *
     * @param enable
     */
    public void setEnable(boolean enable) {
        // The flag is kept and applied again by show; swapping the icon needs a button created by
        // show.
        this.enable = enable;
        if (enable) {
            contentView.setImageResource(R.drawable.quick_write_float_icon);
        } else {
            contentView.setImageResource(R.drawable.quick_write_float_un_enableicon);
        }
    }

    private ImageView contentView;
    private View.OnClickListener clickListener;
    private boolean isClickValid;


    public QuickWriteStuFloatLayout(Context context) {
        initConfig(context);
        isShow = false;
    }

    public void show(BaseActivity mActivity, View view) {
        // Removing any previous button first keeps at most one on screen; this also clears
        // clickListener.
        hide();
        int centerX, centerY;
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            centerX = location[0] + view.getWidth() / 2;
            centerY = location[1] + view.getHeight() / 2;
        } else {
            centerX = -1;
            centerY = -1;
        }
        // Corner fallback: with width 1080, defaultSize 64 and buttonRight 10, centerX is 1080 -
        // 32 - 10 = 1038 and curViewX becomes 1006.
        if (centerX == -1 || centerY == -1) {
            Log.d("xhhyj", "show: 异常位置，设置为右下角");
            centerX = screenWidth - defaultSize / 2 - buttonRight;
            centerY = screenHeight - defaultSize / 2 - buttonBottom;
        }
        // The computed centre is used only when no position is remembered.
        if (curViewX == -1 || curViewY == -1) {
            curViewX = centerX - defaultSize / 2;
            curViewY = centerY - defaultSize / 2;
        }
        contentView = genNoteBtn(mActivity);
        setEnable(enable);
        initListener();
        isShow = true;
        ViewGroup mContentView = (ViewGroup) mActivity.getContentView();
        // Limits each coordinate to the range from 0 to the screen size minus the button size,
        // keeping the whole button on screen.
        curViewX = MathUtil.limitValue(0, screenWidth - defaultSize, curViewX);
        curViewY = MathUtil.limitValue(0, screenHeight - defaultSize, curViewY);
        contentView.setTranslationX(curViewX);
        contentView.setTranslationY(curViewY);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);
        ViewUtil.addView(mContentView, contentView, ViewUtil.ViewLevel.HIGH);
    }

    /**
     * 生成按钮对象
     *
     * @param context 上下文
     * @return 对应的view对象
     */
    private ImageView genNoteBtn(Context context) {
        ImageView contentView = new ImageView(context);
        contentView.setScaleType(ImageView.ScaleType.FIT_XY);
        return contentView;
    }

    public void clearAll() {

    }

    public void hide() {
        ViewUtil.removeFromParent(contentView);
        isShow = false;
        clickListener = null;
    }

    /**
     * 设置按钮事件监听
     */
    private void initListener() {
        // Returning true consumes every event that reaches the button.
        contentView.setOnTouchListener((v, event) -> {
            //仅处理落点在按钮区域内的事件
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    //判断是否为点击事件
                    if (isClickValid) {
                        isClickValid = false;
                        onClick();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    isClickValid = true;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    downLastX = curViewX;
                    downLastY = curViewY;
                    // Screen size is read again on each press, so the drag limits follow the
                    // current activity.
                    screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
                    screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
                    break;
                case MotionEvent.ACTION_MOVE:
                    //处理拖动操作
                    int offsetX = (int) (event.getRawX() - downX);
                    int offsetY = (int) (event.getRawY() - downY);
                    //移动超过一定距离则不再视为点击
                    if (!isClickValid || Math.abs(offsetX) > CLICK_MIX_DISTANCE || Math.abs(offsetY) > CLICK_MIX_DISTANCE) {
                        isClickValid = false;
                    }
                    // Positions are computed from the press origin rather than the last move, so
                    // integer truncation does not build up over many moves.
                    curViewX = MathUtil.limitValue(0, screenWidth - defaultSize, downLastX + offsetX);
                    curViewY = MathUtil.limitValue(0, screenHeight - defaultSize, downLastY + offsetY);
                    contentView.setTranslationX(curViewX);
                    contentView.setTranslationY(curViewY);
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    /**
     * 处理点击事件
     */
    private void onClick() {
        if (enable && clickListener != null) {//按钮可用的前提下，处理点击事件
            clickListener.onClick(contentView);
        }
    }

    /**
     * 设置点击事件监听器
     *
     * @param clickListener 待设置的监听对象
     */
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     *  初始化配置
     * @param context
     */
    private void initConfig(Context context) {
        // Sizes are read once, in pixels; buttonRight and buttonBottom set the margin for the
        // corner fallback.
        defaultSize = (int) context.getResources().getDimension(com.xh.business_module.R.dimen.dp_64);
        screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
        buttonRight = (int) context.getResources().getDimension(com.xh.business_module.R.dimen.dp_10);
        buttonBottom = (int) context.getResources().getDimension(com.xh.business_module.R.dimen.dp_14);
    }
}

/*
 * Shows a draggable floating image button on top of an activity's content view and reports taps to
 * a listener only while enabled. show places the button centred on a given view, or near the top
 * right when there is no usable location, and adds it at a high view level. The last position is
 * kept in curViewX and curViewY, so later calls to show reuse it. The touch listener drags the
 * button by the finger's offset from its start. An up or cancel event counts as a tap only if the
 * finger never moved more than 10 px on either axis.
 */
package com.xh.business_module.customview;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xh.business_module.R;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;

import frame.utils.MathUtil;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

public class AiTeaPreviewFloatSipLayout {

    /**
     * Pixel threshold on each axis. For example, a down at rawX 500 and a move to 506 gives
     * changeX 6, which is still a tap; a move to 512 gives 12, which is a drag.
     */
    private static final int CLICK_MIX_DISTANCE = 10;
    private View.OnClickListener clickListener;

    private ImageView contentView;

    private boolean enable = true;
    private int defaultSize;
    private int screenWidth;
    private int screenHeight;

    private int buttonRight;
    private int buttonBottom;

    /**
     * A value of -1 means no position yet. show then computes one; otherwise the value left from
     * earlier shows and drags is reused.
     */
    private int curViewX = -1;
    private int curViewY = -1;

    private int downLastX;
    private int downLastY;
    private float downX;
    private float downY;
    private boolean isClickValid;

    private boolean isShow;



    public AiTeaPreviewFloatSipLayout(Context mContext) {
        initConfig(mContext);
        isShow = false;
    }


    public boolean isEnable() {
        return enable;
    }

    /**
     * onClick reads this flag, so a disabled button still drags but never calls the listener.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        if (contentView != null) {
            contentView.setImageResource(R.drawable.icon_ai_task_next);
        }
    }

    /**
     * hide runs first and clears clickListener, so setOnClickListener must be called after show
     * for taps to reach it.
     */
    public void show(BaseActivity activity, View point) {
        hide();
        int locationX = -1;
        int locationY = -1;
        if (point != null) {
            int[] location = new int[2];
            point.getLocationOnScreen(location);
            locationX = location[0] + point.getWidth() / 2;
            locationY = location[1] + point.getHeight() / 2;
        }

        // The fallback keeps the button's right edge buttonRight from the screen edge. For
        // example, with a width of 1080, defaultSize 64 and buttonRight 30, locationX is 1018,
        // curViewX becomes 986 and the right edge sits at 1050.
        if (locationX == -1 || locationY == -1) {
            Log.d("xhhyj", "show: 异常位置，设置为右上角");
            locationX = screenWidth - defaultSize / 2 - buttonRight;
            locationY = 200;
        }
        // The location is the button's centre, so half the size is taken off to get the top-left
        // translation. For example, a 40x40 view at (100,300) has its centre at (120,320), which
        // gives (88,288) when defaultSize is 64.
        if (curViewX == -1 || curViewY == -1) {
            curViewX = locationX - defaultSize / 2;
            curViewY = locationY - defaultSize / 2;
        }
        // A new ImageView is created for each show, so the touch listener and image are set on it
        // again here.
        contentView = genNoteBtn(activity);
        setEnable(enable);
        initListener();
        isShow = true;
        ViewGroup root = (ViewGroup) activity.getContentView();
        // Bounded by 0 and screen size minus defaultSize, so the whole button stays on screen even
        // when a stored position came from a larger screen.
        curViewX = MathUtil.limitValue(0, screenWidth - defaultSize, curViewX);
        curViewY = MathUtil.limitValue(0, screenHeight - defaultSize, curViewY);
        contentView.setTranslationX(curViewX);
        contentView.setTranslationY(curViewY);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);
        ViewUtil.addView(root, contentView, ViewUtil.ViewLevel.HIGH);
    }

    private ImageView genNoteBtn(Context context) {
        ImageView res = new ImageView(context);
        res.setImageResource(R.drawable.icon_ai_task_next);
        res.setScaleType(ImageView.ScaleType.FIT_XY);
        return res;
    }

    public void clearAll() {

    }

    public void hide() {
        ViewUtil.removeFromParent(contentView);
        isShow = false;
        this.clickListener = null;
    }


    /**
     * The lambda shares the drag fields with this object, and only one gesture is tracked at a
     * time.
     */
    private void initListener() {
        contentView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isClickValid = true;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    downLastX = curViewX;
                    downLastY = curViewY;
                    // Screen size is read again at each touch-down so that the drag bounds follow
                    // the current activity.
                    screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
                    screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
                    break;
                case MotionEvent.ACTION_MOVE:
                    int changeX = (int) (event.getRawX() - downX);
                    int changeY = (int) (event.getRawY() - downY);
                    if (isClickValid && (Math.abs(changeX) > CLICK_MIX_DISTANCE || Math.abs(changeY) > CLICK_MIX_DISTANCE)) {
                        isClickValid = false;
                    }
                    // The new position is the position at touch-down plus the finger's total
                    // offset, not a sum of per-move steps, so rounding does not build up.
                    curViewX = MathUtil.limitValue(0, screenWidth - defaultSize, downLastX + changeX);
                    curViewY = MathUtil.limitValue(0, screenHeight - defaultSize, downLastY + changeY);
                    contentView.setTranslationX(curViewX);
                    contentView.setTranslationY(curViewY);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Cancel is treated like up, so a cancelled gesture that never moved far still
                    // counts as a tap.
                    if (isClickValid) {
                        isClickValid = false;
                        onClick();
                    }
                    break;
                default:
                    break;
            }
            // Every event is consumed, so the view's own click handling never runs; taps reach the
            // listener only through onClick.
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

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The dimensions are read from resources in pixels. Screen size comes from the app's current
     * activity, not from mContext.
     */
    private void initConfig(Context mContext) {
        defaultSize = (int) mContext.getResources().getDimension(R.dimen.dp_64);
        screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
        buttonRight = (int) mContext.getResources().getDimension(R.dimen.dp_30);
        buttonBottom = (int) mContext.getResources().getDimension(R.dimen.dp_14);
    }

}

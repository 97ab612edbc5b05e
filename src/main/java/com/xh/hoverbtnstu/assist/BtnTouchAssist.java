/*
 * Lets the user drag a floating button container up and down by touching sivDirect, and treats a
 * short press as a click. On down it records the raw pointer and contentView's top. Each move
 * shifts the top margin by the vertical delta, clamped between minTop and a maxTop worked out from
 * the screen height. On up or cancel it calls the click callback if the pointer never strayed
 * beyond the threshold. fixTop and releaseMinTop pin and unpin the position, which hasTouch
 * reports together with whether a drag has happened.
 */
package com.xh.hoverbtnstu.assist;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.xh.hoverbtnstu.BtnTopLayout;
import com.xh.hoverbtnstu.view.BtnContentView;
import com.xh.hoverbtnstu.view.StretchImgView;
import com.xh.smartclassstu.R;

import frame.utils.ScreenUtil;

public class BtnTouchAssist {

    private final static String TAG = "BtnTouchAssist";
    /**
     * Per-axis limit in pixels: moving more than 10 on either axis turns the gesture into a drag
     * and cancels the click.
     */
    private static final int CLICK_MIX_DISTANCE = 10;
    private static final int ALPHA_TIME = 3000;
    private boolean isClickValid;
    /**
     * Set on the first move and never cleared here, so once a drag has happened hasTouch() stays
     * true.
     */
    private boolean hasTouch;
    /**
     * contentView's top at ACTION_DOWN; drag deltas are added to this value, not to the current
     * top.
     */
    private int downLastY;
    private float downX;
    private float downY;
    private int minTop;
    private int fixTop;
    private boolean hasFixPosition;
    private int screenHeight;
    private BtnContentView contentView;
    private int shadowTop;
    private BtnTopLayout mBtnTopLayout;
    private int timeHeight;
    private StretchImgView sivDirect;

    private OnBtnClickListener onBtnClickListener;

    public BtnTouchAssist(Activity activity, BtnContentView contentView, BtnTopLayout btnTopLayout,StretchImgView sivDirect, OnBtnClickListener onBtnClickListener) {
        this.contentView = contentView;
        this.mBtnTopLayout = btnTopLayout;
        this.sivDirect = sivDirect;
        this.onBtnClickListener = onBtnClickListener;
        initConfig(activity);
        initListener();
    }

    /**
     * Pins the view at the dp_121 offset and makes hasTouch() report true until releaseMinTop;
     * dragging is still possible, because the move handler ignores the pin.
     */
    public void fixTop() {
        contentView.setMarginTop(fixTop);
        hasFixPosition = true;
    }

    public void releaseMinTop() {
        hasFixPosition = false;
    }

    public boolean hasTouch() {
        return hasTouch || hasFixPosition;
    }

    private void initConfig(Activity context) {
        minTop = (int) context.getResources().getDimension(R.dimen.dp_61);
        fixTop = (int) context.getResources().getDimension(R.dimen.dp_121);
        // Read once at construction and never updated afterwards.
        screenHeight = ScreenUtil.getContentHeight(context);
        timeHeight = (int) context.getResources().getDimension(R.dimen.dp_51);
        shadowTop = (int) context.getResources().getDimension(R.dimen.dp_20);
    }

    private void initListener() {
        sivDirect.setOnTouchListener(mOnTouchListener);
    }

    private View.OnTouchListener mOnTouchListener = (view, motionEvent) -> {
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                isClickValid = true;
                downX = motionEvent.getRawX();
                downY = motionEvent.getRawY();
                downLastY = contentView.getTop();
                Log.d(TAG, "ACTION_DOWN: downX: " + downX + " downY: " + downY + " downLastY: " + downLastY);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                hasTouch = true;
                int changeX = (int) (motionEvent.getRawX() - downX);
                int changeY = (int) (motionEvent.getRawY() - downY);
                Log.d(TAG, "ACTION_MOVE: changeX: " + changeX + " changeY: " + changeY);
                // Once the click is invalid it stays invalid for the rest of the gesture; moving
                // 12 px and then back to 0 still gives no click.
                if (!isClickValid || Math.abs(changeX) > CLICK_MIX_DISTANCE || Math.abs(changeY) > CLICK_MIX_DISTANCE) {
                    isClickValid = false;
                }
                // For example, downLastY 200 and changeY -180 give 20, which is then raised to
                // minTop.
                int top = downLastY + changeY;
                top = Math.max(top, minTop);
                int maxTop = getMaxTop();
                top = Math.min(top, maxTop);
                Log.d(TAG, "ACTION_MOVE: maxTop: " + maxTop + " top: " + top);
                contentView.setMarginTop(top);
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture that stayed within the threshold also fires the click.
            case MotionEvent.ACTION_UP:
                delayToAlpha();
                if (isClickValid) {
                    onClick();
                }
                break;
        }
        // Every event is consumed so the listener keeps getting the rest of the gesture.
        return true;
    };

    private void onClick() {
        if (onBtnClickListener != null) {
            onBtnClickListener.onClick();
        }
    }

    private int getMaxTop() {
        // Reserves the time height (only when the top layout is visible), the shadow and
        // sivDirect's height; for example 1000 − (51 + 20 + 80) = 849 px.
        int borderHeight = (mBtnTopLayout.isVisibility() ? timeHeight : 0) + shadowTop + sivDirect.getHeight();
        return screenHeight - borderHeight;
    }

    private void delayToAlpha() {

    }

    public interface OnBtnClickListener {
        void onClick();
    }

}

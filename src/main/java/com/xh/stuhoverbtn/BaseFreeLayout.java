/*
 * Wraps a view built by a subclass as a draggable floating button, placed inside a host container
 * with translation offsets. The constructor builds the view and attaches one touch listener. That
 * listener tells taps from drags and moves the view while dragging. When a tap is released it
 * calls onClick, which forwards to the listener given to setOnClickListener. show() attaches the
 * view and records the screen size that bounds dragging. The last dragged position is kept in
 * nowLeft and nowTop and reused by later shows.
 */
package com.xh.stuhoverbtn;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.R;
import com.xh.common.log.LLog;

import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

public abstract class BaseFreeLayout {
    private View contentView;
    private boolean isShow;
    /**
     * Called from the constructor, so it runs before any subclass field initializers; it must
     * return a non-null view because the constructor uses it straight away.
     */
    protected abstract View createView(Context context);
    private int buttonSize;
    private static final String TAG = "BaseFreeLayout";
    private float downX;//手指按下的坐标
    private float downY;
    private static final int CLICK_MIX_DISTANCE = 10;//最小点击距离
    private boolean isClickValid;//是否视为点击事件
    private int downLastX;//手指按下时窗口的坐标
    private int downLastY;
    private int screenWidth;
    private int screenHeight;
    /**
     * -1 means no position yet, in which case show() adopts its arguments; otherwise show() keeps
     * the last dragged spot.
     */
    private int nowLeft = -1;
    private int nowTop = -1;
    private View.OnClickListener mOnClickListener;

    public BaseFreeLayout(Context context) {
        contentView = createView(context);
        buttonSize = getButtonSize(context);
        // mOnTouchListener is already assigned here, because field initializers run before the
        // constructor body.
        contentView.setOnTouchListener(mOnTouchListener);
    }

    public View getContentView() {
        return contentView;
    }

    public void setEnable(boolean enable) {
        contentView.setEnabled(enable);
    }

    /**
     * Side length in pixels, used both for the layout params and for the drag bounds in getMaxLeft
     * and getMaxTop; subclasses can override it.
     */
    public int getButtonSize(Context context) {
        return (int) context.getResources().getDimension(R.dimen.dp_68);
    }

    public void onClick(){
        if (mOnClickListener!=null){
            mOnClickListener.onClick(contentView);
        }
    }
    public void setOnClickListener(View.OnClickListener onClickListener){
        this.mOnClickListener=onClickListener;
    }


    /**
     * Returning true for every event keeps MOVE and UP coming to this view after DOWN. It also
     * stops the view's own click handling from running, so taps reach callers only through
     * onClick().
     */
    private View.OnTouchListener mOnTouchListener = (v, event) -> {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                isClickValid=true;
                downX = event.getRawX();
                downY = event.getRawY();
                // Offsets are measured from the translation at press time, so a drag continues
                // from where the button already sits.
                downLastX= (int) contentView.getTranslationX();
                downLastY= (int) contentView.getTranslationY();
                Log.d(TAG, "ACTION_DOWN: downX: " + downX + " downY: " + downY+" downLastX: "+downLastX+" downLastY: "+downLastY);
                break;

            }

            case MotionEvent.ACTION_MOVE: {
                int changeX = (int) (event.getRawX() - downX);
                int changeY = (int) (event.getRawY() - downY);
                Log.d(TAG, "ACTION_MOVE: changeX: " + changeX + " changeY: " + changeY);
                // A move within 10 px on both axes from the press point still counts as a tap.
                // Once either axis goes past that, isClickValid stays false until the next DOWN,
                // so moving back near the start does not restore the tap.
                if (isClickValid&&Math.abs(changeX)<=CLICK_MIX_DISTANCE&&Math.abs(changeY)<=CLICK_MIX_DISTANCE){
                    break;
                }
                isClickValid=false;
                // Example: translation is (50,60) at press and the finger moves +30,+5. changeX 30
                // exceeds the limit, so left = 50+30 = 80 and top = 60+5 = 65, each clamped to the
                // range 0..getMaxLeft() or 0..getMaxTop().
                int top=Math.min(Math.max(downLastY+changeY,0),getMaxTop());
                int left=Math.min(Math.max(downLastX+changeX,0),getMaxLeft());
                Log.d(TAG, "ACTION_MOVE: left: " + left+" top: "+top);
                nowLeft=left;
                nowTop=top;
                contentView.setTranslationX(nowLeft);
                contentView.setTranslationY(nowTop);
                break;
            }

            // UP falls through to CANCEL, so a cancelled gesture that never left the tap zone also
            // triggers onClick().
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL: {
                if (isClickValid){
                    onClick();
                }
                break;
            }
        }

        return true;
    };
    public void show(Activity activity, ViewGroup mainView, int left, int top) {
        // The passed position applies only until the button has one; after a drag or an earlier
        // show, it is ignored.
        if (nowLeft==-1) {
            nowLeft=left;
        }
        if (nowTop==-1) {
            nowTop=top;
        }
        // These are refreshed on each show, so the drag bounds follow the size of the current
        // activity.
        screenWidth = ScreenUtil.getScreenWidth(activity);
        screenHeight = ScreenUtil.getContentHeight(activity);
        // Detaching first lets show() be called repeatedly, as FreeBtnManager.removeLayout does,
        // with the view added to mainView again each time.
        ViewUtil.removeFromParent(contentView);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(buttonSize, buttonSize);
        contentView.setLayoutParams(params);
        ViewUtil.addView(mainView, contentView, ViewUtil.ViewLevel.HIGH);
        isShow = true;
        LLog.d("BaseLayout", "show: left = " + nowLeft + " nowTop = " + nowTop + " screenHeight = " + screenHeight + " screenWidth = " + screenWidth);
        contentView.setTranslationX(nowLeft);
        contentView.setTranslationY(nowTop);
    }

    public void dismiss() {
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }
    /**
     * Largest X translation that keeps the whole button inside the width recorded by the last
     * show(); getMaxTop does the same for the height.
     */
    public int getMaxLeft(){
        return screenWidth-buttonSize;
    }
    public int getMaxTop(){
        return screenHeight-buttonSize;
    }

    /**
     * Reads the live translation, so FreeBtnManager can show a layout again where it currently
     * sits.
     */
    public int getLeft(){
       return (int) contentView.getTranslationX();
    }
    public int getTop(){
        return (int) contentView.getTranslationY();

    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

}

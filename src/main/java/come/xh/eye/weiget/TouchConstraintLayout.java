/*
 * Provides a ConstraintLayout the user can drag around the screen. Its place is kept in static
 * fractions of the screen size, shared by every instance, so a new instance or a resized screen
 * keeps the same relative spot. A touch down records the raw point and the starting offset. A move
 * of at least 10 px on both axes translates the view, clamped so a defaultSize square stays on
 * screen, then updates the fractions and intercepts further events from children. upLayout
 * reapplies the stored fractions after the screen size changes.
 */
package come.xh.eye.weiget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.xh.common.base.AppManager;
import com.xh.view.util.DisplayUtil;

import frame.utils.MathUtil;
import frame.utils.ScreenUtil;

public class TouchConstraintLayout extends ConstraintLayout {
    public int screenWidth;
    public int screenHeight;


    /**
     * -1 means no position stored yet; init then sets a default.
     */
    public static float curPercentX = -1;
    public static float curPercentY = -1;
    /**
     * Size used for clamping, so the view's far edge stays at least this far inside the screen.
     */
    public static int defaultSize;
    private float downX;
    private float downY;
    /**
     * Translation in px at touch down, rebuilt from the stored fractions.
     */
    private static int downLastX;
    private static int downLastY;
    private boolean isDrag;


    public TouchConstraintLayout(Context context) {
        super(context);
        init(context);
    }

    public TouchConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        defaultSize = DisplayUtil.dp2px(context, 90);
        screenWidth = ScreenUtil.getScreenWidth(context);
        // The context must be an Activity; any other context throws ClassCastException.
        screenHeight = ScreenUtil.getContentHeight((Activity) context);
        if (curPercentX == -1 || curPercentY == -1) {
            // The width terms cancel, leaving 20 dp from the left. lastY equals screenHeight, so
            // curPercentY starts at 1.0, which upLayout clamps to screenHeight - defaultSize.
            int lastX = screenWidth - screenWidth + DisplayUtil.dp2px(context, 20);
            int lastY = screenHeight;
            curPercentX = lastX * 1f / screenWidth;
            curPercentY = lastY * 1f / screenHeight;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While dragging, children get none of the remaining gesture.
        if (isDrag) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float currentX;
        float currentY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                currentX = event.getRawX() - downX;
                currentY = event.getRawY() - downY;
                // Both axes must pass 10 px, so dx 50 with dy 5 does not move the view.
                if (Math.abs(currentX) >= 10 && Math.abs(currentY) >= 10) {
                    int realX = (int) currentX;
                    int realY = (int) currentY;
                    // Start offset plus delta, clamped; e.g. width 1920 with defaultSize 180
                    // allows X from 0 to 1740.
                    realX = MathUtil.limitValue(0, screenWidth - defaultSize, realX + downLastX);
                    realY = MathUtil.limitValue(0, screenHeight - defaultSize, realY + downLastY);
                    setTranslationX(realX);
                    setTranslationY(realY);
                    curPercentX = realX * 1.0f / screenWidth;
                    curPercentY = realY * 1.0f / screenHeight;
                    isDrag = true;
                    // isDrag is now true, so this returns true and the move is consumed without
                    // reaching super.
                    return onInterceptTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                downX = event.getRawX();
                downY = event.getRawY();
                // The offset uses the dimensions from before the refresh below.
                downLastX = (int) (curPercentX * screenWidth);
                downLastY = (int) (curPercentY * screenHeight);
                screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
                screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
                break;
        }

        return super.dispatchTouchEvent(event);
    }


    /**
     * Example: a stored fraction of 0.5 on a 1920 px width gives 960 px, clamped, then saved back
     * as a fraction.
     */
    public void upLayout(Activity activity) {
        screenWidth = ScreenUtil.getScreenWidth(activity);
        screenHeight = ScreenUtil.getContentHeight(activity);
        int lastX = (int) (curPercentX * screenWidth);
        int lastY = (int) (curPercentY * screenHeight);
        lastX = MathUtil.limitValue(0, screenWidth - defaultSize, lastX);
        lastY = MathUtil.limitValue(0, screenHeight - defaultSize, lastY);
        curPercentX = lastX * 1.0f / screenWidth;
        curPercentY = lastY * 1.0f / screenHeight;
        setTranslationX(lastX);
        setTranslationY(lastY);
    }
}

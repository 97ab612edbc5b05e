/*
 * A frame the user can drag around the screen, with its position kept as static fractions of the
 * screen size so every instance reuses the last spot. onInterceptTouchEvent lets touches reach the
 * children until movement passes the touch slop, and then takes over the gesture. onTouchEvent
 * then moves the frame by translation, clamped so the first child stays on screen, and stores the
 * new fractions. onMeasure picks a default spot near the bottom-right on first use, and upLayout
 * reapplies the stored fractions.
 */
package com.xh.business_module.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.xh.view.util.DisplayUtil;

import frame.utils.MathUtil;
import frame.utils.ScreenUtil;

public class TouchConstraintLayout extends FrameLayout {

    private int scaledTouchSlop;
    private boolean isDrag;
    private float downX;
    private float downY;
    private int downLastX;
    private int downLastY;

    /**
     * screenHeight is 10dp less than the real screen height, which keeps the lowest position 10dp
     * above the bottom edge.
     */
    public int screenWidth;
    public int screenHeight;
    private int childWidth;
    private int childHeight;

    /**
     * A value of -1 means no position has been chosen yet; onMeasure then replaces both fractions.
     */
    public static float curPercentX = -1f;//横向位置占屏幕宽度的比例
    public static float curPercentY = -1f;//纵向位置占屏幕高度的比例

    public TouchConstraintLayout(Context context) {
        super(context);
        init(context);
    }

    public TouchConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);
        screenHeight = screenHeight - DisplayUtil.dp2px(getContext(), 10);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(getChildCount()==0) return;
        childWidth = getChildAt(0).getMeasuredWidth();
        childHeight = getChildAt(0).getMeasuredHeight();
        // Default is 40dp in from the right and bottom limits. For example, with a width of 1080,
        // a child 200 wide and 40dp = 120px, leftw is 760 and curPercentX is about 0.704.
        if(curPercentX==-1||curPercentY==-1){
            int leftw = (screenWidth - childWidth)- DisplayUtil.dp2px(getContext(),40);
            int lefth = (screenHeight - childHeight)- DisplayUtil.dp2px(getContext(),40);
            curPercentX = (1.0f*leftw)/screenWidth;
            curPercentY = (1.0f*lefth)/screenHeight;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int act = ev.getActionMasked();
        switch (act) {
            // Records the raw touch point and the translation the gesture starts from;
            // onTouchEvent records the same, because a down may reach only one of them.
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                downX = ev.getRawX();
                downY = ev.getRawY();
                downLastX = (int)(screenWidth*curPercentX);
                downLastY = (int)(screenHeight*curPercentY);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int diffX = (int) (ev.getRawX() - downX);
                int diffY = (int) (ev.getRawY() - downY);
                // Only the first move past the slop returns true, which takes the gesture away
                // from the children. Later events then go straight to onTouchEvent.
                if (!isDrag&&(Math.abs(diffX) >= scaledTouchSlop || Math.abs(diffY) >= scaledTouchSlop)) {
                    isDrag = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int act = event.getActionMasked();
        switch (act) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                downLastX = (int)(screenWidth*curPercentX);
                downLastY = (int)(screenHeight*curPercentY);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int diffX = (int) (event.getRawX() - downX);
                int diffY = (int) (event.getRawY() - downY);
                // Moves are applied only after interception has flagged a drag, and isDrag is
                // reset on each down.
                if (isDrag) {
                    int moveX = downLastX + diffX;
                    int moveY = downLastY + diffY;
                    // Clamps so the child stays fully on screen: with a width of 1080 and a child
                    // 200 wide, a drag to 950 stops at 880.
                    int leftMax =  screenWidth - childWidth;
                    int topMax =  screenHeight - childHeight;
                    moveX = MathUtil.limitValue(0,leftMax,moveX);
                    moveY = MathUtil.limitValue(0,topMax,moveY);
                    setTranslationX(moveX);
                    setTranslationY(moveY);
                    curPercentX = (1.0f*moveX)/screenWidth;
                    curPercentY = (1.0f*moveY)/screenHeight;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Converts the stored fractions back to pixels with the current sizes and clamps them. The
     * clamped fractions are saved back so a later drag starts from the visible spot.
     */
    public void upLayout(Activity activity){
        int moveX = (int)(screenWidth*curPercentX);
        int moveY = (int)(screenHeight*curPercentY);
        int leftMax =  screenWidth - childWidth;
        int topMax =  screenHeight - childHeight;
        moveX = MathUtil.limitValue(0,leftMax,moveX);
        moveY = MathUtil.limitValue(0,topMax,moveY);
        curPercentX = (1.0f*moveX)/screenWidth;
        curPercentY = (1.0f*moveY)/screenHeight;
        setTranslationX(moveX);
        setTranslationY(moveY);
    }
}

/*
 * A draggable floating bar that lays its visible children out in one horizontal row. Child 0 is a
 * fold toggle built in code, and the content child at index 1 is shown or hidden by that toggle.
 * Once a finger moves past the touch slop, touches are taken from the children and the bar moves
 * by translation, kept inside a range recomputed in onLayout. The position is also kept as
 * fractions of the screen size in curPercentX/Y. The layoutRightBottom and upLayout calls set
 * isUnDraged, so every later layout pass pins the bar near the bottom right until a drag clears
 * that flag.
 */
package com.xh.business_module.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.util.DensityUtil;

import frame.utils.ScreenUtil;

public class DragFoldLayout extends ViewGroup {

    /**
     * Raw screen coordinates of the last ACTION_DOWN; every move distance in both touch handlers
     * is measured from these.
     */
    private float downX;
    private float downY;
    /**
     * Current translation as a fraction of screen width and height. ACTION_DOWN turns it back into
     * pixels, so 0.4 on a 1080-wide screen resumes from translationX 432.
     */
    public float curPercentX;
    public float curPercentY;
    private int scaledTouchSlop;

    public int screenWidth;
    public int screenHeight;
    private ImageView ivFold;
    private boolean isDrag;
    /**
     * Translation range refreshed in onLayout when the bounds change; a drag step that lands
     * outside it is dropped.
     */
    private int minTranslationX;
    private int minTranslationY;
    private int maxTranslationX;
    private int maxTranslationY;
    /**
     * Size of child 1 plus right and bottom padding, set in onMeasure and used to place the bar at
     * the bottom right.
     */
    private int childWidth;
    private int childHeight;
    private int height = DensityUtil.dp2px(56);
    private int margin = DensityUtil.dp2px(5);
    private int foldWidth = DensityUtil.dp2px(24);
    private FrameLayout foldLayout;
    private PopupWindow popupWindow;
    /**
     * While true, every onLayout reapplies bottom-right placement; the layout calls set it and the
     * start of a drag clears it.
     */
    private boolean isUnDraged;
    /**
     * Window position captured on the first layout and subtracted during placement, so
     * translations aim at screen coordinates instead of the parent's origin.
     */
    private int[] locationInWindow = new int[2];
    private boolean getFirstPos = true;
    private boolean isBlue;
    /**
     * Margins reused by every re-pin that onLayout triggers; init starts offsetY at -20dp.
     */
    private int offsetX;
    private int offsetY;
    private int downLastX;
    private int downLastY;
    int l;
    int r;
    int t;
    int b;

    public DragFoldLayout(Context context) {
        super(context);
        init(context, null);
    }

    public DragFoldLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getRealScreenHeight(context);
        // This local margin shadows the 5dp field and only seeds offsetY.
        int margin = DisplayUtil.dp2px(getContext(), -20);
        offsetY = margin;
        setBackgroundResource(R.drawable.bg_float_bar);
        addFoldView();
    }


    /**
     * Adding foldLayout at index 0 makes the content that is added later child 1, which onMeasure
     * and the click handler address by index. ivFold starts selected, meaning expanded: a narrow
     * foldWidth button with child 1 visible. The HorseRaceView exists from the start but is
     * attached only while folded.
     */
    private void addFoldView() {
        foldLayout = new FrameLayout(getContext());
        foldLayout.setBackgroundResource(R.drawable.bg_fold_gray);
        LayoutParams params = new LayoutParams(height, height);
        HorseRaceView horseRaceView = new HorseRaceView(getContext());
        horseRaceView.setColor(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorPrimaryVeryLight));
        horseRaceView.setLayoutParams(params);

        ivFold = new ImageView(getContext());
        int pad = DensityUtil.dp2px(7);
        ivFold.setPadding(pad, pad, pad, pad);
        ivFold.setImageResource(R.drawable.ic_fold_gray);
        LayoutParams params1 = new LayoutParams(foldWidth, height);
        ivFold.setLayoutParams(params1);
        foldLayout.addView(ivFold);
        addView(foldLayout, 0);
        ivFold.setSelected(true);
        ivFold.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means expanded, so the button shrinks to foldWidth with 7dp padding and
                // the HorseRaceView is removed. Folded widens it to a 56dp square with 20dp
                // padding and inserts the HorseRaceView behind it at index 0.
                ivFold.setSelected(!ivFold.isSelected());
                if (ivFold.isSelected()) {
                    ivFold.getLayoutParams().width = foldWidth;
                    ivFold.setPadding(pad, pad, pad, pad);
                    foldLayout.removeView(horseRaceView);
                } else {
                    ivFold.getLayoutParams().width = height;
                    int i = DensityUtil.dp2px(20);
                    ivFold.setPadding(i, i, i, i);
                    foldLayout.addView(horseRaceView, 0);
                }
                switchBtn(ivFold.isSelected());
                // Reassigning the mutated params requests a layout, so the width change takes
                // effect.
                ivFold.setLayoutParams(ivFold.getLayoutParams());
                View childAt = getChildAt(1);
                if (childAt != null) {
                    childAt.setVisibility(ivFold.isSelected() ? VISIBLE : GONE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private boolean isFold() {
        return !ivFold.isSelected();
    }

    /**
     * The flag is true for the expanded state, which shows the fold icon; the folded state shows
     * the open icon. Each uses blue or gray drawables depending on isBlue. Only the expanded
     * branch resets the width.
     */
    private void switchBtn(boolean isFlod) {
        if (isFlod) {
            ivFold.getLayoutParams().width = foldWidth;
            if (isBlue) {
                ivFold.setImageResource(R.drawable.ic_fold_white);
                foldLayout.setBackgroundResource(R.drawable.bg_fold_blue);
            } else {
                ivFold.setImageResource(R.drawable.ic_fold_gray);
                foldLayout.setBackgroundResource(R.drawable.bg_fold_gray);
            }
        } else {
            if (isBlue) {
                ivFold.setImageResource(R.drawable.ic_open_white);
                foldLayout.setBackgroundResource(R.drawable.bg_open_blue_dark);
            } else {
                ivFold.setImageResource(R.drawable.ic_open_blue);
                foldLayout.setBackgroundResource(R.drawable.bg_open_gray);
            }
        }
    }

    public void blueStyle() {
        // The flag is set before the guard, so later switchBtn calls still pick blue drawables.
        isBlue = true;
        if (foldLayout == null) return;
        switchBtn(ivFold.isSelected());
        setBackgroundResource(R.drawable.bg_open_blue_dark);
        setPadding(0, 0, 0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // The start translation is rebuilt from the stored fractions, so a new drag continues
            // from where the bar currently sits.
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                downX = event.getRawX();
                downY = event.getRawY();
                downLastX = (int) (curPercentX * screenWidth);
                downLastY = (int) (curPercentY * screenHeight);

                l = getLeft();
                r = getRight();
                t = getTop();
                b = getBottom();

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getRawX();
                float moveY = event.getRawY();
                float distanceX = moveX - downX;
                float distanceY = moveY - downY;
                int offsetX = (int) distanceX;
                int offsetY = (int) distanceY;
                // Once the finger moves past the touch slop, take over the gesture as a drag
                if (!isDrag && (Math.abs(offsetX) >= scaledTouchSlop || Math.abs(offsetY) >= scaledTouchSlop)) {
                    if (popupWindow != null && popupWindow.isShowing())
                        popupWindow.dismiss();
                    isDrag = true;
                    isUnDraged = false;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void upLayout() {
        isUnDraged = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The new translation is the start translation plus the raw finger offset. With a range of
        // [-900, 0] and a start of -500, an offset of -30 gives -530, which is applied. An offset
        // of +600 gives 100, so the event is consumed without moving.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getRawX();
                float moveY = event.getRawY();

                float distanceX = moveX - downX;
                float distanceY = moveY - downY;

                int offsetX = (int) distanceX;
                int offsetY = (int) distanceY;

                if (isDrag) {
                    int realX = downLastX + offsetX;
                    int realY = downLastY + offsetY;
                    // If either axis is out of range, the whole step is ignored, so the bar stops
                    // at its last in-range position instead of sliding along the edge.
                    if (realX >= minTranslationX && realX <= maxTranslationX) {
                    } else {
                        return true;
                    }
                    if (realY >= minTranslationY && realY <= maxTranslationY) {
                    } else {
                        return true;
                    }
                    setTranslationX(realX);
                    setTranslationY(realY);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        l = getLeft();
                        r = getRight();
                        t = getTop();
                        b = getBottom();
                    }
                    // Storing the fractions lets the next ACTION_DOWN resume from this point and
                    // makes the position proportional to screen size.
                    curPercentX = realX * 1.0f / screenWidth;
                    curPercentY = realY * 1.0f / screenHeight;

                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }


    private void showTip() {
        // Calling this while the tip is showing closes it, so the method acts as a toggle.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        popupWindow = new PopupWindow(getContext());
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(DensityUtil.dp2px(45));
        TextView tip = new TextView(getContext());
        int pad = DensityUtil.dp2px(10);
        tip.setPadding(pad, DensityUtil.dp2px(2), pad, pad);
        tip.setBackgroundResource(R.drawable.bg_pop_drag);
        tip.setTextColor(0XFFFFFFFF);
        tip.setGravity(Gravity.CENTER);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(12));
        tip.setText("长按拖动");
        popupWindow.setContentView(tip);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(null);
        // A negative y offset of twice the bar height places the tip above ivFold rather than
        // below it.
        popupWindow.showAsDropDown(ivFold, 0, -height * 2);
    }

    public void layoutRightBottom() {
        isUnDraged = true;
        layoutRightBottomInner(0, 0, null);
    }

    public void layoutRightBottom(Runnable runnable) {
        isUnDraged = true;
        layoutRightBottomInner(0, 0, runnable);
    }

    /**
     * The margins are stored in fields as well as passed on, so re-pins during later layout passes
     * keep using them.
     */
    public void layoutRightBottom(int marginLeft, int marginTop, Runnable runnable) {
        isUnDraged = true;
        this.offsetX = marginLeft;
        this.offsetY = marginTop;
        layoutRightBottomInner(marginLeft, marginTop, runnable);
    }

    /**
     * offsetY is chosen so the bar lands relative to dstScreenHeight. With screenHeight 2000,
     * height 168, margin 15 and a window y of 0, the base is 1817, so a dst of 1500 gives offsetY
     * -317. The work is posted so it runs after layout has had a chance to capture
     * locationInWindow.
     */
    public void upLayout(int marginLeft, int dstScreenHeight, Runnable runnable) {
        isUnDraged = true;
        this.offsetX = marginLeft;
        post(new Runnable() {
            @Override
            public void run() {
                offsetY = dstScreenHeight - (screenHeight - height - margin - locationInWindow[1]);
                layoutRightBottomInner(marginLeft, offsetY, runnable);
            }
        });
    }

    /**
     * Posting defers the placement until after the pending measure, so childWidth and childHeight
     * are filled in. Left = screenWidth - childWidth - foldWidth - margin + marginLeft - windowX;
     * for example 1080 - 600 - 72 - 15 + 0 - 0 = 393. The fractions are updated so the next drag
     * starts from this spot. The callback runs after the translation is set.
     */
    private void layoutRightBottomInner(final int marginLeft, final int marginTop, final Runnable runnable) {
        post(new Runnable() {
            @Override
            public void run() {
                int left = screenWidth - childWidth - foldWidth - margin + marginLeft - locationInWindow[0];
                int top = screenHeight - childHeight - margin + marginTop - locationInWindow[1];
                changeCurrentX(left);
                changeCurrentY(top);
                setTranslationX(left);
                setTranslationY(top);
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Disables the first-layout capture and zeroes the offset. Called before the first layout,
     * this makes placement use window coordinates directly.
     */
    public void resetLocationInWindow() {
        getFirstPos = false;
        locationInWindow[0] = 0;
        locationInWindow[1] = 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentL = getPaddingLeft();
        int currentT = getPaddingTop();
        // Lay out visible children side by side, vertically centered
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int visibility = childView.getVisibility();
            if (visibility != GONE) {
                int paddingTopAndBottom = (getMeasuredHeight() - childView.getMeasuredHeight()) / 2;
                int paddingTopAndBottom1 = paddingTopAndBottom - getPaddingTop();
                childView.layout(currentL, currentT + paddingTopAndBottom1, currentL + childView.getMeasuredWidth(), currentT + childView.getMeasuredHeight() + paddingTopAndBottom1);
                currentL += childView.getMeasuredWidth();
            }
        }
        // Only changed bounds recompute the range, and only X is clamped back into it. Y keeps
        // whatever translation it had.
        if (changed) {
            // Recompute the translation range that keeps the view on screen
            maxTranslationX = (screenWidth - r) + getPaddingRight();
            minTranslationX = -l - getPaddingLeft();

            maxTranslationY = (screenHeight - b) + getPaddingBottom();
            minTranslationY = -t;

            float translationX = getTranslationX();

            if (translationX < minTranslationX) {
                setTranslationX(minTranslationX);
                changeCurrentX(minTranslationX);
            }
            if (translationX > maxTranslationX) {
                setTranslationX(maxTranslationX);
                changeCurrentX(maxTranslationX);
            }
        }
        if (getFirstPos) {
            getFirstPos = false;
            getLocationInWindow(locationInWindow);
        }

        // Layout passes during a pinned state re-run placement, so changes such as folding keep
        // the bar anchored to the bottom right.
        if (isUnDraged) {
            layoutRightBottomInner(offsetX, offsetY, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        View childAt = getChildAt(1);
        if (childAt != null) {
            childWidth = childAt.getMeasuredWidth() + getPaddingRight();
            childHeight = childAt.getMeasuredHeight() + getPaddingBottom();
            // A clickable content child consumes ACTION_DOWN. The following moves then pass
            // through onInterceptTouchEvent, where a drag can be detected.
            childAt.setClickable(true);
        }
        int measureWidth = 0, measureHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int visibility = child.getVisibility();
            if (visibility != GONE) {
                measureWidth += child.getMeasuredWidth();
                measureHeight = Math.max(measureHeight, child.getMeasuredHeight());
            }
        }
        measureWidth += getPaddingLeft() + getPaddingRight();
        measureHeight += getPaddingTop() + getPaddingBottom();
        measureHeight = Math.max(measureHeight, getSuggestedMinimumHeight());
        measureWidth = Math.max(measureWidth, getSuggestedMinimumWidth());
        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * Both converters divide by the screen size, so a translation of -540 on a 1080 width is
     * stored as -0.5.
     */
    public void changeCurrentY(float realTranslationY) {
        curPercentY = realTranslationY / screenHeight;
    }

    private void changeCurrentX(int realTranslationX) {
        curPercentX = realTranslationX * 1.0f / screenWidth;
    }

    public void setFoldViewVisibility(boolean b) {
        // GONE removes ivFold from measurement, so foldLayout takes up only the space its
        // remaining children need.
        if (ivFold != null)
            ivFold.setVisibility(b ? VISIBLE : GONE);
    }
}

/*
 * Bottom sheet container that keeps its single child pushed down so only a strip visibilityHeight
 * pixels tall shows, and drags or animates its own scroll offset to reveal the whole child.
 * onMeasure derives the travel distance movedMaxDis and onLayout places the child at that offset.
 * The touch handlers and show/hide then move scrollY between 0 (collapsed) and movedMaxDis
 * (expanded). movedDis and arriveTop are the shared state tracking where the sheet is, and the
 * Scroller animates settle moves, advanced frame by frame in computeScroll.
 */
package com.xh.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.xh.ztkt.R;

public class SlideBottomLayout extends LinearLayout {
    private Scroller mScroller;
    private float visibilityHeight;
    /**
     * Fraction of movedMaxDis a drag must exceed on release to toggle the sheet; setHideWeight
     * keeps it in (0, 1].
     */
    private float hideWeight = 0.25f;
    private View childView;
    private int moveY;
    /**
     * Y of the previous touch event, reset on each down and on each handled move so
     * touchActionMove sees per-event deltas.
     */
    private int downY;

    public void setShortSlideListener(ShortSlideListener shortSlideListener) {
        this.shortSlideListener = shortSlideListener;
    }

    private ShortSlideListener shortSlideListener;
    /**
     * Accumulated drag distance, clamped to 0..movedMaxDis; 0 means collapsed and movedMaxDis
     * expanded, and the settle methods reset it to those ends.
     */
    private int movedDis;

    public void setIScrollEndListener(IScrollEndListener iScrollEndListener) {
        this.iScrollEndListener = iScrollEndListener;
    }

    private IScrollEndListener iScrollEndListener;

    /**
     * Distance the content must scroll to be fully shown: child height minus visibilityHeight,
     * e.g. 800 - 100 = 700.
     */
    private int movedMaxDis;
    /**
     * True after show and false after hide; set when the settle animation starts, not when it
     * finishes.
     */
    private boolean arriveTop = false;

    /**
     * Skips initAttrs, so visibilityHeight stays 0 and mScroller stays null until computeScroll
     * creates it.
     */
    public SlideBottomLayout(Context context) {
        super(context);
    }

    public SlideBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public SlideBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public void setHideWeight(float hideWeight) {
        // Rejects 0, negatives and anything above 1; exactly 1 is allowed.
        if (hideWeight <= 0f || hideWeight > 1f) {
            throw new IllegalArgumentException("hideWeight should belong (0f,1f]");
        }
        this.hideWeight = hideWeight;
    }

    public void setVisibilityHeight(float visibilityHeight) {
        this.visibilityHeight = visibilityHeight;
    }

    public float getVisibilityHeight() {
        return visibilityHeight;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlideBottomLayout);
        // Resolved to pixels; 0 when the attribute is absent, in which case movedMaxDis equals the
        // child's full height.
        visibilityHeight = typedArray.getDimension(R.styleable.SlideBottomLayout_handler_height, 0);
        typedArray.recycle();
        initConfig(context);
    }

    private void initConfig(Context context) {
        if (mScroller == null) {
            mScroller = new Scroller(context);
        }
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 获取唯一的子控件
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires exactly one child, since measuring and layout only ever handle child 0.
        if (getChildCount() == 0 || getChildAt(0) == null) {
            throw new RuntimeException("there have no child-View in the SlideBottomLayout！");
        }
        if (getChildCount() > 1) {
            throw new RuntimeException("there just alow one child-View in the SlideBottomLayout!");
        }
        childView = getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Fallback for a child added in code, where onFinishInflate did not run.
        if (childView == null) {
            childView = getChildAt(0);
        }
        // Recomputed on every measure so changes to visibilityHeight or the child's size take
        // effect; negative if visibilityHeight exceeds the child's height.
        movedMaxDis = (int) (childView.getMeasuredHeight() - visibilityHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Replaces LinearLayout's placement: the child starts movedMaxDis pixels down, so with a
        // layout as tall as the child only its top visibilityHeight pixels sit inside the bounds
        // until scrollY grows.
        childView.layout(0, movedMaxDis, childView.getMeasuredWidth(), movedMaxDis + childView.getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down keeps the gesture's later move and up events coming here;
                // false lets the touch fall through to super.
                if (touchActionDown(y)) return true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchActionMove(y)) return true;
                break;
            case MotionEvent.ACTION_UP:
                if (touchActionUp(y)) return true;
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller == null) {
            mScroller = new Scroller(getContext());
        }
        // computeScrollOffset returns true while the animation runs; postInvalidate schedules
        // another draw, which calls computeScroll again until the Scroller finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }

    public boolean touchActionUp(float y) {
        // Example: movedMaxDis 700 and hideWeight 0.25 give a threshold of 175. From collapsed,
        // dragging up 200 toggles to shown, while dragging 100 goes to the listener or collapses.
        // From shown, movedDis starts at 700, so a downward drag that leaves it above 175 toggles
        // to hidden.
        if (movedDis > movedMaxDis * hideWeight) {
            switchVisible();
        } else {
            if (shortSlideListener != null) {
                shortSlideListener.onShortSlide(y);
            } else {
                hide();
            }
        }
        return true;
    }

    public boolean touchActionMove(float y) {
        moveY = (int) y;
        // Positive when the finger moved up since the last event, e.g. 500 then 480 gives 20.
        int diffY = downY - moveY;
        if (diffY > 0) {//上滑
            movedDis += diffY;
            if (movedDis > movedMaxDis) {
                movedDis = movedMaxDis;
            }
            // At the upper limit nothing scrolls and false is returned without updating downY,
            // handing the event to super.
            if (movedDis < movedMaxDis) {
                scrollBy(0, diffY);
                downY = moveY;
                return true;
            }
        } else {//下滑
            // diffY is zero or negative here, so this shrinks movedDis toward 0.
            movedDis += diffY;
            if (movedDis < 0) {
                movedDis = 0;
            }
            if (movedDis > 0) {
                scrollBy(0, diffY);
            }
            downY = moveY;
            // Downward moves are always consumed, even when clamped at 0 and no scroll happens.
            return true;
        }
        return false;
    }

    public boolean touchActionDown(float y) {
        downY = (int) y;
        // Claims the gesture when already expanded, or when the touch lands at or below y =
        // movedMaxDis, the visible strip while collapsed; event y is in view coordinates, not
        // shifted by scrollY.
        return arriveTop || downY >= movedMaxDis;
    }

    public void show() {
        scroll2TopImmediate();
    }

    public void hide() {
        scroll2BottomImmediate();
    }

    public boolean switchVisible() {
        // Decides from arriveTop, which show/hide flip at once, so the returned value is the new
        // state: true after showing, false after hiding.
        if (arriveTop()) {
            hide();
        } else {
            show();
        }
        return arriveTop();
    }

    public boolean arriveTop() {
        return arriveTop;
    }

    public void scroll2TopImmediate() {
        // Animates from the current scrollY to movedMaxDis; dy is the remaining distance, e.g. 300
        // when scrollY is 400 and the maximum is 700.
        mScroller.startScroll(0, getScrollY(), 0, movedMaxDis - getScrollY());
        invalidate();
        // State and the toTop callback are updated at once, before the animation plays out.
        movedDis = movedMaxDis;
        arriveTop = true;
        if (iScrollEndListener != null) {
            iScrollEndListener.toTop();
        }
    }

    public void scroll2BottomImmediate() {
        // Animates back to scrollY 0; dy is minus the current offset, and toEnd likewise fires at
        // the start.
        mScroller.startScroll(0, getScrollY(), 0, -getScrollY());
        postInvalidate();
        movedDis = 0;
        arriveTop = false;
        if (iScrollEndListener != null) {
            iScrollEndListener.toEnd();
        }
    }

    public interface IScrollEndListener {
        void toTop();

        void toEnd();
    }

    public interface ShortSlideListener {
        void onShortSlide(float y);
    }
}

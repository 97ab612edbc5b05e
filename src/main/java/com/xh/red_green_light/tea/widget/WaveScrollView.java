/*
 * A horizontally draggable FrameLayout whose scrollX is clamped to the range 0 to width minus
 * leftOffset. Drag moves become scrollBy steps in onTouchEvent. The GestureDetector hands fling
 * velocity to WaveViewGestureListener, whose animator sends decaying per-frame offsets back
 * through OnChangeScrollCall into scrollBy. When a drag ends, a fling finishes, or a fling reaches
 * either clamp edge, scrollChangeTask notifies the IScrollChange listener, so setScrollChange must
 * be called before touches arrive. smoothScrollTo animates to a target with a second animator, and
 * detaching cancels both animators and any pending notification.
 */
package com.xh.red_green_light.tea.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.xh.common.util.Utils;

public class WaveScrollView extends FrameLayout {
    //按下的位置
    private float lastEventX;
    //滑动的位置
    private float lastX = -1;
    //惯性滑动
    private final WaveViewGestureListener gestureListener = new WaveViewGestureListener();
    /**
     * Drives smoothScrollTo; its updates go through checkedScrollTo, which calls super.scrollTo
     * and so skips the fling-edge check in the overridden scrollTo.
     */
    private final ValueAnimator valueAnimator = new ValueAnimator();
    /**
     * Max scrollX is getWidth() minus this value; with the default 0 the content can scroll its
     * full width.
     */
    private int leftOffset;
    //当前是否展开
    private boolean isOpen = true;

    private IScrollChange scrollChange;
    //滑动事件，解决滑动冲突
    boolean intercept;
    //滑动停止后的task，通过post延迟执行
    private final Runnable scrollChangeTask = new Runnable() {
        @Override
        public void run() {
            // Runs either posted from onTouchEvent or directly at a fling's end; scrollChange must
            // be non-null by then.
            scrollChange.onScrollChange();
        }
    };

    GestureDetector gestureDetector;

    public WaveScrollView(Context context) {
        this(context, null);
    }

    public WaveScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fling offsets are relative, so scrollBy is used; scrollBy reaches the overridden
        // scrollTo, which clamps and may end the fling.
        gestureListener.setOnChangeScrollCall(new OnChangeScrollCall() {
            @Override
            public void changeScroll(int offset) {
                WaveScrollView.this.scrollBy(offset, 0);
            }

            @Override
            public void scrollEnd() {
                // Called directly rather than posted, so the listener hears about the fling end in
                // the same frame.
                scrollChangeTask.run();
            }
        });
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        // Here the animated value is an absolute scrollX, not a delta, so it is clamped with the
        // same bounds as scrollTo.
        valueAnimator.addUpdateListener(animation -> checkedScrollTo((int) animation.getAnimatedValue(), 0));
    }

    /**
     * 平滑滚动
     * @param offset 目标偏移量
     */
    public void smoothScrollTo(int offset){
        // Example: scrollX 300 and offset 0 give 300, so isOpen becomes true and the animation
        // lasts 900 ms.
        int scrollOffset = getScrollX()-offset;
        // With no distance, no animation starts and the listener is not notified.
        if(scrollOffset==0){
            //无需平滑滚动
            isOpen = true;
            return;
        }else {
            isOpen = scrollOffset>0;
        }
        // 3 ms per pixel travelled.
        valueAnimator.setDuration(Math.abs(scrollOffset) * 3);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.setIntValues(getScrollX(),offset);
        valueAnimator.start();
    }

    public void setScrollChange(IScrollChange scrollChange) {
        this.scrollChange = scrollChange;
    }

    private void checkedScrollTo(int x, int y) {
        // Example: width 1000 and leftOffset 200 limit x to 0..800, so 900 becomes 800; if
        // leftOffset exceeds the width, the result is 0.
        int value = Math.max(0, Math.min(x, getWidth() - leftOffset));
        super.scrollTo(value, y);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        gestureListener.cancel();
        valueAnimator.cancel();
        // Drops a posted stop notification so the listener is not called after detach.
        getHandler().removeCallbacks(scrollChangeTask);
    }

    /**
     * Returns the x delta since the previous sample and stores the current x; the first sample
     * after a reset yields 0.
     */
    private float computeEvX(MotionEvent event) {
        float curX = event.getX();
        float offset = lastX==-1?0:curX-lastX;
        lastX = event.getX();
        return offset;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                intercept = false;
                lastEventX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (intercept) {
                    return true;
                }
                // Moves that start right of the visible content edge are left to children.
                if (outDrawRect(ev.getX())) {
                    return false;
                }
                // Slop is measured from the down position, not from the previous move.
                if (Math.abs(ev.getX() - lastEventX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    //ScrollView 需要拦截时机
                    intercept = true;
                }
                return intercept;
        }
        // ACTION_DOWN returns the just-reset false, so children still receive the down event.
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch stops both a fling and a smooth scroll, so the finger takes over at once.
        gestureListener.cancel();
        valueAnimator.cancel();
        boolean result;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (outDrawRect(event.getX())) {
                    // Returning false on down means this view gets no further events of the
                    // gesture.
                    return false;
                }
                lastX = event.getX();
                result = true;
                break;
            case MotionEvent.ACTION_MOVE:
                result = true;
                //滚动时取消待执行的停止task
                getHandler().removeCallbacks(scrollChangeTask);
                // Negated so that moving the finger 20 px right gives scrollBy(-20).
                int computeOffset = (int) -computeEvX(event);
                scrollBy(computeOffset, 0);
                break;
            default:
                // UP, CANCEL and any other action end the drag. The stop task is posted here, and
                // if a fling follows in the same pass, onFling removes it again.
                lastX = -1;
                //检测停止位置
                getHandler().post(scrollChangeTask);
                result = true;
                break;
        }
        // Fed after the switch so that onFling can cancel the task posted just above.
        gestureDetector.onTouchEvent(event);
        return result;
    }

    protected boolean outDrawRect(float eventX) {
        // Example: right 1000 and scrollX 300 treat any x above 700 as outside the drawn content.
        return eventX > getRight() - getScrollX();
    }

    /**
     * 左侧偏移距离，右侧需要把绘制的区域露出，当前为矩形区域
     * @param leftOffset 偏移量，此距离用于最大偏移计算等
     */
    public void setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Same clamp as checkedScrollTo, plus this edge check.
        int distance = getWidth() - leftOffset;
        int value = Math.max(0, Math.min(x, distance));
        super.scrollTo(value, y);
        // A fling that hits either end is cancelled and reported at once; the cancel sets
        // isCancel, so onAnimationEnd does not call scrollEnd a second time.
        if ((value == distance || value == 0) && gestureListener.isRunning()) {
            gestureListener.cancel();
            scrollChangeTask.run();
        }
    }

    /**
     * Animates from -velocity down to 0 with deceleration, and each frame's value is applied as a
     * relative scroll step.
     */
    class WaveViewGestureListener extends BaseGestureListener implements ValueAnimator.AnimatorUpdateListener {
        private final ValueAnimator valueAnimator = new ValueAnimator();
        private static final String TAG = "WaveViewGestureListener";
        private OnChangeScrollCall onChangeScrollCall;

        public WaveViewGestureListener() {
            valueAnimator.setInterpolator(new DecelerateInterpolator(1.2f));
            valueAnimator.addUpdateListener(this);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                // ValueAnimator calls onAnimationEnd after onAnimationCancel, so this flag tells a
                // natural end from a cancel and is cleared after each end.
                boolean isCancel;

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isCancel) {
                        onChangeScrollCall.scrollEnd();
                    }
                    isCancel = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    isCancel = true;
                }
            });
        }

        public void setOnChangeScrollCall(OnChangeScrollCall onChangeScrollCall) {
            this.onChangeScrollCall = onChangeScrollCall;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            valueAnimator.cancel();
            return super.onDown(e);
        }

        public void cancel() {
            valueAnimator.cancel();
        }

        public boolean isRunning() {
            return valueAnimator.isRunning();
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling replaces the stop task posted on ACTION_UP; scrollEnd reports the stop
            // instead.
            getHandler().removeCallbacks(scrollChangeTask);
            // Example: velocityX 4000 with 40 dp equal to 100 px gives 40, a 1600 ms animation,
            // and steps from -40 to 0. The sign flip matches the drag direction.
            int velocity = (int) (velocityX / Utils.getPixelsFromDp(40));
            valueAnimator.setDuration(Math.abs(-velocity) * 40);
            valueAnimator.setIntValues(-velocity, 0);
            valueAnimator.start();
            if (isOpen) {
            }
            return false;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int offset = (int) animation.getAnimatedValue();
            // Zero steps, including the final value, are skipped.
            if (offset == 0) {
                return;
            }
            onChangeScrollCall.changeScroll(offset);
        }
    }

    /**
     * Connects the listener's animator to the outer view's scrolling and stop notification.
     */
    interface OnChangeScrollCall {
        void changeScroll(int offset);

        void scrollEnd();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Clears the intercept state left by the previous gesture before children see the new one.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            intercept = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * onOpenChart is not invoked anywhere in this class.
     */
    interface IScrollChange {
        void onScrollChange();

        void onOpenChart();
    }
}

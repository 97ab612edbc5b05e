/*
 * A ScrollView that can cap its height at a maximum read from XML, can ignore touches entirely,
 * and reports scroll changes plus reach-top and reach-bottom events to one listener. When an edge
 * is hit, onScrollChanged sets that edge's flag, fires the edge callback and posts a delayed
 * message; the handler clears the flag 200 ms later, so repeated scroll events at the same edge
 * inside that window fire the edge callback once. No callbacks run until a listener is set.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.ztkt.R;

public class SynAutoFitScrollView extends ScrollView {

    /**
     * When false, both touch overrides return false, so the view and its child ignore gestures.
     */
    private boolean isSlide = true;//是否允许滑动
    /**
     * Per instance, so each view keeps the cap read from its own attributes; -1 means no cap.
     */
    private int maxHeight = -1;

    public void setSlide(boolean slide) {
        isSlide = slide;
    }

    public SynAutoFitScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.autofit);
        // Only a positive value is converted from dp to pixels; a value of 0 stays 0, and since
        // onMeasure treats only negative values as uncapped, it measures the view at zero height.
        maxHeight = ta.getInteger(R.styleable.autofit_scMaxHeight, -1);
        if (maxHeight > 0) maxHeight = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(maxHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Assumes the single child is already added; measurement starts from it.
        View child = getChildAt(0); // 得到第一个子View
        child.measure(widthMeasureSpec, heightMeasureSpec);

        // Height example: child measures 800 px with maxHeight 500 gives 500; with maxHeight -1 it
        // gives 800. Width always follows the child.
        setMeasuredDimension(child.getMeasuredWidth(), maxHeight < 0 ? child.getMeasuredHeight() : Math.min(child.getMeasuredHeight(), maxHeight));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!isSlide){
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(!isSlide){
            // Returning without calling super means the child never receives the event either, so
            // this check alone blocks all touch input.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Guards against firing the edge callbacks again while still at that edge; cleared by
     * mHandler.
     */
    private boolean isScrollToStart = false;
    private boolean isScrollToEnd = false;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            Log.i("CustomScrollView", "scrollY:" + getScrollY());
            if (getScrollY() == 0) { //滑到顶部
                if (!isScrollToStart) { //没有触发
                    isScrollToStart = true;
                    // Clears isScrollToStart after 200 ms, reopening the top callback.
                    mHandler.sendEmptyMessageDelayed(CODE_TO_START, 200);
                    Log.e("CustomScrollView", "toStart");
                    mOnScrollChangeListener.onScrollToStart();
                }
            } else { //滑动到底部
                View child = getChildAt(0);
                // Bottom is detected by exact equality, e.g. child 1200 px tall, view 500 px,
                // scrollY 700; a scroll stopping short of that by any pixel does not count.
                if (child != null && child.getMeasuredHeight() == getScrollY() + getHeight() && !isScrollToEnd) {
                    isScrollToEnd = true;
                    mHandler.sendEmptyMessageDelayed(CODE_TO_END, 200);
                    Log.e("CustomScrollView", "toEnd,scrollY:" + getScrollY());
                    mOnScrollChangeListener.onScrollToEnd();
                }
            }

            // Called on every scroll change, after any edge callback for the same event.
            mOnScrollChangeListener.onScrollChange(getScrollX(), getScrollY());
        }
    }

    /**
     * 滑动改变监听器;
     */
    private OnScrollChangeListener mOnScrollChangeListener;
    /**
     * handler 用来限制 toStart和toEnd方法的多次调用
     */
    private static final int CODE_TO_START = 0x0001;
    /**
     * 滑动到结束位置
     */
    private static final int CODE_TO_END = 0x0002;

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_TO_START:
                    SynAutoFitScrollView.this.isScrollToStart = false;
                    break;
                case CODE_TO_END:
                    SynAutoFitScrollView.this.isScrollToEnd = false;
                    break;
            }
        }
    };

    /**
     * 滑动改变监听器
     */
    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.mOnScrollChangeListener = onScrollChangeListener;
    }

    public interface OnScrollChangeListener {

        void onScrollChange(int scrollX, int scrollY);

        /**
         * 滑动到顶部的回调
         */
        void onScrollToStart();

        /**
         * 滑动到结束位置的回调
         */
        void onScrollToEnd();
    }
}

/*
 * A scroll view that measures itself to its first child, but no taller than the scMaxHeight
 * attribute. It keeps enclosing views from intercepting its touches and tells a listener when
 * scrolling reaches the top or the bottom. Each edge has its own flag, set when the callback fires
 * and cleared by a Handler message 200 ms later, so repeated scroll events at an edge call the
 * listener at most once in that window.
 */
package com.xh.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.xh.ztkt.R;

/**
 * 高度不超过自定义属性 scMaxHeight（declare-styleable "autofit"）的 ScrollView，
 * 滚动到顶部或底部时回调 OnScrollChangeListener。
 */
public class AutoFitScrollView extends ScrollView {

    /**
     * This field is per instance, so each view keeps the value read from its own attributes.
     */
    private int maxHeight = -1;
    private OnScrollChangeListener mOnScrollChangeListener;
    private boolean isScrollToStart = false;
    private boolean isScrollToEnd = false;
    private static final int CODE_TO_START = 1;
    private static final int CODE_TO_END = 2;
    /**
     * Created with no Looper argument, so messages run on the thread that built the view; each
     * message clears only one edge flag.
     */
    private Handler mHandler = new Handler(){
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_TO_START:
                    isScrollToStart = false;
                    break;
                case CODE_TO_END:
                    isScrollToEnd = false;
                    break;
            }
        }
    };

    public AutoFitScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.autofit);
        // The value is -1 when the attribute is absent, which disables the cap; otherwise it is
        // used directly as a pixel height.
        maxHeight = a.getInteger(R.styleable.autofit_scMaxHeight, -1);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Needs a child, which is measured with the specs this view received. Example: a child 800
        // high with a cap of 500 measures 500; without a cap it measures 800.
        View textView = getChildAt(0);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(textView.getMeasuredWidth(), maxHeight < 0 ? textView.getMeasuredHeight() : Math.min(textView.getMeasuredHeight(), maxHeight));

    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs on every intercept check, so a parent cannot take over a gesture that starts here.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }


    @Override protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(mOnScrollChangeListener != null){
            Log.i("CustomScrollView", "scrollY:"+getScrollY());

            //如果当前滚动布局的可视区的高度+滚动距离=当前View的高度则表示已经到底
            //1、getHeight得到布局当前的可视高度 getScrollY得到当前布局已滚动过的距离 getMeasuredHeight实际显示View的高度
            if(getScrollY() == 0){
                if(!isScrollToStart){
                    isScrollToStart = true;
                    mHandler.sendEmptyMessageDelayed(CODE_TO_START, 200);
                    Log.e("CustomScrollView", "toStart");
                    mOnScrollChangeListener.onScrollToStart();
                }

            }else {
                View childAt = getChildAt(0);
                if(childAt == null){
                    return;
                }
                // The bottom counts as reached only on exact equality: a child 800 high in a view
                // 500 high is at the end when scrollY is 300.
                if(childAt.getMeasuredHeight() == getScrollY() + getHeight()){
                    if(!isScrollToEnd){
                        isScrollToEnd = true;
                        mHandler.sendEmptyMessageDelayed(CODE_TO_END, 200);
                        Log.e("CustomScrollView", "toEnd,scrollY:"+getScrollY());
                        mOnScrollChangeListener.onScrollToEnd();
                    }
                }
            }
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener l){
        mOnScrollChangeListener = l;
    }

    public interface OnScrollChangeListener{
        /**
         * 滚动条在顶部
         */
        void onScrollToStart();
        /**
         * 滚动条在底部
         */
        void onScrollToEnd();
    }
}

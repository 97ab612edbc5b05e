/*
 * An image view that reports vertical drag distance: it installs its own touch listener, remembers
 * the Y of the press, and on each move passes the offset from that point to the registered
 * OnScrollListener as an int.
 */
package com.xh.comm.material.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 按下后竖向滑动时回调滑动距离的图片视图
 */
public class ScrollImageButton extends AppCompatImageView {

    public ScrollImageButton(Context context) {
        this(context, null);
    }

    public ScrollImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Field initializers run before this constructor body, so the listener passed here is
        // non-null; the other two constructors chain to this one.
        setOnTouchListener(onTouchListener);

    }

    private OnScrollListener mOnScrollListener;

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    private OnTouchListener onTouchListener = new OnTouchListener() {

        private float downY;

        public boolean onTouch(View v, MotionEvent event) {

            float moveY = event.getY();

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (mOnScrollListener != null) {

                        // The offset is measured from the press point, not from the previous move.
                        // Pressed at y=100 and moved to 130.7 gives 30.7, which is cast to 30.
                        // Dragging upward gives negative values, and the cast truncates toward
                        // zero.
                        float moveLength = moveY - downY;
                        int alpha=(int)moveLength;
                        mOnScrollListener.onScroll(alpha);

                    }

                    break;
            }

            // Returning true consumes every event, so the view's own touch handling, click
            // listeners included, does not run.
            return true;
        }
    };

    public interface OnScrollListener {
        void onScroll(int alpha);
    }

}

/*
 * An image button that works as a drag handle, resizing its parent view's height as the finger
 * moves vertically. The height is clamped between the min and max bounds, and each new height goes
 * to OnScrollListener. The touch handler is installed in the constructor. The parent is looked up
 * lazily on the first touch down or setHeight call. setMinAndMaxHeight must come before dragging,
 * since with both bounds left at 0 every drag sets the height to 0. setHeight sizes the parent
 * directly and, for roles other than 1 or 2, removes dragging.
 */
package com.xh.synchronous.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageButton;

import com.xh.common.log.LLog;
import com.xh.common.util.ToastUtils;

public class SynScrollImageButton extends AppCompatImageButton {

    private View parentView;
    private float downY;
    private int mMaxHeight;
    private int mMinHeight;
    /**
     * Stays -1 until the first move event computes a height.
     */
    private int lastViewHeight = -1;
    private int currentHeight = 0;

    private OnScrollListener mOnScrollListener;
    /**
     * Only roles 1 and 2 keep dragging when setHeight is called.
     */
    private int mUserRole;

    private OnTouchListener onTouchListener;

    public SynScrollImageButton(Context context) {
        this(context, null);
    }

    public SynScrollImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SynScrollImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float y = event.getY();

                // While the listener reports geometry being edited, the method shows a toast and
                // returns false, so the gesture is not consumed.
                if (mOnScrollListener != null && mOnScrollListener.isGeometryEditable()) {
                    ToastUtils.showShort("编辑状态下的几何图形尚未保存,先保存!");
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        if (parentView == null) {
                            //获取父布局
                            ViewParent parent =  getParent();
                            if (parent instanceof View) {
                                parentView = (View) parent;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (parentView != null) {
                            ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
                            // New height = parent's current height + finger travel since the down
                            // event. Example: parent 300, downY 20, y 50 gives 330.
                            layoutParams.height = (int) (parentView.getHeight() + y - downY);
                            lastViewHeight = layoutParams.height;
                            // Heights inside the bounds are applied at once. Outside them the
                            // height is clamped to the nearest bound and then applied at 396.
                            // Example: with min 100 and max 500, 520 becomes 500.
                            if (lastViewHeight > mMinHeight && lastViewHeight < mMaxHeight) {
                                parentView.setLayoutParams(layoutParams);
                            } else if (lastViewHeight <= mMinHeight) {
                                layoutParams.height = mMinHeight;
                            } else if(lastViewHeight>=mMaxHeight) {
                                layoutParams.height = mMaxHeight;
                            }
                            if (mOnScrollListener != null) {
                                mOnScrollListener.onScroll(layoutParams.height);
                            }
                            // Records the clamped height that getCurrentHeight reports.
                            currentHeight = layoutParams.height;
                            LLog.d("ScrollImageButton", " layoutParams.height :" + layoutParams.height);
                            parentView.setLayoutParams(layoutParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (mOnScrollListener != null) {
                            mOnScrollListener.onScrollEnd();
                        }
                        break;
                }

                // Returning true for the down event is what lets the following move and up events
                // reach this handler.
                return true;
            }
        };
        setOnTouchListener(onTouchListener);
        setPadding(0, 0, 0, 0);
    }

    public int getCurrentHeight() {
        return currentHeight;
    }


    public void setHeight(int height) {
        //角色不是1或2时，设置为不可拖动
        if (mUserRole != 1
                && mUserRole != 2){
            // Nothing in this class creates the handler again, so dragging stays off for this
            // button once removed.
            onTouchListener = null;
            setOnTouchListener(onTouchListener);
        }
        if (parentView == null) {
            //获取父布局
            ViewParent parent = getParent();
            if (parent instanceof View) {
                parentView = (View) parent;
            }
        }
        //手动设置滚轮高度
        if (parentView != null) {
            ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
            // This height is not clamped to the bounds and does not update currentHeight.
            layoutParams.height = height;
            LLog.d("ScrollImageButton 接收", " layoutParams.height :" + layoutParams.height);
            parentView.setLayoutParams(layoutParams);
        }
    }

    public void setMinAndMaxHeight(int min, int max) {
        mMinHeight = min;
        mMaxHeight = max;
        // Until the first drag, getCurrentHeight reports half of the maximum.
        currentHeight = max/2;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public interface OnScrollListener {
        //是否是编辑状态
        boolean isGeometryEditable();

        //拖动后的高度
        void onScroll(int height);

        void onScrollEnd();
    }

    public void setUserRole(int userRole) {
        mUserRole = userRole;
    }
}

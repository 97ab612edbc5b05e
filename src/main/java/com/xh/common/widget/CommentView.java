/*
 * Makes an image view that can be dragged up and down inside its parent and still acts as a
 * clickable view. A touch that moves more than 10 px becomes a drag, which lays the view out again
 * between a 64dp band at the top and the parent's bottom edge. Otherwise, lifting the finger
 * triggers performClick. The overridden layout reuses the dragged top and bottom, so later layout
 * passes keep the dragged position.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;

public class CommentView extends AppCompatImageView {
    private float downY;
    private ViewGroup parentView;
    private boolean isClick;
    private int top;
    private int bottom;
    /**
     * Pixels of vertical movement a touch may make and still count as a click.
     */
    private final int CLICK_DISTANCE = 10;
    /**
     * Height of the 64dp band at the top of the parent that the view cannot be dragged into.
     */
    private final int titleHeight;

    public CommentView(Context context) {
        this(context,null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        titleHeight = DisplayUtil.dp2px(context,64);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isClick = true;
                // Position within the view. Because the view moves with the finger, a later getY
                // minus this value is the drag offset from the point first touched.
                downY = event.getY();
                if(getParent() != null){
                    parentView = (ViewGroup) getParent();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();
                float mobileY = moveY - downY;
                if(isClick && Math.abs(mobileY) > CLICK_DISTANCE){
                    isClick = false;
                }
                if(!isClick){
                    // The new edges come from the current top plus that offset and are then
                    // clamped, so the top stays below titleHeight and the bottom stays within the
                    // parent's height.
                    top = (int) (getTop() + mobileY);
                    bottom = top + getHeight();
                    LogUtils.e("cb","t:"+top+"___b:"+bottom);
                    if(top < titleHeight){
                        top = titleHeight;
                        bottom = top + getHeight();
                    }else if(bottom > parentView.getHeight()){
                        bottom = parentView.getHeight();
                        top = bottom - getHeight();
                    }

                    layout(getLeft(),top,getRight(),bottom);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel also counts as a click when the finger never moved past the threshold.
                if (isClick) {
                    performClick();
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // A value of zero means the view has not been dragged yet, so the parent's values are
        // used; after a drag the stored edges override them.
        t = top != 0 ? top : t;
        b = bottom != 0 ? bottom: b;
        super.layout(l, t, r, b);
        LogUtils.e("cb","layout,layout");
    }

}

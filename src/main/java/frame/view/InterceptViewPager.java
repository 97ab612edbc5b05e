/*
 * ViewPager whose paging can be switched off. While the intercept flag is set, both interception
 * and the pager's own touch handling return false, so touches are left to the children and
 * ancestors. An IllegalArgumentException from the pager's touch code is printed and treated as not
 * handled.
 */
package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * @Purpose 拦截触摸事件的 ViewPager
 */
public class InterceptViewPager extends ViewPager {

    public InterceptViewPager(Context context) {
        super(context);
    }

    public InterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isIntercept) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isIntercept) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True stops the pager from handling swipes; it is false by default.
     */
    private boolean isIntercept;

    public void setIntercept(boolean intercept) {
        isIntercept = intercept;
    }

    public boolean isIntercept() {
        return isIntercept;
    }
}

/*
 * Handwriting view that adds a touch on/off switch and chooses where stroke data comes from.
 * setTouchEnable keeps its own copy of the flag, and dispatchTouchEvent checks it first.
 * getStrokes prefers the core view's strokes, while getStrokesSaveGeometry always uses the
 * parent's implementation.
 */
package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.xh.handwritingtool.handwritingview.SmartHandWritingView;

public class InterceptHandWritingView extends SmartHandWritingView {

    private boolean mTouchEnable = true;

    public InterceptHandWritingView(Context context) {
        this(context, null);
    }

    public InterceptHandWritingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 返回父类的笔迹数据，不经过手写核心视图
     */
    public String getStrokesSaveGeometry() {
        return super.getStrokes();
    }


    @Override
    public void setTouchEnable(boolean enable) {
        super.setTouchEnable(enable);
        mTouchEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // When touch is disabled, the event is rejected without reaching the parent. An
            // exception during dispatch is printed, and the event is reported as consumed.
            return mTouchEnable && super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public String getStrokes() {
        // mHandWritingCoreView is an inherited field; when it is null, the parent's strokes are
        // returned instead.
        if (mHandWritingCoreView != null) {
            return mHandWritingCoreView.getStrokes();
        }
        return super.getStrokes();
    }
}

/*
 * RecyclerView that records the vertical direction of the current drag and keeps exceptions from
 * its own touch handling from propagating. dispatchTouchEvent stores the raw Y on down and
 * compares each move against it before passing the event on. getDownOrUp reads the stored result.
 */
package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class DirectRecyclerView extends RecyclerView {
    private float downY;

    /**
     * True when the latest move was below the down point, meaning the finger dragged downward. It
     * keeps the previous gesture's value until a move arrives.
     */
    private boolean downOrUp = false;

    public DirectRecyclerView(Context context) {
        super(context);
    }

    public DirectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DirectRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public boolean getDownOrUp() {
        return downOrUp;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                downOrUp = e.getRawY() > downY;
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Any exception from the RecyclerView touch handling is logged, and the event is reported
        // as unhandled.
        try {
            return super.onTouchEvent(e);
        } catch (Exception ignored) {
            Log.e(DirectRecyclerView.class.getSimpleName(), "onTouchEvent: e = " + e);
        }
        return false;
    }
}

package com.xh.player.cover.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.xh.player.R;

/**
 * One block of the cover over a material page. While covered it is filled with the cover colour
 * (optionally striped) and shows a tip; a tap uncovers it and reports the new state. A drag on it,
 * or any touch while sliding is off, is handed on to the content below through the redispatch
 * listener, so the page still scrolls. An uncovered block draws only its top split line and lets
 * every touch through.
 */
public class CoverBlockItemView extends View {

    public interface OnCoverStatusChangeListener {
        void onCoverStatusChange(boolean hidden);
    }

    public interface OnRedispatchTouchEventListener {
        void onRedispatchTouchEvent(MotionEvent event);
    }

    private static final float STRIPE_SPACING_DP = 16;
    private static final float TIP_TOP_DP = 40;

    private final Paint coverPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stripePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String tip;
    private final int touchSlop;

    private boolean hidden;
    private boolean slideEnable = true;
    private boolean coverStripeVisible;
    private boolean tipVisible = true;
    private boolean coverLineVisible = true;
    private float fHeight;

    private MotionEvent downEvent;
    private boolean dragging;

    private OnCoverStatusChangeListener onCoverStatusChangeListener;
    private OnRedispatchTouchEventListener onRedispatchTouchEventListener;

    public CoverBlockItemView(Context context) {
        super(context);
        coverPaint.setColor(Color.parseColor("#CCF5F5F5"));
        linePaint.setColor(Color.parseColor("#3D000000"));
        linePaint.setStrokeWidth(dp(1));
        stripePaint.setColor(Color.parseColor("#1F000000"));
        stripePaint.setStrokeWidth(dp(1));
        tipPaint.setColor(Color.parseColor("#99000000"));
        tipPaint.setTextSize(dp(14));
        tipPaint.setTextAlign(Paint.Align.CENTER);
        tip = context.getString(R.string.player_cover_block_tip);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Only redraws; the status listener is told only after a tap.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        invalidate();
    }

    /**
     * The block's height in pixels as laid out by CoverBlockView (negative for the open last block).
     */
    public float getFHeight() {
        return fHeight;
    }

    public void setFHeight(float fHeight) {
        this.fHeight = fHeight;
    }

    public void setSlideEnable(boolean slideEnable) {
        this.slideEnable = slideEnable;
    }

    public void setCoverBackgroundColor(int color) {
        coverPaint.setColor(color);
        invalidate();
    }

    public void setCoverLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setCoverStripeVisible(boolean coverStripeVisible) {
        this.coverStripeVisible = coverStripeVisible;
        invalidate();
    }

    public void setTipVisible(boolean tipVisible) {
        this.tipVisible = tipVisible;
        invalidate();
    }

    public void setCoverLineVisible(boolean coverLineVisible) {
        this.coverLineVisible = coverLineVisible;
        invalidate();
    }

    public void setOnCoverStatusChangeListener(OnCoverStatusChangeListener listener) {
        this.onCoverStatusChangeListener = listener;
    }

    public void setOnRedispatchTouchEventListener(OnRedispatchTouchEventListener listener) {
        this.onRedispatchTouchEventListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (!hidden) {
            canvas.drawRect(0, 0, width, height, coverPaint);
            if (coverStripeVisible) {
                // Diagonal stripes over the part of the block that can be on screen.
                float spacing = dp(STRIPE_SPACING_DP);
                // Caps stripes at four screen heights; e.g. a 2000 px screen stops them at 8000 px
                // even in a taller block.
                float bottom = Math.min(height, getResources().getDisplayMetrics().heightPixels * 4f);
                // Lines run at 45 degrees from (x, bottom) to (x + bottom, 0); starting x at
                // -bottom lets them also fill the left corner.
                for (float x = -bottom; x < width; x += spacing) {
                    canvas.drawLine(x, bottom, x + bottom, 0, stripePaint);
                }
            }
            if (tipVisible) {
                // Tip baseline at 40 dp from the top, or at mid-height for blocks shorter than 80
                // dp.
                canvas.drawText(tip, width / 2f, Math.min(dp(TIP_TOP_DP), height / 2f), tipPaint);
            }
        }
        if (coverLineVisible) {
            // Drawn whether or not the block is uncovered, so split lines stay visible.
            canvas.drawLine(0, 0, width, 0, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An uncovered block takes no touch, so the touch reaches the view below directly.
        if (hidden) {
            return false;
        }
        // With sliding off, every event goes below and a tap never uncovers the block.
        if (!slideEnable) {
            redispatch(event);
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Releases a down left over from a gesture that got no up or cancel.
                recycleDownEvent();
                // Copied, since the framework recycles the delivered event after dispatch.
                downEvent = MotionEvent.obtain(event);
                dragging = false;
                // Taking the down makes the later moves and the up come to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates, so the distance does not depend on where the view lies;
                // beyond touch slop it counts as a drag.
                if (!dragging && downEvent != null
                        && Math.hypot(event.getRawX() - downEvent.getRawX(), event.getRawY() - downEvent.getRawY()) > touchSlop) {
                    // A drag: from here on the content below gets the gesture, from its down on.
                    dragging = true;
                    redispatch(downEvent);
                }
                if (dragging) {
                    redispatch(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    redispatch(event);
                } else {
                    // A tap uncovers the block and reports true; no touch covers it again.
                    setHidden(true);
                    if (onCoverStatusChangeListener != null) {
                        onCoverStatusChangeListener.onCoverStatusChange(true);
                    }
                }
                // The gesture is over, so the saved down is released.
                recycleDownEvent();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    redispatch(event);
                }
                recycleDownEvent();
                return true;
            default:
                // Other pointers' downs and ups go below only during a drag.
                if (dragging) {
                    redispatch(event);
                }
                return true;
        }
    }

    private void redispatch(MotionEvent event) {
        if (onRedispatchTouchEventListener != null) {
            // A copy, since the listener moves the event into its own coordinates.
            MotionEvent copy = MotionEvent.obtain(event);
            onRedispatchTouchEventListener.onRedispatchTouchEvent(copy);
            // Recycled right after the call, so the listener must not keep the event.
            copy.recycle();
        }
    }

    private void recycleDownEvent() {
        if (downEvent != null) {
            downEvent.recycle();
            downEvent = null;
        }
    }
}

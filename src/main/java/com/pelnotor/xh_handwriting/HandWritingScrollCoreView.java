package com.pelnotor.xh_handwriting;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A core view whose content scrolls under it: touches and drawing are shifted by the scroll
 * offset, so strokes keep content coordinates while the page moves.
 */
public class HandWritingScrollCoreView extends HandWritingCoreView {
    protected float mScrollOffsetX;
    protected float mScrollOffsetY;

    public HandWritingScrollCoreView(Context context, int width, int height) {
        super(context, width, height);
    }

    public HandWritingScrollCoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandWritingScrollCoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HandWritingScrollCoreView(Context context, AttributeSet attrs, int defStyleAttr, boolean isLocalMode, boolean isAsync) {
        super(context, attrs, defStyleAttr, isLocalMode, isAsync);
    }

    public HandWritingScrollCoreView(Context context, boolean isLocalMode) {
        super(context, isLocalMode);
    }

    public HandWritingScrollCoreView(Context context, boolean isLocalMode, boolean isAsync) {
        super(context, isLocalMode, isAsync);
    }

    /** Sets the content offset shown at the view's top-left corner. */
    public void setScrollOffset(float offsetX, float offsetY) {
        mScrollOffsetX = offsetX;
        mScrollOffsetY = offsetY;
        // postInvalidate lets this run from any thread.
        postInvalidate();
    }

    @Override
    protected float eventOffsetX() {
        // Returns the scroll offset itself. HandWritingScrollView negates it for its overlays.
        return mScrollOffsetX;
    }

    @Override
    protected float eventOffsetY() {
        return mScrollOffsetY;
    }

    /** Scroll pads write version 2.0 strokes, which ScrollHandWritingView restores without the PDF conversion. */
    @Override
    protected float strokeVersion() {
        return StrokeVersions.DEF_SCROLL_STROKE_VERSION;
    }

    /** Creates the stroke cache for the window that starts offsetY down the content. */
    protected void initCreateHWCScroll(int width, int height, int offsetY) {
        // Zero or negative sizes leave the current cache in place; Bitmap.createBitmap would throw
        // on them.
        if (width > 0 && height > 0) {
            // The cache spans the full width and shifts only vertically. With offsetY 800, content
            // y 800 is the cache's top row.
            mHandWritingCanvas = new HandWritingCanvas(width, height, 0, offsetY);
        }
    }

    /** Hook for page changes of paged content. */
    public void onPageChanged(int pageIndex) {
    }

    /**
     * Adds nothing to HWStrokeCallbackInner.
     */
    public class HWScrollStrokeCallbackInner extends HWStrokeCallbackInner {
        public HWScrollStrokeCallbackInner(boolean isAppend) {
            super(isAppend);
        }
    }
}

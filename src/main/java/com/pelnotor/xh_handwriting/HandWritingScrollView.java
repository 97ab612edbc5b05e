/*
 * Builds its core as a HandWritingScrollCoreView and keeps a typed reference to it. onScroll hands
 * the scroll position to that core, which shifts touches and drawing, while scrollOffsetX and
 * scrollOffsetY report the same position negated.
 */
package com.pelnotor.xh_handwriting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A handwriting view over scrolling content (PDF pages): {@link #onScroll} moves the content
 * under the view, and the edit overlays follow.
 */
public class HandWritingScrollView extends HandWritingView {
    protected HandWritingScrollCoreView mHWScrollCoreView;

    public HandWritingScrollView(Context context) {
        super(context);
    }

    public HandWritingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandWritingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HandWritingScrollView(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected HandWritingScrollCoreView initCore(Context context, AttributeSet attrs, int width, int height) {
        HandWritingScrollCoreView coreView;
        // With XML attributes, scale, local mode and async come from the HandWritingView
        // styleable, each falling back to the HWGlobalConfig default; without them the explicit
        // width and height size the core.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HandWritingView);
            mIsCanScale = typedArray.getBoolean(R.styleable.HandWritingView_is_can_scale, HWGlobalConfig.isDefCanScale());
            boolean isLocalMode = typedArray.getBoolean(R.styleable.HandWritingView_is_local_mode, HWGlobalConfig.isDefLocalMode());
            boolean isAsync = typedArray.getBoolean(R.styleable.HandWritingView_is_async, HWGlobalConfig.isDefAsync());
            // Recycled right after reading, before the core is built.
            typedArray.recycle();
            coreView = new HandWritingScrollCoreView(context, isLocalMode, isAsync);
        } else {
            coreView = new HandWritingScrollCoreView(context, width, height);
        }
        coreView.setEditableListener(this);
        mHWScrollCoreView = coreView;
        // The layout params use the width and height passed in, in both branches.
        addView(coreView, new FrameLayout.LayoutParams(width, height));
        return coreView;
    }

    /** Shows the content from (x, y) on. */
    public void onScroll(int x, int y) {
        if (mHWScrollCoreView != null) {
            mHWScrollCoreView.setScrollOffset(x, y);
        }
        // This view is invalidated as well as the core, which posts its own invalidate.
        invalidate();
    }

    @Override
    protected float scrollOffsetX() {
        // Negated: after onScroll(0, 300) this returns 0 and scrollOffsetY returns -300; before
        // the core exists both return 0.
        return mHWScrollCoreView == null ? 0 : -mHWScrollCoreView.eventOffsetX();
    }

    @Override
    protected float scrollOffsetY() {
        return mHWScrollCoreView == null ? 0 : -mHWScrollCoreView.eventOffsetY();
    }
}

package com.xh.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The course canvas: pictures, resources and handwriting layers stacked in one frame, which
 * CanvasBufferLayer snapshots while the canvas is re-rendered.
 */
public class CwpContainerFrameLayout extends FrameLayout {

    /**
     * Adds no behaviour to FrameLayout. The three constructors let it be built in code or inflated
     * from XML, with or without a default style.
     */
    public CwpContainerFrameLayout(Context context) {
        super(context);
    }

    public CwpContainerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CwpContainerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

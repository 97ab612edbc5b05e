package com.xh.newclassrecord.tea.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The record detail page's fling-aware container: the shared one of the simple-answer pages (it
 * hands flings made over it to the listener while its children still get every touch).
 */
public class GestureRelativeLayout extends com.xh.simple.comm.weiget.GestureRelativeLayout {

    /**
     * Only passes through to the parent, so this layout behaves the same wherever the shared one
     * is used.
     */
    public GestureRelativeLayout(Context context) {
        super(context);
    }

    public GestureRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All three constructors pass straight through, so inflating from XML, with or without a
     * default style, keeps the parent's fling handling.
     */
    public GestureRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

package com.xh.answersheet.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Bottom sheet of the per-question detail screens. It keeps its own height until setMaxHeight
 * makes it fill its parent (used for short-answer questions, which need the room for images).
 */
public class SlideBottomSheetView extends FrameLayout {

    public SlideBottomSheetView(Context context) {
        super(context);
    }

    public SlideBottomSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideBottomSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // A view not yet added to a parent has no layout params, so the call does nothing then.
        if (params == null) {
            return;
        }
        View parent = (View) getParent();
        // Before layout the parent's height is 0; in that case, or with no parent, it falls back
        // to MATCH_PARENT.
        params.height = parent != null && parent.getHeight() > 0 ? parent.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT;
        // Setting the params again requests a new layout so the height takes effect.
        setLayoutParams(params);
    }
}

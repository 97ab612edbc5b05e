package com.xh.answersheet.common.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Blank spacer of a fixed size in px (0 means match the parent's width), used as list footer.
 */
public class EmptyView extends View {

    public EmptyView(Context context, int width, int height) {
        super(context);
        // Only 0 is replaced; any other width, including WRAP_CONTENT, is passed through as it is.
        setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height));
    }
}

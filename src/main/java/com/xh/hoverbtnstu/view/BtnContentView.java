/*
 * Holds a relative-layout content area whose size and top-left margins are set from code, and
 * remembers the top margin it was last given so callers can read it back through getContentTop.
 * Both setters record the top value first. They then write it into the margin layout params when
 * the view has them, resetting the right and bottom margins to zero.
 */
package com.xh.hoverbtnstu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class BtnContentView extends RelativeLayout {
    /**
     * Last top value passed to either setter; it is stored even when the layout params are not
     * margin params and nothing gets applied.
     */
    private int contentTop;

    public BtnContentView(Context context) {
        super(context);
    }

    public BtnContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BtnContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getContentTop() {
        return contentTop;
    }

    public void setSizeInfo(int width, int height, int leftMaginr, int maginrTop) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        contentTop = maginrTop;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams){
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            // Passing -1 leaves the current width untouched, and the same holds for height below,
            // so MATCH_PARENT (-1) cannot be set through this method.
            if (width != -1){
                params.width = width;
            }
            if (height != -1){
                params.height = height;
            }
            params.setMargins(leftMaginr, maginrTop, 0, 0);
            setLayoutParams(params);
        }
    }

    public void setMarginTop(int marginTop){
        contentTop = marginTop;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams){
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            // Keeps the existing left margin so that only the top moves.
            params.setMargins(params.leftMargin, marginTop, 0, 0);
            setLayoutParams(layoutParams);
        }
    }
}

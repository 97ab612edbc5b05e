package com.xh.stu.weiget;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

/**
 * Text cursor of a fixed height: the editor stretches its cursor over the whole line, extra line
 * spacing included; this one keeps the given height from the top of the line.
 */
public class LineSpaceCursorDrawable extends ShapeDrawable {
    private final int mHeight;

    public LineSpaceCursorDrawable(int color, int width, int height) {
        super(new RectShape());
        mHeight = height;
        getPaint().setColor(color);
        // The cursor width comes from this intrinsic width, while the height is fixed in
        // setBounds.
        setIntrinsicWidth(width);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // The bottom passed in is ignored. E.g. top 40 with height 30 gives bottom 70, whatever
        // the line height.
        super.setBounds(left, top, right, top + mHeight);
    }
}

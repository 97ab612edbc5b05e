/*
 * Renders the direct children of a view group into a new ARGB_8888 bitmap the size of the group,
 * skipping the normal drawing of one given child. Every child, including the skipped one, is also
 * passed to ScreenshotViewUtil.drawTextureViews so its texture content is drawn in. Returns null
 * when the group is null or has zero width or height.
 */
package com.xh.notestu.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.xh.comm.utils.ScreenshotViewUtil;

public class HandWritingUtil {

    public static Bitmap getBitmapByView(ViewGroup view, View ignoreView) {
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap result = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            final int count = view.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = view.getChildAt(i);
                if (child != ignoreView) {
                    canvas.save();
                    // Each child is drawn at its layout position plus its translation, so a child
                    // at left 10 with translationX 5 lands at x 15.
                    canvas.translate(child.getLeft() + child.getTranslationX(),
                            child.getTop() + child.getTranslationY());
                    child.draw(canvas);
                    canvas.restore();
                }
                // This runs for every child, ignoreView included. drawTextureViews draws at the
                // child's own origin, so the canvas is moved there first.
                canvas.save();
                canvas.translate(child.getLeft(), child.getTop());
                ScreenshotViewUtil.getInstance().drawTextureViews(canvas, child);
                canvas.restore();
            }
            return result;
        }

        return null;
    }
}

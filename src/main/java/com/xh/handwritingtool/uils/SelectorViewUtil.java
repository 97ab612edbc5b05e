/*
 * Single shared instance that makes a two-state StateListDrawable from one drawable resource.
 * Pressed shows a faded copy, and every other state shows the image unchanged.
 */
package com.xh.handwritingtool.uils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

/**
 * Builds the press-state drawable of the selector views: the image as given, and the same image
 * faded to pressAlpha while pressed.
 */
public class SelectorViewUtil {
    private static final SelectorViewUtil INSTANCE = new SelectorViewUtil();

    public static SelectorViewUtil getInstance() {
        return INSTANCE;
    }

    public Drawable createDrawable(Context context, int resId, float pressAlpha) {
        Drawable normal = ContextCompat.getDrawable(context, resId);
        // The resource is loaded twice so the pressed copy can get its own alpha.
        Drawable pressed = ContextCompat.getDrawable(context, resId);
        if (normal == null || pressed == null) {
            return normal;
        }
        // mutate gives the copy its own state, so the alpha change does not spread to other
        // drawables loaded from the same resource.
        pressed = pressed.mutate();
        // pressAlpha is clamped to 0..1, then scaled to 0..255. For example, 0.5 gives
        // round(127.5) = 128, and 1.7 gives 255.
        pressed.setAlpha(Math.round(Math.max(0f, Math.min(1f, pressAlpha)) * 255));
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // The empty state set matches any state. StateListDrawable uses the first match, so it
        // must come after the pressed entry.
        drawable.addState(new int[]{}, normal);
        return drawable;
    }
}

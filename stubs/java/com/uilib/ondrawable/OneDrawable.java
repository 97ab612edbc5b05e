// Stand-in for the uilib UI helper library (com.uilib, not served by any registry): the members
// this app calls.
package com.uilib.ondrawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

/** Backgrounds that show their pressed state by themselves. */
public class OneDrawable {

    /** The drawable resId; while pressed, darkened by a black layer of the given alpha (0..1). */
    public static Drawable createBgDrawableWithDarkMode(Context context, int resId, float alpha) {
        Drawable normal = ContextCompat.getDrawable(context, resId);
        Drawable pressed = ContextCompat.getDrawable(context, resId);
        StateListDrawable states = new StateListDrawable();
        if (pressed != null) {
            pressed = pressed.mutate();
            int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
            pressed.setColorFilter(Color.argb(a, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
            states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (normal != null) {
            states.addState(new int[]{}, normal);
        }
        return states;
    }
}

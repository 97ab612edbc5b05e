package com.xh.common.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

/**
 * Makes a pressable drawable out of one image: the pressed (and disabled) state is the same image
 * with reduced opacity.
 */
public class OneDrawableUnits {
    private static final float DEFAULT_PRESS_FADE = 0.3f;
    private static final OneDrawableUnits INSTANCE = new OneDrawableUnits();

    public static OneDrawableUnits getInstance() {
        return INSTANCE;
    }

    public Drawable createDrawable(int resId) {
        return createDrawable(resId, DEFAULT_PRESS_FADE);
    }

    /** pressFade: how much opacity (0..1) the pressed state loses. */
    public Drawable createDrawable(int resId, float pressFade) {
        Drawable normal = ContextCompat.getDrawable(Utils.getContext(), resId);
        Drawable pressed = ContextCompat.getDrawable(Utils.getContext(), resId);
        if (normal == null || pressed == null) {
            return normal;
        }
        // mutate() keeps the alpha change from reaching other drawables of this resource, normal
        // included.
        pressed = pressed.mutate();
        // The default fade of 0.3 gives alpha 178 of 255.
        pressed.setAlpha((int) (255 * (1f - pressFade)));
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, pressed);
        // An empty state set matches everything, so it comes last; states are tried in order.
        drawable.addState(new int[]{}, normal);
        return drawable;
    }
}

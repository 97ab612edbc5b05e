/*
 * Hands out the bold DIN typeface, asked of FontProvider on every call. The shared instance keeps
 * no state of its own.
 */
package com.xh.common.manager;

import android.graphics.Typeface;

import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

/**
 * The digit typeface (DIN) of timers and scores.
 */
public class TypeFaceDjiManager {
    private static final TypeFaceDjiManager INSTANCE = new TypeFaceDjiManager();

    public static TypeFaceDjiManager getInstance() {
        return INSTANCE;
    }

    public Typeface getTypeFace() {
        return FontProvider.getTypeface(FontType.DIN_BOLD);
    }
}
